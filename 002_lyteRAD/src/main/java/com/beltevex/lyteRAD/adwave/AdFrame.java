/*
 * Shows the single AdPanel in a fixed 678 by 125 dialog that ignores the close button; the panel
 * is built with this dialog as its Notifier, so each ad it shows calls notify, which moves the
 * dialog to the screen's top-left corner and makes it visible again.
 */
package com.beltevex.lyteRAD.adwave;

import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.WindowConstants;

public class AdFrame extends JDialog implements Notifier
{
	AdPanel adPanel;
    private static AdFrame adFrame;

    private AdFrame()
    {
    	adPanel = new AdPanel(this);
    	getContentPane().add(adPanel);
    	setSize(678,125);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        // Loads the first ad before the dialog is first shown; this also calls notify, which
        // already makes the dialog visible.
        adPanel.showNextAd();

        setVisible(true);
    }

    public static AdFrame getInstance()
    {
        if(adFrame == null)
            adFrame = new AdFrame();

        return adFrame;
    }

    public AdPanel getAdPanel()
    {
    	return this.adPanel;
    }

	public void notify(String message) 
	{
		if(message.equals("NEWAD"))
		{
			setLocation(0,0);
			setVisible(true);
		}
		
	}

    private void initComponents() {
    	setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Advertisement");
        setAlwaysOnTop(true);
        setUndecorated(true);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 674, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 118, Short.MAX_VALUE)
        );

        pack();
    }

}

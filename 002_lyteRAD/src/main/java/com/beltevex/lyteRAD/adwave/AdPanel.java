package com.beltevex.lyteRAD.adwave;

import com.beltevex.lyteRAD.ui.ImagePanel;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * An AdPanel that can be added on a Dialog or Frame.
 *
 * It shows the next ad on a timer and, if a Notifier is given,
 * posts a "NEWAD" event on it each time a new ad is shown.
 */
public class AdPanel extends JPanel implements AdViewer
{
    Notifier notifier;
    ADProxy adProxy;
    AD currentAD;
    ImagePanel imgPanel;
    private Timer adTimer;

    /**
     * AdPanel without a Notifier.
     * Use this if you want to position the ad explicitly on whatever Dialog/Frame you want.
     */
    public AdPanel()
    {
        adProxy = ADProxy.getInstance();
        initComponents();
        setBackground(Theme.layer1);
        startTimer();
    }

    /**
     * AdPanel that notifies the given Notifier whenever a new ad is shown.
     * @param notifier
     */
    public AdPanel(Notifier notifier)
    {
        // The notifier must be set before startTimer, since every ad shown after that notifies it.
        this.notifier = notifier;
        adProxy = ADProxy.getInstance();
        initComponents();
        setBackground(Theme.layer1);
        startTimer();
    }

    private void startTimer()
    {
        // The Swing timer runs showNextAd on the event dispatch thread. It first waits
        // Xlaunch.ADTIMERINITDELAY, then repeats every Xlaunch.ADTIMER.
        adTimer = new Timer(Xlaunch.ADTIMER,  new ActionListener()
            {
                public void actionPerformed(ActionEvent evt)
                {
                    showNextAd();
                }
            });
        adTimer.setInitialDelay(Xlaunch.ADTIMERINITDELAY);
        adTimer.setRepeats(true);
        adTimer.start();
    }

    @Override
    public void addNotify()
    {
        super.addNotify();
        if(adTimer != null && !adTimer.isRunning())
            adTimer.start();
    }

    @Override
    public void removeNotify()
    {
        if(adTimer != null)
            adTimer.stop();
        super.removeNotify();
    }

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                formMouseClicked(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 675, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 109, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void formMouseClicked(MouseEvent evt) {//GEN-FIRST:event_formMouseClicked
        processClick();
}//GEN-LAST:event_formMouseClicked

    /**
     * Call this to refresh the ad.
     */
    public void showNextAd()
    {
        currentAD = adProxy.getNextAD();
        repaint();
        if(notifier != null)
            notifier.notify("NEWAD");
    }
    
    @Override
    public void paint(Graphics g) 
    {
        super.paint(g);
        if(currentAD != null && currentAD.image != null)
        {
        	Image img = currentAD.image.getImage();
        	if(img != null)
        	{
        		// A narrower image is centred. For example, a 600-wide image in a 675-wide panel
        		// is drawn at x=37. A wider image is drawn at the origin and clipped on the right.
        		if(img.getWidth(this) < getWidth())
        		{
        			g.drawImage(img, (getWidth()-img.getWidth(this))/2, (getHeight()-img.getHeight(this))/2, this);
        		}
        		else
        		{
        			g.drawImage(img, 0, 0, this);
        		}
        	}
        }
    }
    
    public void processClick()
    {
        // Clicks are counted through ADProxy only for ads found in its queue, so clicks on the
        // default ad open its page but are not counted.
        if(currentAD != null && currentAD.URL != null && !currentAD.URL.isEmpty()) // send user to the URL
        {
            Utils.openURL(currentAD.URL);
            adProxy.updateClicks(currentAD.id);
        }
    }
}

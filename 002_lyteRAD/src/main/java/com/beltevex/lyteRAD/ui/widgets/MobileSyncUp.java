package com.beltevex.lyteRAD.ui.widgets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Listens for the data from a Mobile.
 * Mobile pushes the data changes through HTTP.
 * The data is used to update the desktop application.
 *
 */
public class MobileSyncUp extends AbstractWidget{

    public MobileSyncUp(boolean preview) {
        super(preview);

        add(new JLabel("No Preview Available"));
    }

    @Override
    public String getDescription() {
        return "Listens for the data from a Mobile.\nMobile pushes the data changes through HTTP.\nThe desktop app is in sync with the Mobile.\n";
    }

    @Override
    public String getName() {return "Sync up the Mobile Data";}

    /**
     * render is empty, so this class starts no listener.
     */
    @Override
    public void render() {
    }

    public ImageIcon getIcon(){return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/tab_go.png"));}

    /**
     * Overrides the default false, so this widget is hidden.
     */
    @Override
    public boolean isHidden() { return true;  }
}

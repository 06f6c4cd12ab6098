/*
 * Paints a desktop-style panel of application launcher buttons and turns mouse input into launches
 * or edit requests. Each paint tiles the background, draws a centred workspace header, then lays
 * the buttons out in wrapping rows and places an earth image after them. These steps share the
 * colX/colY cursor and the clip rectangle, so they must run in that order. The button list is
 * built once, from the .app files in the application path plus two fixed buttons, and the first
 * paint defers that build through invokeLater. Hit testing in AppButton.isSelected updates
 * selectedButton, which the click handler, the popup menu and its launch, customize and shortcut
 * actions act on.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.application.Application;
import com.beltevex.lyteRAD.ui.application.XAppContainer;
import com.beltevex.lyteRAD.ui.application.XAppDialog;
import com.beltevex.lyteRAD.ui.application.XMenuItem;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class XAppDesktop extends JPanel implements MouseMotionListener, MouseListener {

    /**
     * Both images come from the images folder under Config.LSHOME. paintBackground tiles
     * backgroundImg across the clip area, and earthImg is drawn once after the last button.
     */
    private Image backgroundImg = Utils.getImageFromFile(Config.LSHOME + File.separatorChar
            + "images" + File.separatorChar + "ad_blue.png", this);
    private Image earthImg = Utils.getImageFromFile(Config.LSHOME + File.separatorChar
            + "images" + File.separatorChar + "earth.png", this);
    private Vector appList;
    /**
     * colX and colY are the drawing cursor shared by every paint helper and reset on each paint.
     * finalpadX is the horizontal gap actually added after each button; renderApps recomputes it
     * from padX to spread leftover width.
     */
    private int colX = 0, colY = 0, padX = 40, padY = 25, finalpadX = padX;
    /**
     * Clip bounds saved by paintBackground. renderButtons wraps rows against its right edge, so on
     * a partial repaint wrapping follows the clip rather than the panel width.
     */
    private Rectangle rect;
    private static int ICONWIDTH = 64, ICONHEIGHT = 64;
    /**
     * Application buttons first, then the two default buttons; null until buildAppList's Runnable
     * has run.
     */
    protected AppButton buttons[];
    protected AppButton selectedButton;
    protected static RenderingHints renderHints;
    /**
     * Static and refilled by every constructor, so all desktops share the same two default
     * buttons.
     */
    private static AppButton defaultButtons[] = new AppButton[2];
    private static Font headerFont = new Font("Arial", Font.PLAIN, 20);
    /**
     * The reflection is fully transparent over the fadeHeight fraction of the icon farthest from
     * it (0.15 of 64 is 9.6 pixels). It rises to opacity, the alpha of GRADIENTCOLOR, at the edge
     * next to the icon.
     */
    protected static float opacity = 0.15f, fadeHeight = 0.15f;
    private static Color GRADIENTCOLOR = new Color(0, 0, 0, opacity);
    private Xlaunch mainWindow;
    private JPopupMenu popup;
    /**
     * Open application windows keyed by button text, so launching the same app again restores its
     * window instead of creating another.
     */
    private HashMap appButtonsList;
    /**
     * Lets the Runnable in buildAppList reach this panel, since this inside the Runnable means the
     * Runnable itself.
     */
    private XAppDesktop appDesk;
    /**
     * True until buildAppList's Runnable finishes; every mouse handler ignores events while it is
     * set.
     */
    private boolean initializing = true;

    static {
        // Antialiasing and quality rendering, applied only while the header text is drawn.
        renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        renderHints.put(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
    }

    /**
     * Builds the right-click menu, whose three items act on selectedButton, creates the two
     * default buttons and registers the panel for its own mouse events.
     */
    public XAppDesktop(Xlaunch mainWindow) {
        appDesk = this;
        this.mainWindow = mainWindow;
        initComponents();
        appButtonsList = new HashMap();
        popup = new JPopupMenu();
        popup.setBackground(Theme.background);
        ActionListener menuListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                launchButtonActionPerformed();
            }
        };
        XMenuItem item;
        popup.add(item = new XMenuItem("Launch This Application"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(menuListener);
        ActionListener editListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                editButtonActionPerformed();
            }
        };
        popup.add(item = new XMenuItem("Customize This Application"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(editListener);
        ActionListener shortcutListener = new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent event) {
                shortcutButtonActionPerformed();
            }
        };
        popup.add(item = new XMenuItem("Create Desktop Shortcut"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(shortcutListener);
        // Both labels must match entries in AppButton's own defaultButtons table, which supplies
        // their icon files.
        defaultButtons[0] = new AppButton("Build Your App", NotifyEvent.DESIGNVIEW);
        defaultButtons[0].setEditable(false);
        defaultButtons[1] = new AppButton("Download From Gallery", NotifyEvent.GALLERY);
        defaultButtons[1].setEditable(false);
        addMouseMotionListener(this);
        addMouseListener(this);
    }

    @Override
    public void paint(Graphics g) {
        // paintBackground stores the clip rectangle that renderButtons needs, and paintHeader
        // leaves colY just below the header, where the buttons start.
        super.paint(g);
        paintBackground(g);
        paintHeader(g);
        colX = padX;
        if (g != null) {
            renderApps(g);
        }
    }

    /**
     * Draws the workspace name centred horizontally with its baseline at padY, then moves colY
     * down by one line height plus padY / 2 (12 pixels). The caller's font and rendering hints are
     * restored afterwards.
     */
    private void paintHeader(Graphics g) {
        colX = padX;
        colY = padY;
        Graphics2D g2d = (Graphics2D) g;
        RenderingHints oldHints = g2d.getRenderingHints();
        g2d.setRenderingHints(renderHints);
        Font original = g.getFont();
        g.setFont(original);
        g.setColor(Color.WHITE);
        g.setFont(headerFont);
        String header = Table.getWorkspace();
        // The workspace named default gets a descriptive title; any other name is shown as it is.
        if (header.equalsIgnoreCase("default")) {
            header = "Applications In Default Workspace";
        }
        g.drawString(header, (getWidth() / 2) - g.getFontMetrics().stringWidth(header) / 2, colY);
        colY += g.getFontMetrics().getHeight() + padY / 2;
        g.setFont(original);
        g2d.setRenderingHints(oldHints);
    }

    /**
     * Defers loading to a later event-queue turn so it does not run inside paint. Every paint
     * before that turn queues another Runnable.
     */
    private void buildAppList() {
        // build the application list
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Only the first queued Runnable builds the list; later ones just clear
                // initializing and repaint.
                if (appList == null) {
                    appList = new Vector();
                    // listFiles returns null when the path cannot be listed as a directory. Then
                    // appList stays empty, buttons stays null and initializing stays true, so no
                    // buttons appear and the mouse handlers keep ignoring input.
                    File root = new File(Config.getApplicationPath());
                    File list[] = root.listFiles();
                    if (list == null) {
                        return;
                    }
                    String appname;
                        // Buttons follow the order listFiles returns, which this call does not
                        // sort.
                        for (int i = 0; i < list.length; i++) {
                            appname = list[i].getName();
                            // Load application file
                            if (list[i].isFile() && appname.endsWith(".app")) {
                                // Cuts the name at the last ".app": "crm.app" gives "crm" and
                                // "a.app.app" gives "a.app". A file named only ".app" gives an empty
                                // name and is skipped.
                                appname = appname.substring(0, appname.lastIndexOf(".app"));
                                if (!appname.isEmpty()) {
                                    Application app = new Application(appname);
                                    app.load(appname);
                                    appList.add(app);
                                }
                            }

                        }
                        // One slot per loaded app plus the defaults. For example, three apps give
                        // five slots, with indexes 3 and 4 holding the defaults.
                        buttons = new AppButton[appList.size() + defaultButtons.length];

                        Logger.debug(this, "defaultButtons size=" + defaultButtons.length);

                        int i = 0;
                        for (i = 0; i < appList.size(); i++) {
                            Application app = (Application) appList.get(i);
                            buttons[i] = new AppButton(app);
                        }

                        // add the default buttons
                        for (int j = i; j < (appList.size() + defaultButtons.length); j++) {
                            buttons[j] = defaultButtons[j - i];
                        }
                }
                // Cleared only after buttons exists, so the handlers do not scan a missing array.
                // The repaint then draws the new buttons.
                initializing = false;
                appDesk.repaint();
            }
        });
    }

    /**
     * Spreads leftover width evenly over a row's gaps. For a 528-pixel panel, 488 % 104 leaves 72
     * spare pixels and 488 / 104 gives 4 columns, so finalpadX = 40 + 72 / 4 = 58.
     */
    private void renderApps(Graphics g) {
        int extrapad = (getWidth() - padX) % (ICONWIDTH + padX);
        int numicons = (getWidth() - padX) / (ICONWIDTH + padX);
        // a panel narrower than one icon column has no spare padding to spread
        finalpadX = padX + (numicons > 0 ? extrapad / numicons : 0);
        g.setColor(Color.WHITE);
        // The first paint only queues the build and draws no buttons; the build's repaint draws
        // them.
        if (appList == null) {
            buildAppList();
            return;
        }
        renderButtons(buttons, g);
        // If the last button left the cursor past the right margin, the earth image moves to a new
        // row 114 pixels lower (ICONHEIGHT + 2 * padY). It is centred when it fits, otherwise
        // placed at x 0.
        if (colX > (getWidth() - padX)) {
            colX = (getWidth() > earthImg.getWidth(this)) ? (getWidth() - earthImg.getWidth(this)) / 2 : 0;
            colY += ICONHEIGHT + (padY * 2);
        }
        g.drawImage(earthImg, colX, colY, this);

    }

    /**
     * Uses each rendered button's endX and endY as the next cursor position. A row wraps before a
     * button whose left edge plus 64 (ICONHEIGHT) would pass the clip's right edge, except for the
     * first button. It wraps again after any button whose endX passes that edge.
     */
    private void renderButtons(AppButton buttons[], Graphics g) {
        if (buttons == null) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            if ((colX + ICONHEIGHT) > rect.getMaxX() && i > 0) {
                // The new row starts at the previous button's bottom, so row spacing follows
                // button height.
                colY = buttons[i - 1].endY;
                colX = padX;
            }

            if (buttons[i] != null) {
                buttons[i].render(g, colX, colY);
                colX = buttons[i].endX;
                if (colX > rect.getMaxX()) {
                    colY = buttons[i].endY;
                    colX = padX;
                }
            }
        }
    }

    /**
     * Tiles backgroundImg in rows from the top-left corner until the clip's bottom is covered. It
     * also stores the clip bounds in rect, which is set even when there is no image to tile.
     */
    private void paintBackground(Graphics g) {
        colX = 0;
        colY = 0;
        rect = g.getClipBounds();
        if (backgroundImg != null) {
            while (colY < (int) rect.getMaxY()) {
                g.drawImage(backgroundImg, colX, colY, this);
                colX += backgroundImg.getWidth(this);
                if (colX > rect.getMaxX()) {
                    colX = 0;
                    colY += backgroundImg.getHeight(this);
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void initComponents() {

        // The gaps give the panel a preferred size of 528 by 370 pixels while letting it shrink to
        // zero or stretch without limit.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 528, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 370, Short.MAX_VALUE)
        );
    }

    public void mouseDragged(MouseEvent e) {
    }

    /**
     * Updates the hover selection. isSelected sets selectedButton as a side effect, so after the
     * loop selectedButton differs from currSelection only if some button is under the pointer.
     */
    @Override
    public void mouseMoved(MouseEvent e) {
        if (initializing) {
            return;
        }
        AppButton currSelection = selectedButton;
        if (buttons == null) {
            return;
        }

        // The pointer is still inside the current selection, so nothing changes and no repaint is
        // needed.
        if (selectedButton != null && selectedButton.isSelected(e.getX(), e.getY())) {
            return;
        }

        for (int i = 0; i < buttons.length; i++) {
            AppButton button = buttons[i];
            if (button.isSelected(e.getX(), e.getY())) {
                break;
            }
        }
        // No button is under the pointer. The selection is dropped unless the popup is showing, so
        // the menu actions still find the button it was opened for.
        if (selectedButton == currSelection && !popup.isVisible()) {
            selectedButton = null;
        }
        repaint();
    }

    /**
     * Runs the action of the first button under the click, and isSelected also moves
     * selectedButton there. Clicks are ignored while the popup is showing.
     */
    @Override
    public void mouseClicked(MouseEvent e) {
        if (initializing) {
            return;
        }
        if (popup.isVisible()) {
            return;
        }
        for (int i = 0; i < buttons.length; i++) {
            AppButton button = buttons[i];
            if (button.isSelected(e.getX(), e.getY())) {
                button.actionPerformed();
                break;
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        mouseReleased(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        if (initializing) {
            return;
        }
        // The popup trigger is tested on press and on release. Only editable selections open it, so the default
        // buttons never do.
        if (popup.isPopupTrigger(e) && selectedButton != null && selectedButton.isEditable()) {
            popup.show(this, e.getX(), e.getY());
            return;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * Acts on selectedButton, which the popup requires to be set before it opens.
     */
    public void shortcutButtonActionPerformed() {
        XAppDialog.createShortcutFile(selectedButton.buttonText);
    }

    /**
     * Asks the main window to open the selected app for customizing, passing its name under the
     * APPNAME key with the APPOPEN event.
     */
    public void editButtonActionPerformed() {
        if (selectedButton != null) {
            HashMap args = new HashMap();
            args.put("APPNAME", selectedButton.buttonText);
            mainWindow.updateStatus(NotifyEvent.APPOPEN, args);
        }
    }

    /**
     * Does the same as clicking the selected button.
     */
    public void launchButtonActionPerformed() {
        if (selectedButton != null) {
            selectedButton.actionPerformed();
        }
    }

    /**
     * One launcher tile: an icon with a faded reflection, a centred and possibly wrapped label,
     * and an edit hint while hovered. render records the tile's bounds in startX..endY, which
     * isSelected uses for hit testing. Before its first render all bounds are 0, so a button
     * cannot be hit.
     */
    private class AppButton {

        public int startX, startY, endX, endY;
        String buttonText;
        BufferedImage icon = null, selectedIcon;
        int gap = 10;
        /**
         * defaultButtonType makes actionPerformed send a status event instead of opening an app
         * window.
         */
        boolean selected = false, defaultButtonType = false;
        NotifyEvent statusMsg;
        boolean editable = true;
        /**
         * Label and icon file for each fixed button; the first constructor looks labels up here.
         */
        String defaultButtons[][] = {{"Download From Gallery", "Web.png"},
            {"Build Your App", "Tools.png"}
        };

        /**
         * Finds the label case-insensitively and takes the stored label and icon file from the
         * matching row. The caller's text must be one of the table's labels.
         */
        public AppButton(String defaultButtonText, NotifyEvent statusMsg) {
            this.statusMsg = statusMsg;
            int btnIndex = -1, i = 0;
            defaultButtonType = true;
            for (; i < defaultButtons.length; i++) {
                if (defaultButtons[i][0].equalsIgnoreCase(defaultButtonText)) {
                    btnIndex = i;
                    break;
                }
            }

            buttonText = defaultButtons[i][0];
            createImage(new File(Config.LSHOME + File.separatorChar + "images" + File.separatorChar
                    + defaultButtons[i][1]));

        }

        /**
         * Looks for the app's splash image under the resources images folder, then under
         * Config.LSHOME's images folder. If neither exists, icon stays null and render gives the
         * button zero size, so it takes no room in the layout and can never be hit.
         */
        public AppButton(Application app) {

            buttonText = app.getApplicationName();
            File splashFile = new File(Config.getResourcesPath() + File.separator + "images"
                    + File.separator + app.getSplashImage());
            if (!splashFile.exists()) {
                splashFile = new File(Config.LSHOME + File.separator + "images" + File.separator
                        + app.getSplashImage());
            }
            if (splashFile.exists()) {
                createImage(splashFile);
            }
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public boolean isEditable() {
            return editable;
        }

        /**
         * An app button shows the cached XAppContainer for that app and restores it, or creates
         * one for the current workspace and caches it, with the wait window shown meanwhile. A
         * default button instead sends its status event to the main window with no arguments.
         */
        public void actionPerformed() {
            if (defaultButtonType == false) {
                UiUtils.showWaitWindow();
                if (appButtonsList.containsKey(buttonText)) {

                    XAppContainer appContainer = (XAppContainer) appButtonsList.get(buttonText);
                    appContainer.setVisible(true);
                    appContainer.setExtendedState(Frame.NORMAL);

                } else {
                    XAppContainer ac = new XAppContainer(buttonText, Table.getWorkspace());
                    ac.setDefaultCloseOperation(XAppContainer.DISPOSE_ON_CLOSE);
                    appButtonsList.put(buttonText, ac);
                }
                UiUtils.hideWaitWindow();
            } else {
                mainWindow.updateStatus(statusMsg, null);
            }


        }

        /**
         * Builds two images, each 2 * h + gap + 5 pixels tall for scaled height h: 143 pixels for
         * a 64-pixel icon. The normal image has the icon at y 5 and the reflection in rows 79 to
         * 143. The selected image has the icon at y 0 and the reflection in rows 74 to 138, so it
         * sits 5 pixels higher. Any failure is logged; if it happens before icon is assigned, icon
         * stays null.
         */
        private void createImage(File imageFile) {
            try {
                BufferedImage temp = ImageIO.read(imageFile);
                BufferedImage image = Utils.getScaledInstance(temp, ICONWIDTH, ICONHEIGHT, RenderingHints.VALUE_INTERPOLATION_BICUBIC, false);
                BufferedImage reflectedImage = new BufferedImage(
                        image.getWidth(),
                        image.getHeight() * 2 + gap + 5,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D g2d = (Graphics2D) reflectedImage.getGraphics();
                int imageHeight = image.getHeight();
                int imageWidth = image.getWidth();
                g2d.translate(0, 5);
                g2d.drawRenderedImage(image, null);

                // mirror the icon below itself and fade it out
                g2d.translate(0, imageHeight * 2 + gap);
                g2d.scale(1, -1);
                BufferedImage reflection = new BufferedImage(imageWidth, imageHeight,
                        BufferedImage.TYPE_INT_ARGB);
                Graphics2D rg = reflection.createGraphics();
                rg.drawRenderedImage(image, null);
                // DST_IN keeps the copied icon's colours but multiplies its alpha by the
                // gradient's alpha. That alpha is 0 down to fadeHeight * h and rises to 0.15 at
                // the icon's bottom edge. After the flip, the 0.15 end sits next to the icon and
                // the transparent end at the bottom.
                rg.setComposite(AlphaComposite.getInstance(
                        AlphaComposite.DST_IN));
                rg.setPaint(new GradientPaint(0, imageHeight * fadeHeight,
                        new Color(0, 0, 0, 0), 0, imageHeight,
                        GRADIENTCOLOR));
                rg.fillRect(0, 0, imageWidth, imageHeight);
                rg.dispose();
                g2d.drawRenderedImage(reflection, null);
                icon = reflectedImage;
                // create 'selected' image

                BufferedImage selectedImage = new BufferedImage(
                        image.getWidth(),
                        image.getHeight() * 2 + gap + 5,
                        BufferedImage.TYPE_INT_ARGB);
                g2d = (Graphics2D) selectedImage.getGraphics();
                imageHeight = image.getHeight();
                imageWidth = image.getWidth();
                g2d.translate(0, 0);
                g2d.drawRenderedImage(image, null);
                g2d.translate(0, imageHeight * 2 + gap);
                g2d.scale(1, -1);
                g2d.drawRenderedImage(reflection, null);
                selectedIcon = selectedImage;
            } catch (Exception e) {
                Logger.error(this, "error loading app splash screen", e);
            }
        }

        public void render(Graphics g) {
            render(g, startX, startY);
        }

        /**
         * Draws the icon, using the selected version while hovered, and the label, then sets endX
         * and endY for the layout. Labels up to 64 pixels wide are centred on one line; wider ones
         * are wrapped at spaces. Without an icon it draws nothing and ends where it started.
         */
        public void render(Graphics g, int startx, int starty) {

            startX = startx;
            startY = starty;
            int maxX = 0;
            boolean inverse = false;
            if (icon == null) {
                endX = startX;
                endY = startY;
                return;
            }
            if (selected) {
                g.drawImage(selectedIcon, startx, starty, null);
                inverse = true;
            } else {
                g.drawImage(icon, startx, starty, null);
            }
            maxX = ICONWIDTH;
            int strWidth = g.getFontMetrics().stringWidth(buttonText);
            // The label baseline is the image height minus a quarter, plus padY. For a 143-pixel
            // image that is 143 - 35 + 25 = 133 below starty, which lies inside the reflection.
            int currY = starty + icon.getHeight() - icon.getHeight() / 4 + padY;
            int currX = startX;
            if (strWidth > maxX) {
                //break up lines
                String bigline = buttonText;
                while (!bigline.isEmpty()) {
                    // Each printLine call prints one line of whole words and returns the rest.
                    // Text after the last space is drawn in the else branch as the final line,
                    // centred when it fits.
                    if (bigline.contains(" ")) {
                    bigline = printLine(bigline, g, maxX, currX, currY, inverse);
                    currY += g.getFontMetrics().getHeight() + 2;
                        currX = startX;
                    } else {
                        //last of the lines
                        if (g.getFontMetrics().stringWidth(bigline) < maxX) {
                            currX = startX + (maxX - g.getFontMetrics().stringWidth(bigline)) / 2;
                        }
                        g.drawString(bigline, currX, currY);
                        break;
                    }
                } // while ends
            } else { // if( strWidth > maxX )
                //print line
                g.drawString(buttonText, (maxX > strWidth) ? startX + (maxX - strWidth) / 2 : startX, starty + icon.getHeight() - icon.getHeight() / 4 + padY);
            }
            // The edit hint goes one line plus 6 pixels below the last label line; in the one-line
            // case currY still holds that line's baseline.
            if (selected && editable) {
                strWidth = g.getFontMetrics().stringWidth("Rt Click To Edit");
                Color oldClr = g.getColor();
                g.setColor(Color.LIGHT_GRAY);
                g.drawString("Rt Click To Edit", (maxX > strWidth) ? startX + (maxX - strWidth) / 2 : startX,
                        currY + g.getFontMetrics().getHeight() + 6);
                g.setColor(oldClr);
            }
            // endX adds the spread gap so the next button lands in the next column. For a
            // 143-pixel image, endY is startY + 145 + line height (143 - 35 + 25 + 12), whatever
            // the number of wrapped lines.
            endX = startX + maxX + finalpadX;
            endY = startY + g.getFontMetrics().getHeight() + padY + padY / 2 + icon.getHeight() - icon.getHeight() / 4;

        }

        /**
         * Appends whole words while the text so far is narrower than maxX and a space remains. The
         * width test runs before each word, so a line can end wider than maxX by its last word.
         * The word after the last space is never taken here but returned, with any unused words,
         * to the caller.
         */
        private String printLine(String bigline, Graphics g, int maxX, int currX, int currY, boolean inverse) {
            String toBePrinted = new String();
            String returnStr = null;
            while ((g.getFontMetrics().stringWidth(toBePrinted) < maxX) && bigline.contains(" ")) {
                toBePrinted += bigline.substring(0, bigline.indexOf(' '));
                toBePrinted += " ";
                returnStr = bigline.substring(bigline.indexOf(' ') + 1);
                bigline = returnStr;

            }
            toBePrinted = toBePrinted.trim();
            if (g.getFontMetrics().stringWidth(toBePrinted) < maxX) {
                currX += (maxX - g.getFontMetrics().stringWidth(toBePrinted)) / 2;
            }
            g.drawString(toBePrinted, currX, currY);
            return returnStr;
        }

        public void unselect() {
            selected = false;
        }

        /**
         * Hit test with side effects. A point strictly inside the bounds selects this button,
         * makes it selectedButton and unselects the previous one. A miss clears only this button's
         * flag and leaves selectedButton unchanged.
         */
        public boolean isSelected(int x, int y) {
            if (x > startX && x < endX && y > startY && y < endY) {
                if (selectedButton != null) {
                    selectedButton.unselect();
                }
                selected = true;
                selectedButton = this;
            } else {
                selected = false;
            }
            return selected;
        }

        /**
         * Overloads rather than overrides equals(Object), so collections never call it. It
         * compares hashCode values, which this class leaves as Object's identity hash codes.
         */
        public boolean equals(AppButton another) {
            boolean equalto = false;
            if (another.hashCode() == this.hashCode()) {
                equalto = true;
            }
            return equalto;
        }
    }
}

/*
 * Draws a desktop panel of application launcher icons and handles mouse hover, click and
 * right-click on them. Each paint tiles a background over the clip area and centres a workspace
 * header. It then lays the buttons out left to right, wrapping rows, and finishes with a globe
 * image, all through the shared colX/colY cursor. On the first paint, the button list is built
 * later on the event thread, and mouse input is ignored until that finishes. A hit test on each
 * button also records the hovered button in selectedButton, which the popup menu actions then use.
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
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class XAppDesktop extends JPanel implements MouseMotionListener, MouseListener 
{
	private Image backgroundImg = Utils.getImageFromFile(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + "ad_blue.png", this);
	private Image earthImg = Utils.getImageFromFile(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + "earth.png", this);	 
	private Vector appList; 
	/**
	 * Shared drawing cursor: paintBackground, paintHeader, renderButtons and renderApps each read
	 * and advance it in that order, so each paint step starts where the previous one stopped.
	 */
	private int colX = 0;
	private int colY = 0;
	private int padX = 40;
	private int padY = 25;
	/**
	 * Horizontal gap actually used between icons, recomputed by renderApps each paint so that the
	 * icon columns fill the panel width.
	 */
	private int finalpadX = padX;
	/**
	 * Clip bounds of the current paint, captured in paintBackground; renderButtons wraps rows
	 * against its right edge.
	 */
	private Rectangle rect;
	private static int ICONWIDTH = 64;  
	private static int ICONHEIGHT = 64;
	protected AppButton buttons[];
	protected AppButton selectedButton;
	protected static RenderingHints renderHints;
	/**
	 * Shared by every desktop instance and refilled by each constructor; buildAppList appends
	 * these after the application buttons.
	 */
	private static AppButton defaultButtons[];
	private static Font headerFont = new Font("Arial", Font.PLAIN, 20);  
	/**
	 * Alpha of the bottom colour of the reflection fade, read once when GRADIENTCOLOR is built.
	 */
	protected static float opacity = 0.15f;
    protected static float fadeHeight = 0.15f;
	private static Color GRADIENTCOLOR = new Color (0.0f, 0.0f, 0.0f, opacity);
	private Xlaunch mainWindow;
	private JPopupMenu popup;
	private HashMap appButtonsList;
	private XAppDesktop appDesk;
	/**
	 * Stays true until buildAppList has run its task; all mouse handlers return early while it is
	 * set.
	 */
	private boolean initializing = true;
	/**
	 * Kept as a field so mouseReleased can switch its label between disable and enable before
	 * showing the menu.
	 */
	private XMenuItem xmi;
	
	static {
		//Set anti-aliasing for fonts
		renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// Only paintHeader applies these hints, and it restores the previous hints afterwards.
		renderHints.put(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);   
		defaultButtons = new AppButton[2];
	}
	
	public XAppDesktop(Xlaunch mainWindow) {
		appDesk = this;
		this.mainWindow = mainWindow;
		initComponents();
		appButtonsList = new HashMap();
		
		//Create a pop up menu for the clicked selection
		popup = new JPopupMenu();
		popup.setBackground(Theme.background);
		
        ActionListener menuListener = new ActionListener() {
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
            public void actionPerformed(ActionEvent event) {
                editButtonActionPerformed();
            }
        };
        popup.add(item = new XMenuItem("Customize This Application"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(editListener);
        
        ActionListener shortcutListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                shortcutButtonActionPerformed();
            }
        };
        popup.add(item = new XMenuItem("Create Desktop Shortcut"));
        item.setBackground(Theme.layer1);
        item.setBorder(BorderFactory.createEtchedBorder());
        item.addActionListener(shortcutListener);
        
        ActionListener disableListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                disableButtonActionPerformed((XMenuItem)event.getSource());
            }
        };
        // Unlike the other menu items, this one is held in xmi so its text can track the selected
        // application's enabled state.
        xmi = new XMenuItem("Disable This Application");
        popup.add(xmi);
        xmi.setBackground(Theme.layer1);
        xmi.setBorder(BorderFactory.createEtchedBorder());
        xmi.addActionListener(disableListener);
        
        // Default buttons get their icon from a fixed table in AppButton and are not editable, so
        // a right click never opens the customize menu for them.
        defaultButtons[0] = new AppButton("Build Your App", NotifyEvent.DESIGNVIEW);
        defaultButtons[0].setEditable(false);
        defaultButtons[1] = new AppButton("Download From Gallery", NotifyEvent.GALLERY);
        defaultButtons[1].setEditable(false);
        
        addMouseMotionListener(this);
        addMouseListener(this);
	}
		
	public void paint(Graphics g) {
		super.paint(g);
		// Order matters: paintBackground captures rect, paintHeader leaves colY below the header
		// text, and renderApps draws from there.
		paintBackground(g);
		paintHeader(g);
		colX = padX;
		// Buttons are drawn only for a non-null Graphics; the background and header steps come
		// first and use g directly.
		if (g != null) {
			renderApps(g);
		}	
	}

	private void paintHeader(Graphics g) 
	{
		colX = padX;
		colY = padY;
		Graphics2D g2d = (Graphics2D)g;
		RenderingHints oldHints = g2d.getRenderingHints();
		g2d.setRenderingHints(renderHints);
		Font original = g.getFont();
        g.setFont(original);
		g.setColor(Color.WHITE);
        g.setFont(headerFont);
        // The header is the current workspace name, centred horizontally at y = padY; only the
        // name "default", in any letter case, is replaced by a fixed title.
        String header = Table.getWorkspace();
        if (header.equalsIgnoreCase("default")) {
            header = "Applications In Default Workspace";
        }
        g.drawString(header, getWidth() / 2 - g.getFontMetrics().stringWidth(header) / 2, colY);
        // Moves the cursor below the header; for example, with a 24 pixel font height, colY = 25 +
        // 24 + 12 = 61.
        colY += g.getFontMetrics().getHeight() + padY / 2;		
        g.setFont(original);
        g2d.setRenderingHints(oldHints);
	}
	
	
	private void buildAppList()
	{
		// Deferred to the event thread, so the first paint draws no icons; the repaint at the end
		// draws them once they exist.
		SwingUtilities.invokeLater(new Runnable() {
				
			public void run()
			{
				// Several paints can queue this task before it runs, so the null check here lets
				// only the first one build the list.
				if (appList == null) {
					appList = new Vector();
					File root = new File(Config.getApplicationPath());
					File list[] = root.listFiles();
					// If the directory cannot be listed, the task stops with an empty list, so
					// initializing stays true and buttons stays null.
					if (list == null) {
						return;
					}
					for (int i = 0; i < list.length ; i++) {
						String appname = list[i].getName();
						if (list[i].isFile() && appname.endsWith(".app")) {
							 // Strips the extension, so a file named Notes.app loads the
							 // application Notes; a file named just .app leaves an empty name and
							 // is skipped.
							 appname = appname.substring(0, appname.lastIndexOf(".app")); 
							if (!appname.isEmpty()) {
								Application app = new Application(appname);
								app.load(appname);
								appList.add(app);
							}
						}
					}
					// One slot per loaded application plus one per default button.
					buttons = new AppButton[appList.size() + defaultButtons.length];
					Logger.debug(this, "defaultButtons size=" + defaultButtons.length);
					int i;
					for (i = 0; i < appList.size(); i++) {
						Application app = (Application)appList.get(i);
						buttons[i] = new AppButton(app);
						
					}
					
					// The default buttons follow the application buttons
					for (int j = i; j < appList.size() + defaultButtons.length; j++) {
						buttons[j] = defaultButtons[j - i];
					}
				}
				initializing = false;
				appDesk.repaint();
			}
		});
	}
	
	private void renderApps(Graphics g) 
	{
		// Spreads the leftover width over the icon columns. For example, with a width of 600: 560
		// % 104 = 40 and 560 / 104 = 5, so finalpadX = 40 + 40 / 5 = 48, and 40 + 5 × (64 + 48) =
		// 600.
		int extrapad = (getWidth() - padX) % (ICONWIDTH + padX);
		int numicons = (getWidth() - padX) / (ICONWIDTH + padX);
		finalpadX = numicons > 0 ? padX + extrapad / numicons : padX;
		g.setColor(Color.WHITE);
		// No list yet means this is the first paint, so the list build is scheduled and the icons
		// and the globe are skipped this time.
		if (appList == null) {
            buildAppList();
            return;
		}
		renderButtons(buttons, g);
		
		// Draw the world
		if (colX > getWidth() - padX) {
			colX = getWidth() > earthImg.getWidth(this) ? (getWidth() - earthImg.getWidth(this)) / 2 : 0;  
			colY += ICONHEIGHT + padY *2;
		}
		g.drawImage(earthImg, colX, colY, this);
	}

	private void renderButtons(AppButton buttons[], Graphics g) {
		if (buttons == null) {
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			// Wraps to a new row before drawing when the next icon would cross the clip's right
			// edge. The new row starts at the previous button's bottom, so a tall, word-wrapped
			// label is not overlapped.
			if (colX + ICONHEIGHT > rect.getMaxX() && i > 0) {
				colY = Math.max(colY, buttons[i - 1].endY);
				colX = padX; 
			}
			if (buttons[i] != null) {
				buttons[i].render(g, colX, colY);
				// A button with no icon reports endX = startX, so it takes up no room in the row.
				colX = buttons[i].endX;
				if (colX > rect.getMaxX() ) {
					colY = Math.max(colY, buttons[i].endY); 
					colX = padX;
				}
			}
		}
	}

	private void paintBackground(Graphics g) {
		// Tiles the background from the origin across the clip area, row by row, until the clip's
		// bottom edge is covered; with no image, nothing is drawn.
		colX = 0; colY = 0;
		rect = g.getClipBounds();
		if (backgroundImg != null) {
			while (colY < (int)rect.getMaxY()) {
				g.drawImage(backgroundImg, colX, colY, this);
				colX += backgroundImg.getWidth(this);
				if (colX > rect.getMaxX()) {
					colX = 0; 
					colY += backgroundImg.getHeight(this);
				}				
			}
		}
	}	  
	
	private void initComponents() 
	{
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

	public void mouseMoved(MouseEvent e) {
		// Until the list is built, buttons may be partly filled or null, so hover tracking waits.
		if (initializing) {
			return;
		}
		AppButton currSelection = selectedButton;
		if (buttons == null) {
			return;
		}
		// Still inside the current button: nothing changes, so no repaint is done.
		if (selectedButton != null && selectedButton.isSelected(e.getX(), e.getY()))
		{
			return;
		}
		// isSelected marks a hit button as selected and stores it in selectedButton, and clears
		// selected on every button it misses; the loop stops at the first hit.
		for (int i = 0; i < buttons.length; i++) {
			AppButton button = buttons[i];
			if (button.isSelected(e.getX(), e.getY())) {
				break;
			}
		}
		// No button was hit, so the hover is cleared. While the popup is open the selection is
		// kept, because the menu actions act on selectedButton.
		if (selectedButton == currSelection && !popup.isVisible()) {
			selectedButton = null;
		}
		repaint();
	}
	
	public void mouseClicked(MouseEvent e) {
		if (initializing) {
			return;
		}
		// While the menu is open, a click does not launch anything.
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
		// Whether an event is the popup trigger varies by platform (press on some, release on
		// others), so both events go through the same check.
		mouseReleased(e);
	}
	
	public void mouseReleased(MouseEvent e) {
		if (initializing) {
			return;
		}
		// The menu opens only over an editable, selected button; the default buttons are never
		// editable.
		if (popup.isPopupTrigger(e) && selectedButton != null && selectedButton.isEditable()) {
			if (selectedButton != null) {
				if (selectedButton.enabled) {
					xmi.setText("Disable This Application");
				} else {
					xmi.setText("Enable This Application");
				}
			}
			popup.show(this, e.getX(), e.getY());
		} else {
			return;
		}
	}
	
	public void mouseEntered(MouseEvent e) {
	}
	
	public void mouseExited(MouseEvent e) {
	}
	
    /**
     * One clickable icon, either for a loaded application or for one of the default actions. Its
     * screen bounds are set by each render call, and isSelected tests against them.
     */
    private class AppButton 
    {
    	public int startX;
    	public int startY;
    	public int endX;
    	public int endY;
    	String buttonText;
    	BufferedImage icon = null;
    	BufferedImage selectedIcon;
    	int gap = 10;
    	boolean selected = false;
    	boolean defaultButtonType = false;
    	NotifyEvent statusMsg;//used for default button types only
    	boolean editable = true;
    	boolean enabled = true;
    	/**
    	 * Maps each default button's text to its icon file; the lookup in the constructor ignores
    	 * letter case.
    	 */
    	String defaultButtons[][] = {
    		{ "Download From Gallery", "Web.png" },
    		{ "Build Your App", "Tools.png" }
    	};
    	
    	/*DEFAULT BUTTONS FOR DOWNLOADING FROM GALLERY AND BUILDING AN APP*/
        public AppButton(String defaultButtonText, NotifyEvent statusMsg) {
        	this.statusMsg = statusMsg;
        	int btnIndex = -1;
        	this.defaultButtonType = true;
        	int i;
        	for (i = 0; i < defaultButtons.length; i++) {
        		if (defaultButtons[i][0].equalsIgnoreCase(defaultButtonText)) {
        			btnIndex = i;
        			break;
        		}
        	}
        	// Uses the table's text rather than the argument, so the label always matches the
        	// table's spelling.
        	this.buttonText = defaultButtons[i][0];
        	createImage(new File(Config.LSHOME + File.separatorChar + "images" + File.separatorChar + defaultButtons[i][1]));        	
        }
		
		public AppButton(Application app){
        	buttonText = app.getApplicationName();
        	// Looks under the resources path first, then under LSHOME. If neither file exists,
        	// icon stays null, so render draws nothing and leaves the bounds empty, and the button
        	// can't be hovered or clicked.
        	File splashFile = new File(Config.getResourcesPath() + File.separator + "images" + File.separator + app.getSplashImage());
        	if (!splashFile.exists()) {
        		splashFile = new File(Config.LSHOME + File.separator + "images" +  File.separator + app.getSplashImage());
        	}
        	if (splashFile.exists()) {
        		createImage(splashFile);
        	}
        	enabled = app.isEnabled();
        }
		
		/**
		 * Finds the application with the same name, ignoring case, flips its enabled flag, saves
		 * it and mirrors the flag here; if no name matches, nothing changes and the current flag
		 * is returned.
		 */
		public boolean toggleEnable() {
			for (int i = 0; i < appList.size(); i++) {
    			Application app = (Application)appList.get(i);
				if (app.getApplicationName().equalsIgnoreCase(buttonText)) {
					if (app.isEnabled()) {
						app.setEnabled(false);
						this.enabled = false;
					} else {
						app.setEnabled(true);
						this.enabled = true;
					}
					Logger.debug(this, "SAVING APP ENABLED");
					app.save();
					break;
				}
    		}
			return this.enabled;
		}

        public void setEditable(boolean editable) {
        	this.editable = editable;
        }
        
        public boolean isEditable() {
        	return this.editable;
        }
		
		public void actionPerformed() {
			if (!defaultButtonType) {
				UiUtils.showWaitWindow();
				// Keeps one container per application name, so launching again shows and restores
				// the existing window rather than opening a second one.
				if (appButtonsList.containsKey(buttonText)) {
					XAppContainer appContainer = (XAppContainer)appButtonsList.get(buttonText);
					appContainer.setVisible(true);
					appContainer.setExtendedState(JFrame.NORMAL);
				} else {
					XAppContainer ac = new XAppContainer(buttonText, Table.getWorkspace());				
					ac.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
					appButtonsList.put(buttonText, ac);
				}
				UiUtils.hideWaitWindow();
			} else {
				// Default buttons open nothing themselves; they pass their event to the main
				// window.
				mainWindow.updateStatus(statusMsg, null);
			}
		}

		/**
		 * Small utility for reflected icons
		 * @param imageFile
		 */
		private void createImage (File imageFile) {
			try {
				BufferedImage temp = ImageIO.read(imageFile);
				BufferedImage image = Utils.getScaledInstance(temp, ICONWIDTH, ICONHEIGHT, RenderingHints.VALUE_INTERPOLATION_BICUBIC, false);
				// Canvas holds the icon, a 10 pixel gap and its mirror image, plus a 5 pixel top
				// margin; with a 64 pixel icon that is 64 × 2 + 10 + 5 = 143 pixels tall.
				BufferedImage reflectedImage = new BufferedImage(image.getWidth(), image.getHeight() * 2 + gap + 5, 
						BufferedImage.TYPE_INT_ARGB);
		        Graphics2D g2d = (Graphics2D) (reflectedImage.getGraphics());
		        int imageHeight = image.getHeight();
		        int imageWidth = image.getWidth();
		        g2d.translate(0, 5);
		        g2d.drawRenderedImage(image, null);   
		        // Moves the origin to y = 5 + 128 + 10 = 143 and flips it, so the reflection lands
		        // upside down in rows 79 to 143, below the icon and the gap.
		        g2d.translate(0, (2 * imageHeight) + gap);	
		        g2d.scale(1.0, -1.0);
		        BufferedImage reflection = new BufferedImage(imageWidth, imageHeight, 
		                BufferedImage.TYPE_INT_ARGB);
		        Graphics2D rg = reflection.createGraphics();
		        rg.drawRenderedImage(image, null);
		        // DST_IN keeps the reflection's pixels only as far as the gradient's alpha allows:
		        // transparent down to 15% of the height, rising to opacity at the bottom. After
		        // the flip, the faint end lies next to the icon and the rest fades out below it.
		        rg.setComposite(AlphaComposite.getInstance(AlphaComposite.DST_IN));
		        rg.setPaint(new GradientPaint(0, imageHeight * XAppDesktop.fadeHeight, new Color(0.0f, 0.0f, 0.0f, 0.0f),
		                0, imageHeight, XAppDesktop.GRADIENTCOLOR));
		        rg.fillRect(0, 0, imageWidth, imageHeight);
		        rg.dispose();
		        g2d.drawRenderedImage(reflection, null);	
		        icon = reflectedImage;
		        //Now make the other type of icon for those that are selected
		        BufferedImage selectedImage = new BufferedImage(image.getWidth(), image.getHeight() * 2 + gap + 5, 
		        		BufferedImage.TYPE_INT_ARGB);
		        g2d = (Graphics2D) (selectedImage.getGraphics());
		        imageHeight = image.getHeight();
		        imageWidth = image.getWidth();
		        // The selected form draws the icon 5 pixels higher and pushes the reflection 5
		        // pixels lower than in the normal form.
		        g2d.translate(0, 0);
		        g2d.drawRenderedImage(image, null);   
		        g2d.translate(0, (2 * imageHeight) + gap + 10);	
		        g2d.scale(1.0, -1.0);
		        g2d.drawRenderedImage(reflection, null);
		        selectedIcon = selectedImage;				
			} catch (Exception e) {
				Logger.error(this, "error loading app splash screen", e);
			}
		}	

		public void render(Graphics g) {
			render(g, startX, startY);
		}		
		
		public void render(Graphics g, int startx, int starty) 
		{
			// Stores the bounds origin here, so every render call refreshes the area that
			// isSelected tests against.
			this.startX = startx;
			this.startY = starty;
			int maxX = 0;
			boolean inverse = false;
			if (icon != null) {
				if (selected) {
					g.drawImage(selectedIcon, startx, starty, null);
					inverse = true;
				} else {
					g.drawImage(icon, startx, starty, null);
				}
				maxX = ICONWIDTH;
				int strWidth = g.getFontMetrics().stringWidth(buttonText);
				// Label baseline sits three quarters of the way down the icon canvas plus padY;
				// with a 143 pixel canvas that is starty + 143 - 35 + 25 = starty + 133.
				int currY = starty + (icon.getHeight()) - icon.getHeight() / 4 + padY;
				int currX = startX;
				// Labels wider than the icon are split at spaces into centred lines; each line
				// ends once it reaches the icon width, so a line may run over by one word.
				if (strWidth > maxX) {
					String bigline = buttonText;
					while (!bigline.isEmpty()) {										 
						if (bigline.contains(" ")) {
							bigline = printLine(bigline, g, maxX, currX, currY, inverse);
							currY += g.getFontMetrics().getHeight() + 2;
							currX = startX;
						} else {
							if (g.getFontMetrics().stringWidth(bigline) < maxX) {
								currX = startX + ((maxX - g.getFontMetrics().stringWidth(bigline)) / 2);
							} 
							g.drawString(bigline, currX, currY); 
							break;
						}
					}
				} else {
					g.drawString(buttonText, maxX > strWidth ? startX + (maxX - strWidth) / 2 : startX, starty + (icon.getHeight()) - icon.getHeight() / 4 + padY);					
				}
				// If the button is currently selected 
				// then add a little gap and write "Rt Click To Edit"
				// unless it is a default button 
				if (selected && this.editable) {
					strWidth = g.getFontMetrics().stringWidth("Rt Click To Edit");
					Color oldClr = g.getColor();
					g.setColor(Color.LIGHT_GRAY);
					g.drawString("Rt Click To Edit", maxX > strWidth ? startX + (maxX - strWidth) / 2 : startX, currY + g.getFontMetrics().getHeight() + 6);	
					g.setColor(oldClr);
				}
				this.endX = startX + maxX + finalpadX;
				// Bottom of the button: icon canvas height less one quarter, plus one text line
				// and 1.5 × padY. The row wrapping in renderButtons uses it, as does isSelected.
				this.endY = startY + g.getFontMetrics().getHeight() + padY + padY/2 + icon.getHeight() - icon.getHeight() / 4; 
			} else {
				this.endX = startX;
				this.endY = startY;
			}
		}

		private String printLine(String bigline, Graphics g, int maxX, int currX, int currY, boolean inverse) {
			String toBePrinted = new String();
			String returnStr = null;
			// Takes whole words while the line is still narrower than maxX and a space remains.
			// The remainder after the last taken space is returned for the next line; when it has
			// no space left, render draws it as the final word.
			while (g.getFontMetrics().stringWidth(toBePrinted) < maxX && (bigline.contains(" "))) {
				toBePrinted += bigline.substring(0, bigline.indexOf(' '));
				toBePrinted += " ";
				returnStr = bigline.substring(bigline.indexOf(' ') + 1);
				bigline = returnStr;
			}
			toBePrinted = toBePrinted.trim();
			if (g.getFontMetrics().stringWidth(toBePrinted) < maxX) {
				currX += ((maxX - g.getFontMetrics().stringWidth(toBePrinted)) / 2);
			}
			g.drawString(toBePrinted, currX, currY);
			return returnStr;
		}

		public void unselect() {
			selected = false;
		}
		
    	public boolean isSelected(int x, int y) {

			// The bounds test is strict, so a button with no icon (start equals end) never hits. A
			// hit also takes over selectedButton and clears the previous holder.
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
    	
    	public boolean equals(AppButton another) {
    		boolean equalto = false;
    		// Compares identity hash codes, since the class does not override hashCode.
    		if (another.hashCode() == this.hashCode()) {
    			equalto = true;
    		}
    		return equalto;
    	}
    }    
    
    
	/**
	 * The menu item argument is unused; the toggle acts on the button the menu was opened over.
	 */
	public void disableButtonActionPerformed(XMenuItem xmi) {
		if (selectedButton != null) {
			selectedButton.toggleEnable();
		}
	}
	
    public void shortcutButtonActionPerformed() {
    	XAppDialog.createShortcutFile(selectedButton.buttonText);
    }
    
    public void editButtonActionPerformed() {
    	if (selectedButton != null) {
    		HashMap args = new HashMap();
	        // Passes the selected button's label under the key APPNAME with an APPOPEN event to
	        // the main window.
	        args.put("APPNAME", selectedButton.buttonText);
	        mainWindow.updateStatus(NotifyEvent.APPOPEN, args);    		
    	}
    }
    
    public void launchButtonActionPerformed() {
    	// Runs the same launch path as a left click on the button.
    	if (selectedButton != null) {
    		selectedButton.actionPerformed();
    	}
    }
}

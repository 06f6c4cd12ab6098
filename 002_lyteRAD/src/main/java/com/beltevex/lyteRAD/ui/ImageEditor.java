/*
 * Shows an image in a scrollable window and, in edit mode, lets the user choose a new pixel size
 * and a brightness offset before handing the result back to the button that opened it. The image
 * it receives is kept in original, and every resize or brightness change is recomputed from that
 * copy. The result is scaled to the typed width and height and pushed into the shared ImagePanel,
 * which draws it at that size times a display scaling factor. Both constructors and setImage go
 * through initUI, which builds the Swing form only on the first call, so one window can be reused
 * for later images. The Ok button returns the panel's current image through the caller's acquired
 * method and hides the window.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.ShortLookupTable;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class ImageEditor extends javax.swing.JFrame {

    /**
     * Button that opened the editor; it may be null, and otherwise it is re-enabled and receives
     * the edited image when Ok is pressed.
     */
    private JButton button;
    private ImagePanel imgPanel;
    /**
     * The unedited source image; resize and brightness always start from it, so repeated edits do
     * not build on each other.
     */
    BufferedImage original;
    /**
     * Display-only zoom from Utils.computeScalingFactor; the edited image keeps the typed size and
     * is only drawn at that size times this factor.
     */
    private double scalingFactor = 1d;
    //flag to set if in edit mode or not
    private boolean edit = true;
    /**
     * Guards firstRun so the components are created once, even when setImage is later called on
     * the same window.
     */
    private boolean initialized = false;

    /**
     * Creates new form ImageEditor
     */
    public ImageEditor(JButton comp, ImagePanel img) {
        // Leaves edit at its default of true, so all editing controls are shown.
        imgPanel = img;
        original = img.getImage();
        button = comp;
        initUI();
    }

    public ImageEditor(JButton comp, ImagePanel img, boolean edit) {
        this.edit = edit;
        imgPanel = img;
        original = img.getImage();
        button = comp;
        initUI();
    }

    /**
     * Reuses this window for another image by replacing the caller, panel and source, then redoing
     * the sizing in initUI without rebuilding the components.
     */
    public void setImage(JButton comp, ImagePanel img, boolean edit) {
        this.edit = edit;
        imgPanel = img;
        original = img.getImage();
        button = comp;
        initUI();
    }

    private void firstRun() {
        initialized = true;
        initComponents();
        this.setTitle("Image Preview");
        this.getContentPane().setBackground(Theme.background);
        imgScroller.setBackground(Theme.layer1);
    }

    /**
     * Components must exist before their visibility, size fields and label are set, so on the
     * first call firstRun runs before anything else.
     */
    private void initUI() {
        if (!initialized) {
            firstRun();
        }
        // When edit is false, only the image, the scaling label and the Ok button remain visible.
        xSize.setVisible(edit);
        ySize.setVisible(edit);
        jLabel2.setVisible(edit);
        resizeButton.setVisible(edit);
        jLabel1.setVisible(edit);
        brightnessSpinner.setVisible(edit);
        imgPanel.setBackground(Theme.background);
        // Passes the scroller's current size as the panel's drawing area, so the image is centred
        // within the visible viewport.
        imgPanel.setHackedSize(imgScroller.getWidth(), imgScroller.getHeight());

        scalingFactor = Utils.computeScalingFactor(original, imgScroller);
        imgPanel.setScalingFactor(scalingFactor);
        // Overwrites the form's placeholder sizes with the source's real size, which the resize
        // and brightness checks later compare against.
        xSize.setText(String.valueOf(original.getWidth(null)));
        ySize.setText(String.valueOf(original.getHeight(null)));

        if (scalingFactor != 1.0) {
            // Shows the first four characters of the percentage, so a factor of 0.4567 becomes
            // 45.67 and is shown as 45.6%.
            scaling.setText("Display Scaling Factor: " + String.valueOf(scalingFactor * 100d).substring(0, 4) + "%");
        } else {
            scaling.setText("Display Scaling Factor: 100%");
        }

        UiUtils.centerWindow(this);
        // The panel goes into the scroller only after its area and factor are set, and it is
        // revalidated so the scroller picks up its size.
        imgScroller.setViewportView(imgPanel);
        imgPanel.revalidate();
    }

    /**
     * Creates the form's components, their listeners and the layout.
     */
    private void initComponents() {

        okButton = new javax.swing.JButton();
        xSize = new javax.swing.JTextField();
        ySize = new javax.swing.JTextField();
        resizeButton = new javax.swing.JButton();
        brightnessSpinner = new javax.swing.JSpinner();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        scaling = new javax.swing.JLabel();
        imgScroller = new javax.swing.JScrollPane();

        // Closing the window through its frame disposes it, while Ok only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        okButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("Ok");
        okButton.setBorderPainted(false);
        okButton.setContentAreaFilled(false);
        okButton.setOpaque(false);
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        // Placeholder sizes; initUI replaces them with the source image's width and height.
        xSize.setText("150");
        // Leaving either size field rewrites the other one so the source's aspect ratio is kept.
        xSize.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                xSizeFocusLost(evt);
            }
        });

        ySize.setText("100");
        ySize.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                ySizeFocusLost(evt);
            }
        });

        resizeButton.setText("Resize");
        resizeButton.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(102, 102, 102)));
        resizeButton.setContentAreaFilled(false);
        resizeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                resizeButtonActionPerformed(evt);
            }
        });

        // Every spinner change reruns brighten, which also applies the size currently typed.
        brightnessSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
            public void stateChanged(javax.swing.event.ChangeEvent evt) {
                brightnessSpinnerStateChanged(evt);
            }
        });

        jLabel1.setText("Brightness");

        jLabel2.setText("x");

        scaling.setText("Display Scaling Factor: 100%");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(imgScroller, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 380, Short.MAX_VALUE)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(xSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(ySize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(resizeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 46, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .add(46, 46, 46)
                        .add(jLabel1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(brightnessSpinner, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 39, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 62, Short.MAX_VALUE)
                        .add(okButton))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, scaling))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(scaling)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(imgScroller, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 223, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(okButton)
                    .add(xSize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2)
                    .add(ySize, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(brightnessSpinner, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(resizeButton, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12))
        );

        pack();
    }

    private void brightnessSpinnerStateChanged(javax.swing.event.ChangeEvent evt) {
        brighten();
    }

    /**
     * Rebuilds the displayed image from the source in three steps: copy it, apply the brightness
     * table, then scale to the typed size.
     */
    private void brighten() {
        // Sizes larger than the source are refused before any work is done; a non-numeric size
        // field makes parseInt throw.
        if (Integer.parseInt(ySize.getText()) > original.getHeight() || Integer.parseInt(xSize.getText()) > original.getWidth()) {
            JOptionPane.showMessageDialog(this, "Large images are not supported");
            return;
        }
        Image img = original;
        // Drawing the source into a fresh ARGB image gives a writable copy, so the lookup never
        // alters original.
        BufferedImage bi = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);

        Graphics2D big = bi.createGraphics();
        big.drawImage(original, 0, 0, null);

        // The spinner value is the offset added to each channel level.
        int value = Integer.parseInt(brightnessSpinner.getValue().toString());
        short[] brighten = new short[256];

        // shift every channel value by the spinner value, clamped to 0..255
        for (int i = 0; i < 256; i++) {
            // With an offset of 30, level 240 gives 270 and is clamped to 255; with an offset of
            // -30, level 10 gives -20 and is clamped to 0.
            short pixelValue = (short) (i + value);
            if (pixelValue > 255) {
                pixelValue = 255;
            } else if (pixelValue < 0) {
                pixelValue = 0;
            }
            brighten[i] = pixelValue;
        }
        // An offset of 0 makes the table start at level 0, and the single array is shared by the
        // colour bands; the filter writes back into the same copy.
        LookupTable LUT = new ShortLookupTable(0, brighten);
        LookupOp lop = new LookupOp(LUT, null);
        lop.filter(bi, bi);
        // Scaling comes after the lookup, so brightness is applied at the source's full
        // resolution.
        BufferedImage brightenedImage = Utils.getScaledInstance(bi, Integer.parseInt(xSize.getText()), Integer.parseInt(ySize.getText()),
                RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
        // The panel gets the image at its typed size together with a draw size of typed size times
        // scalingFactor; for example, 400x300 at 0.5 is drawn at 200x150.
        imgPanel.setImage(brightenedImage, (int) (Integer.parseInt(xSize.getText()) * scalingFactor), (int) (Integer.parseInt(ySize.getText()) * scalingFactor));
        imgPanel.refresh();
    }

    private void resizeButtonActionPerformed(java.awt.event.ActionEvent evt) {
        // With a zero offset the resize skips the lookup; any other offset goes through brighten,
        // so the brightness carries into the resized result.
        int value = Integer.parseInt(brightnessSpinner.getValue().toString());
        if (value == 0) {
            int newWidth = Integer.parseInt(xSize.getText());
            int newHeight = Integer.parseInt(ySize.getText());
            // Same limit as in brighten: only shrinking the source or keeping its size is
            // accepted.
            if (newHeight > original.getHeight() || newWidth > original.getWidth()) {
                JOptionPane.showMessageDialog(this, "Large images are not supported");
                return;
            }
            BufferedImage img = Utils.getScaledInstance(original, newWidth, newHeight,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR, true);
            imgPanel.setImage(img,
                    (int) (Integer.parseInt(xSize.getText()) * scalingFactor),
                    (int) (Integer.parseInt(ySize.getText()) * scalingFactor));
            imgPanel.refresh();
        } else {
            brighten();
        }
        System.gc();
    }

    /**
     * Re-enables the caller and returns the panel's current image, which is the last resized or
     * brightened result, or the source if nothing was applied.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {
        if (button != null) {
            button.setEnabled(true);
            // Only TwainButton and ImgViewButton callers get the image back; any other button is
            // only re-enabled.
            if (button instanceof com.beltevex.lyteRAD.ui.TwainButton) {
                ((TwainButton) button).acquired(imgPanel.getImage());
            } else if (button instanceof ImgViewButton) {
                ((ImgViewButton) button).acquired(imgPanel.getImage());
            }
        }
        // The window is hidden rather than disposed, so the same instance can be reused through
        // setImage.
        this.setVisible(false);
    }

    private void xSizeFocusLost(java.awt.event.FocusEvent evt) {
        // A temporary focus loss, such as switching to another window, keeps the typed value
        // without recomputing the other field.
        if (evt.isTemporary()) {
            return;
        }
        // Height over width of the source: for a 640x480 source the scale is 0.75, so a width of
        // 320 sets the height to 240.
        double scale = ((double) original.getHeight(null)) / ((double) original.getWidth(null));
        ySize.setText(String.valueOf(Math.round(Integer.parseInt(xSize.getText()) * scale)));
    }

    private void ySizeFocusLost(java.awt.event.FocusEvent evt) {
        if (evt.isTemporary()) {
            return;
        }
        // Inverse ratio: for a 640x480 source the scale is about 1.333, so a height of 240 sets
        // the width to 320.
        double scale = ((double) original.getWidth(null)) / ((double) original.getHeight(null));
        xSize.setText(String.valueOf(Math.round(Integer.parseInt(ySize.getText()) * scale)));
    }

    private javax.swing.JSpinner brightnessSpinner;
    private javax.swing.JScrollPane imgScroller;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JButton okButton;
    private javax.swing.JButton resizeButton;
    private javax.swing.JLabel scaling;
    /**
     * Target width and height, in pixels, of the edited image before the display scaling factor is
     * applied.
     */
    private javax.swing.JTextField xSize;
    private javax.swing.JTextField ySize;
}

/*
 * A button that pulls an image from a TWAIN scanner through JTwain and shows it in an ImageEditor.
 * The image is kept in a map shared with the caller, under this button's image id. acquireImage
 * runs the scan and marks the linked text field as holding a scan, and acquired stores an image
 * under the id.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import net.javajeff.jtwain.JTwain;
import net.javajeff.jtwain.JTwainException;

public class TwainButton extends JButton {

	HashMap imgs;
	int id;

	JComponent comp;

	static boolean twainEnabled;
	private Component component;
	static {
		if (!JTwain.init()) {
			Logger.error(Config.NULLOBJ,
					"JTwain: TWAIN not supported", new Exception("UnSupported"));
			twainEnabled = false;
		} else
			twainEnabled = true;

	}

	public TwainButton(String title, JComponent txtField, int imageId,
			HashMap images) {
		super(title);
		imgs = images;
		id = imageId;
		comp = txtField;
	}

	public void acquireImage() {
		if (twainEnabled) {
			try {
				Image scannedImage = null;
				Image jtwain = null;
				Vector<String> dsources = new Vector<String>();
				
				JTwain._selectSourceAsDefault();
				// Acquisition runs only when a default data source is set after the selection
				// call; a null or empty name skips it.
				if (JTwain.getDefaultDS() != null && JTwain.getDefaultDS().length() != 0) {
					jtwain = JTwain._acquire();
					
					// The scanned Image is copied into an RGB BufferedImage of the same size,
					// because ImagePanel below is handed a BufferedImage.
					BufferedImage image = new BufferedImage(jtwain.getWidth(null),
							jtwain.getHeight(null), BufferedImage.TYPE_INT_RGB);
					Graphics2D g2 = image.createGraphics();
					g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
							RenderingHints.VALUE_INTERPOLATION_BILINEAR);
					g2.drawImage(jtwain, 0, 0, image.getWidth(),
							image.getHeight(), null);
					g2.dispose();
					scannedImage = image;
					
					// The linked component must be a JTextComponent; it is disabled and shows the
					// id, so the field records that a scan is attached.
					if (scannedImage != null) {
						((JTextComponent) this.comp)
								.setText("TWAIN:Acquired id:" + id);
						((JTextComponent) this.comp).setEnabled(false);
						ImageEditor ed = new ImageEditor(this, new ImagePanel(
								(BufferedImage) scannedImage));
						ed.setVisible(true);
					}
				}
			} catch (JTwainException jte) {
				Logger.error(this,"error acquiring image ", jte);
			}
		}
	}

	public void acquired(BufferedImage img) {
		// Replaces any image already stored under the same id.
		imgs.put(new Integer(id), img);
	}
}

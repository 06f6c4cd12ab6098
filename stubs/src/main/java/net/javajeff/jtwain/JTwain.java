package net.javajeff.jtwain;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * Stand-in for the TWAIN scanner library (a device that can't be had here). It reports one
 * source, and acquiring from it gives a blank white page, so that TwainButton's code runs.
 */
public class JTwain {

	private static final String SOURCE = "Blank page (scanner stand-in)";

	private static String defaultSource;

	public static boolean init() {
		return true;
	}

	public static void _selectSourceAsDefault() throws JTwainException {
		defaultSource = SOURCE;
	}

	public static String getDefaultDS() throws JTwainException {
		return defaultSource;
	}

	/** A letter-size page at 100 dpi, all white. */
	public static Image _acquire() throws JTwainException {
		if (defaultSource == null)
			throw new JTwainException("no source selected");
		BufferedImage page = new BufferedImage(850, 1100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		g.dispose();
		return page;
	}
}

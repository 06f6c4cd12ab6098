/*
 * Holds the look of an application UI as a Serializable bean: a name, a background colour, a
 * button colour and a background picture path. The constructor fills in defaults from Theme.
 * saveObjects writes a list of objects into a zipped Java serialization file under the templates
 * path.
 */
package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;

import java.awt.Color;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UITemplate implements Serializable {
	
	private Color backColor;
	private String backPicture;
	private Color buttonColor;
	private String templateName;
	
	/**
	 * The background picture path given to every new template.
	 */
	private static final String DEFAULTBACK= "/images/simple.jpg";
	
	public UITemplate() {
		 setTemplateName("DEFAULT");
		 setBackColor(Theme.background);
		 setButtonColor(Theme.background);
		 setBackPicture(DEFAULTBACK);
	}

	public Color getBackColor() {
		return backColor;
	}

	public void setBackColor(Color backColor) {
		this.backColor = backColor;
	}

	public String getBackPicture() {
		return backPicture;
	}

	public void setBackPicture(String backPicture) {
		this.backPicture = backPicture;
	}

	public Color getButtonColor() {
		return buttonColor;
	}

	public void setButtonColor(Color buttonColor) {
		this.buttonColor = buttonColor;
	}
	
	public void save() {
		
	}
	public void load(String tempName) {
		
	}
	
	
	/**
	 * Writes Config.templatesPath plus filename plus .ui with one zip entry named filename.
	 * Inside, an Integer count comes first and then each object in list order, so a reader must
	 * read the count before the objects. Any failure is logged, not thrown.
	 */
	private void saveObjects(LinkedList objs,String filename) {
		ZipOutputStream zstream = null;
		try {
			//Setup the zip output stream
			zstream = new ZipOutputStream(
					new FileOutputStream(Config.templatesPath + filename + ".ui"));
			//Setup a zip entry
			ZipEntry ze = new ZipEntry(filename);
			//Write metadata object to zip
			zstream.putNextEntry(ze);
			// Because it wraps the zip stream, the serialized bytes land in the open entry.
			ObjectOutputStream ostream = new ObjectOutputStream(zstream);
			//Write in a collection size
			ostream.writeObject(new Integer(objs.size()));
			//Write out each object
			for (int i = 0; i < objs.size(); i++) {
				ostream.writeObject(objs.get(i));
			}
			ostream.flush();
			// The entry is closed before the stream; the finally block closes it again whenever an
			// exception skips this line.
			zstream.closeEntry();
			zstream.close();
			
		} catch (Exception e) {
			Logger.error(this, "UITemplate File Write Error: ", e);
		} finally {
			if (zstream != null) {
				try {
					zstream.close();
				} catch (Exception ignored) {
					// already reported above, or already closed
				}
			}
		}
	}

	public String getTemplateName() {
		return templateName;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}
	
	/**
	 * Lists the name and both colours; the picture path is left out.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Name: ").append(templateName);
		sb.append(", BackColor: ").append(backColor.toString());
		sb.append(", ButtonColor: ").append(buttonColor.toString());
		return sb.toString();
	}
	
	public static void main(String[] args) {
		UITemplate temp = new UITemplate();
		temp.load("FrostyBlue");
	}
}

/*
 * Holds settings for a file chooser as plain fields with getters and setters; nothing here checks
 * or interprets the values.
 */
package com.beltevex.lyteRAD.ui.wizards;

/**
 * Settings for the file chooser shown by a wizard parameter.
 */
public class FileChooserParams {

	
	public  final byte INDEPENDENT_STEP=0;
	public  final byte GETWORKSPACEDIR_PREVSTEP=1;
	private int fileTypes=0;
	private String fileExt="";
	/**
	 * Starts empty, but the wizards in this package set it to null or an empty string, so readers
	 * of getStartDir can get null.
	 */
	private String startDir="";
	private byte state=0;
	public String getFileExt() {
		return fileExt;
	}
	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}
	
	public int getFileTypes() {
		
		return fileTypes;
	}
	public void setFileTypes(int fileTypes) {
		this.fileTypes = fileTypes;
	}
	public String getStartDir() {
		return startDir;
	}
	public void setStartDir(String startDir) {
		this.startDir = startDir;
	}
	public byte getState() {
		return state;
	}
	public void setState(byte state) {
		this.state = state;
	}
	
}

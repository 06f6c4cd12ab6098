/*
 * Describes a table column of type LINK that points at a field in another table, with an optional
 * field to show in pick lists. When the configured store is not LYTESTORE, every name passed to
 * the constructors and setters is upper-cased. This matches the upper-cased lookups in MetaData.
 * The first Config.getType call made here may probe the file system for the SQL properties file.
 */
package com.beltevex.lyteRAD;

/**
 * <p>Title: LinkElement.java</p>
 * <p>Description: 
 * Represents a link column in lyteRAD</p>
 */

public class LinkElement extends Element{
  private String linkTable;
  private String linkField;
  private String displayField = null;
  
  static final long serialVersionUID = 4297071132944946445L;

  public LinkElement(String name,String linkTableName,String linkFieldName) {
    super (name, MetaData.LINK);
    if(Config.getType() != Config.LYTESTORE){
      linkTableName = linkTableName.toUpperCase();
      linkFieldName = linkFieldName.toUpperCase();
    }
    linkTable = linkTableName;
    linkField = linkFieldName;
  }

  public LinkElement(String name,String linkTableName,String linkFieldName, String displayField) {
	    super (name, MetaData.LINK);
	    if(Config.getType() != Config.LYTESTORE){
	      linkTableName = linkTableName.toUpperCase();
	      linkFieldName = linkFieldName.toUpperCase();
	      // Only the display field may be null. It stays null, and getDisplayField then falls back
	      // to the link field.
	      if(displayField != null)
	        displayField = displayField.toUpperCase();
	    }
	    linkTable = linkTableName;
	    linkField = linkFieldName;  
	    this.displayField = displayField;
	  }

  
  public String getLinkTable(){
    return linkTable;
  }

  public String getLinkField() {
    return linkField;
  }

  public String getDisplayField() {
	  if(displayField == null)
		  return linkField;
	  return displayField;
  }

  public boolean equals(Object obj){
	  boolean result = false;
	  // The display field is ignored, so two links to the same table and field but with different
	  // display fields are equal.
	  if(super.equals(obj) && obj instanceof LinkElement){
		  LinkElement element = (LinkElement)obj;
		  if (element.getLinkField().equals(linkField) && element.getLinkTable().equals(linkTable))
			  result=true;
	  }
    return result;
  }
	
  public void setDisplayField(String displayFieldName) {
      // Unlike the constructor, this throws NullPointerException on a null name when the store is
      // not LYTESTORE.
      if(Config.getType() != Config.LYTESTORE)
          displayFieldName = displayFieldName.toUpperCase();
      displayField=displayFieldName;
	}

  public void setLinkField(String linkFieldName) {
      if(Config.getType() != Config.LYTESTORE)
          linkFieldName = linkFieldName.toUpperCase();
      linkField=linkFieldName;
  }

  public void setLinkTable(String linkTableName) {
      if(Config.getType() != Config.LYTESTORE)
          linkTableName = linkTableName.toUpperCase();
      linkTable=linkTableName;
  }
  
}

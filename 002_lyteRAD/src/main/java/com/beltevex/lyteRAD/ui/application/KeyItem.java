/*
 * Holds an internal key together with a user-facing key; toString returns only the user-facing
 * key.
 */
package com.beltevex.lyteRAD.ui.application;

public class KeyItem{
	public String key;
	private String userKey;
	
	public KeyItem(String key, String userKey){
		this.key = key;
		this.userKey=userKey;
	}
	
	public String toString(){
		return userKey;
	}
	
	public String getUserKey(){
		return userKey;
	}
}

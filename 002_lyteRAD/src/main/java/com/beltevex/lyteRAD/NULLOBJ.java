package com.beltevex.lyteRAD;

import java.io.Serializable;

/**Class represents a null object, because a null object cannot be serialized */
public class NULLOBJ implements Serializable, Comparable
{
	static String nullstr = "";
	
	static final long serialVersionUID = -6601136071599952737L;
	
	public String toString()
	{
		return nullstr;
	}

	public boolean equals(Object obj)
	{
		if (obj instanceof NULLOBJ)
			return true;
		else
			return false;
	}

	public int compareTo(Object s1)
	{
		if(s1 instanceof NULLOBJ)
			return 0;
		else
			return -1;
	}

}

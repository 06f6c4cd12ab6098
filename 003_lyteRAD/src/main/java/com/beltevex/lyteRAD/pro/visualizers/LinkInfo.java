package com.beltevex.lyteRAD.pro.visualizers;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.utils.LinkExploder;

import java.util.HashMap;

/**
 * Link statistics for one link column: how often each linked value occurs, the highest of those
 * counts, and where its circle was drawn.
 */
public class LinkInfo {
    String fieldname;
    LinkElement linkElement;
    LinkExploder linkExploder;

    // key=LinkedValue
    HashMap values; // HashMap(key,Integer(count))

    // this is the size of the largest given link
    int strength;
    
    // start x,y of LinkInfo tree 
    // this is the beginning of current branch, ending of current tree
    private int startx,starty;

    /** Creates a new instance of LinkInfo */
    public LinkInfo(String fieldname, LinkElement linkElement, LinkExploder le) {
        this.fieldname=fieldname;
        this.linkElement=linkElement;
        this.linkExploder=le;
        this.values=new HashMap();
    }

    public int getStrength() {
        return strength;
    }

    /**
     * Call once per record step of the exploder chain. Example: linked values A, B, A give {A=2,
     * B=1} and strength 2. A missing linked record, or a value equal to "none" in any case, counts
     * nothing.
     */
    public void calcStrength() {
        // deref linked Record from LinkExploder
        // no movement down the tree here
        
        try {
                // read from the LinkExploder, not from the RecordsIterator
                Record linkedRecord = linkExploder.getNext();
                // no linked item available
                if (linkedRecord==null)
                    return;
                
                Object value=linkedRecord.get(linkElement.getLinkField());
                
                // do not track NONE values
                if ((value instanceof String) && (value.toString().equalsIgnoreCase("none")))
                    return;
                
                if( values.containsKey(value) ) {
                    Integer count=(Integer)values.get(value);
                    values.remove(value);
                    values.put(value, new Integer(count.intValue()+1));
                    
                    // keep the highest count as strength
                    if (strength < count.intValue()+1)
                        strength = count.intValue()+1;
                } else {
                    values.put(value, new Integer(1));
                    if (strength < 1)
                        strength = 1;
                }
            } catch (DatabaseException ex) {
                Logger.error(this,"calcStrength",ex);
            }
    }

    /**
     * @return the startx
     */
    public int getStartx() {
        return startx;
    }

    /**
     * @param startx the startx to set
     */
    public void setStartx(int startx) {
        this.startx = startx;
    }

    /**
     * @return the starty
     */
    public int getStarty() {
        return starty;
    }

    /**
     * @param starty the starty to set
     */
    public void setStarty(int starty) {
        this.starty = starty;
    }

    /**
     * Returns the live map, so callers see later counts.
     */
    public HashMap getValues() {
        return values;
    }

}

/*
 * Holds one report column's display settings and turns cell values into text of bounded width,
 * optionally summing numeric values into a subtotal. A constructor passes the type code to init,
 * which sets the default width and modifier. format is then called per value: it converts by type,
 * applies modifiers, pads or truncates, and adds prefix and suffix. Only types 1 and 2 can turn on
 * accumulate, and reset puts the subtotal back to zero.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.NULLOBJ;
import com.beltevex.lyteRAD.query.QueryCriteria;
import com.beltevex.lyteRAD.utils.Utils;

import java.io.Serializable;
import java.util.Date;

public class ReportField implements Serializable {

    //== Variables ================================
    private String colName;
    /**
     * Codes acted on by format: 1 Integer, 2 Float, 5 Date, 9 HTML text that is stripped, 11 never
     * truncated; any other code uses toString.
     */
    private byte colType;
    /**
     * Width in characters, used both to truncate and to work out the tab padding in format.
     */
    private int fieldLength;
    /**
     * format checks SUPPRESS_ZEROES for types 1 and 2, and UPPERCASE or LOWERCASE for the other
     * non-date types.
     */
    private int modifier;
    private boolean hidden;
    protected boolean accumulate;
    /**
     * Running sum that format increases while accumulate is true.
     */
    private double subtotal;
    private String fontName = "Arial";
    private int fontSize = 3;
    private String fontColor = "black";
    private String hColor = "black";

    private QueryCriteria highlightCriterion = null;
    private String dateMacro = null;
    protected String prefix = null;
    protected String suffix = null;
    protected String htmlSnippet = "";
    public static final int DEFAULT_MODIFIER = 0;
    public static final int SUPPRESS_ZEROES = 1;
    public static final int UPPERCASE = 2;
    public static final int LOWERCASE = 3;
    public static final int TRIM = 4;
    public static final int DEFAULT_FIELD_LENGTH = 15;
    //== Variables ===============================

    protected static final char[] _spaces = {'\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t', '\t'};

    /**
     * A fixed serialVersionUID keeps serialized instances readable as long as the class stays
     * compatible.
     */
    static final long serialVersionUID = -8109523388889086456L;

    /**
     * colName stays null with this constructor.
     */
    public ReportField(byte type) {
        init(type, DEFAULT_FIELD_LENGTH, DEFAULT_MODIFIER);
    }

    public ReportField(String colName, byte type) {
        this.setColName(colName);
        init(type, DEFAULT_FIELD_LENGTH, DEFAULT_MODIFIER);
    }

    void setHighlightCriterion(QueryCriteria queryCriteria) {
        this.highlightCriterion = queryCriteria;
    }

    public QueryCriteria getHighLightCriterion() {
        return this.highlightCriterion;
    }

    public String getDateMacro() {
        return dateMacro;
    }

    public void setDateMacro(String dateMacro) {
        this.dateMacro = dateMacro;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        // A null argument leaves the current suffix unchanged; an empty one clears it to null so
        // format adds nothing.
        if (suffix != null) {
            if (!suffix.isEmpty()) {
                this.suffix = suffix;
            } else {
                this.suffix = null;
            }
        }

    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        // Same rule as setSuffix: null is ignored and empty clears.
        if (prefix != null) {
            if (!prefix.isEmpty()) {
                this.prefix = prefix;
            } else {
                this.prefix = null;
            }
        }

    }

    public void setHighlightColor(String hColor) {
        this.hColor = hColor;
    }

    public String getHighlightColor() {
        return this.hColor;
    }

    private void init(byte type, int fieldlen, int modf) {
        setColType(type);
        // column types 3 and 9 get a wider default field
        switch (type) {
            case 3:
            case 9:
                setFieldLength(25);
                break;

            default:
                // Both constructors pass DEFAULT_FIELD_LENGTH, so every type other than 3 and 9
                // starts at 15.
                setFieldLength(fieldlen);
                break;

        }
        setModifier(modf);
        setHidden(false);
        // Set directly, bypassing setAccumulate's type check, so every type starts with
        // accumulation off.
        this.accumulate = false;
    }

    public String format(Object obj) {
        // Null input returns before any subtotal change or prefix is applied.
        if (obj == null || obj instanceof NULLOBJ) {
            return "";
        }
        String formattedStr;
        if (colType == 1) {
            // The casts assume the value class matches the type code; an Integer given to type 2
            // would throw ClassCastException.
            if (((Integer) obj) == 0 && getModifier() == SUPPRESS_ZEROES) {
                formattedStr = "";
            } else {
                formattedStr = ((Integer) obj).toString();
            }
            if (accumulate) {
                setSubtotal(getSubtotal() + ((Integer) obj));
            }
        } else if (colType == 2) {
            if (((Float) obj) == 0.0F && getModifier() == SUPPRESS_ZEROES) {
                formattedStr = "";
            } else {
                formattedStr = Config.lyteRADNF.format(((Float) obj).floatValue());
            }
            if (accumulate) {
                setSubtotal(getSubtotal() + ((Float) obj));
            }
        } else if (colType == 5) {
            // A type 5 value that is not a Date becomes empty text.
            if (obj instanceof Date) {
                formattedStr = Config.lyteRADDF.format((Date) obj);
            } else {
                formattedStr = "";
            }

        } else {
            if (colType == 9) {
                // Tags are removed and the text trimmed before any case modifier runs.
                formattedStr = Utils.stripHTML(obj.toString());
                formattedStr = formattedStr.trim();

            } else if (obj != null) {
                formattedStr = obj.toString();
            } else {
                formattedStr = "";
            }
            if (getModifier() == UPPERCASE) {
                formattedStr = formattedStr.toUpperCase();
            } else if (getModifier() == LOWERCASE) {
                formattedStr = formattedStr.toLowerCase();
            }


        }


        // column type 11 is never truncated to the field length
        if ((colType == 11 || formattedStr.length() <= getFieldLength())) {
            StringBuilder buf = new StringBuilder();
            buf.append(formattedStr);
            // One tab is added per 8 characters of spare width, with at least one: field 25 with
            // "abc" gives 22/8 = 2 tabs, and field 15 gives 12/8 = 1. _spaces has 27 tabs, so the
            // spare width must stay under 224.
            int spaceCount = (getFieldLength() - formattedStr.length()) / 8;
            buf.append(String.copyValueOf(_spaces, 0, spaceCount > 0 ? spaceCount : 1));
            formattedStr = buf.toString();
            Logger.debug(this, "FORMAT:::::::::::::::::::::::::" + formattedStr);

        } else {

            // Over-long text keeps only its first fieldLength characters, for example 15 of 20.
            formattedStr = formattedStr.substring(0, getFieldLength());
        }

        //insert prefix and suffix
        formattedStr = formattedStr.trim();
        // The trim just before this removes the padding tabs too, so text that was only whitespace
        // ends up empty and gets neither prefix nor suffix.
        if (prefix != null && !formattedStr.isEmpty()) {
            formattedStr = prefix + formattedStr;

        }

        if (suffix != null && !formattedStr.isEmpty()) {
            formattedStr += suffix;
        }


        return formattedStr;

    }

    public void reset() {

        // Clears only the subtotal; accumulate and the other settings stay as they are.
        setSubtotal(0D);
    }

    public byte getColType() {
        return colType;
    }

    public void setColType(byte colType) {
        this.colType = colType;
    }

    public int getFieldLength() {
        return fieldLength;
    }

    public void setFieldLength(int fieldLength) {
        this.fieldLength = fieldLength;
    }

    public int getModifier() {
        return modifier;
    }

    public void setModifier(int modifier) {
        this.modifier = modifier;
    }

    public double getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(double subtotal) {
        this.subtotal = subtotal;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean getAccumulate() {
        return accumulate;
    }

    public void setAccumulate(boolean accumulate) {
        // only integer and float columns can be accumulated
        if (getColType() == 1 || getColType() == 2) {
            this.accumulate = accumulate;
        }
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public String getFontColor() {
        return fontColor;
    }

    public void setFontColor(String fontColor) {
        this.fontColor = fontColor;
    }

    public String getColName() {
        return colName;
    }

    public void setColName(String colName) {
        this.colName = colName;
    }

    public void setHtmlSnippet(String snip) {
        this.htmlSnippet = snip;
    }

    public String getHtmlSnippet() {
        return this.htmlSnippet;
    }
}

package com.beltevex.lyteRAD.modifiers;

/**
 * A rule applied to one field value. The shown implementations return values of types they don't
 * handle unchanged. They may replace a value, or reject it with ConstraintsException.
 */
public interface Modifier 
{
	/**
	 * Return the name of the Modifier
	 * @return <code>String</code> the name of the Modifier
	 */
	public String getName();
	/**
	 * Apply the modifier rule to the supplied value and return the 'fixed'
	 * value 
	 * @param value - the value to be modified
	 * @return <code>Object</code> the fixed value
	 * @throws ConstraintsException
	 */
	public Object apply(Object value) throws ConstraintsException;
	
	/**
	 * When false, the shown implementations ignore setParam.
	 */
	public boolean needsParam();
	
	public String getDefaultParam();
	/**
	 * @return the prompt for the Modifiers' parameters
	 */
	public String getParamPrompt();
	/**
	 * @return the params defined for this modifier
	 */
	public String getParam();
	/**
	 * Set the content for the 'param' field
	 * @param val the content
	 */
	public void setParam(String val);
	
	/**
	 * @return true if this modifier is compatible with numeric fields
	 */
	public boolean isNumeric();
	/**
	 * @return true if this modifier is compatible with Date fields
	 */
	public boolean isDate();
}

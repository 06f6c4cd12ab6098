/*
 * Holds an ordered list of column and operator pairs and evaluates it over the subtotals of
 * matching report fields. evaluate then returns the variable label and the result inside a font
 * tag. The first column's subtotal is the starting value, and each later pair applies its operator
 * to the result so far, strictly left to right. Column names resolve through a cache built on
 * first lookup from the field arrays passed at that time.
 */
package com.beltevex.lyteRAD.ui.reports;

import com.beltevex.lyteRAD.utils.AbstractExpression;
import com.beltevex.lyteRAD.utils.BadExpressionException;
import com.beltevex.lyteRAD.utils.Expression;
import com.beltevex.lyteRAD.utils.ExpressionFactory;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Vector;

/**
* Maintains a reference to an expression and evaluates it, labelling the result
* with a variable name.
*/
public class ReportExpression implements Serializable 
{
	/* expression of the form *var = field1 op field2 ...* 
	 * where op can be any of the + - * / words*/
	private Vector expressions = new Vector();  
	/**
	 * Maps column name to field. It is built once from the first arrays passed, and derived fields
	 * are added last, so one with the same name replaces a report field. Later calls with other
	 * arrays still read this cache.
	 */
	private HashMap fieldCache;
	/**
	 * Label written directly before the value with no separator: "Total: " and 12.5 give "Total:
	 * 12.5".
	 */
	private String variable;
    static final long serialVersionUID = 7624527158018395940L;

	public ReportExpression ()
	{
	}
	
	public ReportExpression (String variable)
	{
		this.variable = variable;
	}
	/**
	* Add an element to the equation.
	* @param cond The type of operation. Valid operations are + - * /
	*/
	public void add(String cond, String colname)
	{
		// Only the first character of cond is kept, so an empty string cannot be added.
		expressions.add(new ReportXprElement(colname, cond.charAt(0)));
	}

	public void add(char cond, String colname)
	{
		expressions.add(new ReportXprElement(colname, cond));
	}

	public String evaluate (ReportField[] reportfields, DerivedField[] derivedFields) throws BadExpressionException
	{
		StringBuilder result = new StringBuilder();
		AbstractExpression expression = createExpression(reportfields, derivedFields);
		
		if (expression != null)
		{
			float exprVal = expression.evaluate();
			// True for zero and positive values, which print in black. Negatives, for example
			// -2.5, print in red, and so does NaN, since it never equals itself.
			if (Math.abs(exprVal) == exprVal)
				result.append("<font face=\"verdana\" color=\"black\" size=\"3\">").append(variable).append(exprVal);
			else
				result.append("<font face=\"verdana\" color=\"red\" size=\"3\">").append(variable).append(exprVal);
			result.append("</font>");
		}
		
		return result.toString();
	}
	
	void clear ()
	{
		expressions.clear();
	}

	//*var1 = field1 + field2 - field3 .. *;
	private AbstractExpression createExpression (ReportField[] reportfields, DerivedField[] derivedFields) throws BadExpressionException
	{
		AbstractExpression expr = null;
		
		if (expressions != null && expressions.size() > 0)
		{
			ReportXprElement xprElement = (ReportXprElement)expressions.get(0);
			// The first element's operator is never used; its subtotal is the starting value.
			expr = new Expression((float)requireReportField(xprElement.getColname(), reportfields, derivedFields).getSubtotal());
			
			for (int i=1; i < expressions.size(); i++)
			{
				xprElement = (ReportXprElement)expressions.get(i);
				// Each step takes the whole expression so far as its left operand, so a, +b, *c
				// computes (a+b)*c with no operator precedence.
				expr = ExpressionFactory.createExpression(xprElement.getCond(), 
					expr, (float)requireReportField(xprElement.getColname(), reportfields, derivedFields).getSubtotal());
			}
		}
		else
		{
			return expr;
		}
		
		return expr;
	}

	private ReportField requireReportField (String colname, ReportField[] reportfields, DerivedField[] derivedFields) throws BadExpressionException
	{
		ReportField field = getReportField(colname, reportfields, derivedFields);
		// An unknown column stops evaluation with a BadExpressionException instead of a null
		// field.
		if (field == null)
			throw new BadExpressionException("Unknown column in expression: " + colname);
		return field;
	}

	private ReportField getReportField (String colname, ReportField[] reportfields, DerivedField[] derivedFields)
	{
		ReportField field = null;
				
		if (fieldCache == null)
		{
			fieldCache = new HashMap();
		
			for (int i=0; i<reportfields.length; i++)
				fieldCache.put(reportfields[i].getColName(), reportfields[i]);
			
			for (int i=0; derivedFields != null && i<derivedFields.length; i++)
				fieldCache.put(derivedFields[i].getColName(), derivedFields[i]);
		}
		field = (ReportField)fieldCache.get(colname);
		
		return field;
	}
	
	/**
	 * Writes the columns with their operators between them, leaving out the first operator:
	 * "a+b*c".
	 */
	public String toString ()
	{
		StringBuffer buf = new StringBuffer();
		
		if (expressions == null || expressions.size() == 0)
			return buf.toString();
			
			ReportXprElement xprElement = (ReportXprElement)expressions.get(0);
			buf.append(xprElement.getColname());
			
			for (int i=1; i < expressions.size(); i++)
			{
				xprElement = (ReportXprElement)expressions.get(i);
				buf.append(xprElement.getCond()).append(xprElement.getColname());
			}
			
		return buf.toString();
	}
	
	public String getVariable()
	{
		return variable;
	}

	public void setVariable(String variable)
	{
		this.variable = variable;
	}
}

package com.beltevex.lyteRAD.trigger;

import com.beltevex.lyteRAD.DatabaseException;
import com.beltevex.lyteRAD.Element;
import com.beltevex.lyteRAD.LinkElement;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.math.Expression;
import com.beltevex.lyteRAD.math.InvalidExpressionException;
import com.beltevex.lyteRAD.query.Query;
import com.beltevex.lyteRAD.query.QueryResult;

import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

/**
 * This trigger executes a mathematical expression combining values from linked
 * tables
 *
 */
public class MathTrigger extends Trigger implements Serializable{
    /**
     * Keeps the last computed value; a run that fails or stops early leaves the previous result.
     */
    double result = 0;
    String variable = "";

    /**
     * variable starts as the trigger name until setMathExpr finds a "name=" prefix.
     */
    public MathTrigger(String srcTableName, String fname){
        super (fname);
        sourceTablename = srcTableName;
        variable = fname;
    }

    private String mathExpr;
    static final long serialVersionUID = -4242938783018228404L;

    public static String getPromptDescription() {
        return "Calculate value from other fields";
    }

    @Override
    public int getType() {
        return MATHTRIGGER;
    }

    public String getVariable() {
        return variable;
    }

    public double getResult() {
        return result;
    }

    /**
     *  Eg var=$table1.field1$ + $table2.field2$
     * This simply moves over the equation and substitutes values where suitable
     */
    @Override
    public void execute(Record srcRec) {
        Logger.debug(this,getMathExpr());
        String localExpr = mathExpr;
        // An expression without $ placeholders is evaluated directly.
        if(localExpr.contains("$")==false){
        try {
            Expression mathExpr = new Expression(localExpr);
            result = mathExpr.getResult();
            Logger.debug(this, variable + "=" + result);
        } catch (InvalidExpressionException ex) {
            Logger.error(this, "erro evaluating expression", ex);
        }
        return;
        }
        // Splitting on $ gives tokens that alternate between literal text and placeholders, and
        // readingVariable flips after each token. For example, "$Orders.qty$*$Items.price$" yields
        // "Orders.qty", "*", "Items.price", and the first is a placeholder because the expression
        // starts with $.
        StringTokenizer strTok = new StringTokenizer(mathExpr, "$");
        boolean readingVariable = false;
        if(mathExpr.startsWith("$")){
            readingVariable = true;
        }
        while (strTok.hasMoreTokens()) {
            String token = strTok.nextToken();
            if (readingVariable) {
                //we have to get the value of this var and substitute back in, the calculate
                String replacement = null;
                // A placeholder without a dot is never substituted, so the expression is not
                // evaluated.
                if (token.contains(".")) {
                    String tablename = token.substring(0, token.indexOf("."));
                    String fieldname = token.substring(token.indexOf(".") + 1);
                    // The table name is compared case-insensitively, and the field is read from
                    // the triggering record.
                    if (tablename.equalsIgnoreCase(getSourceTablename()) == true) {
                        try {
                            replacement = srcRec.get(fieldname).toString();
                        } catch (DatabaseException ex) {
                            Logger.error(this, "error substituting values in expression", ex);
                        }
                    } else {
                        //this is a parent of the srcTable so we have to set things up a little differently
                        //we need to get to this virtual parent table.The join field should be in the _src table
                        MetaData md = Table.getHandle(getSourceTablename()).metaData;
                        LinkElement link = null;
                        boolean found = false;

                        // The first link column of the source table that points at the named table
                        // is used.
                        for (int i = 0; i < md.getNumColumns() && found == false; i++) {
                            Element element = md.getElement(i);
                            // type 6 is a link column
                            if (element.getType() == 6) {
                                if (((LinkElement) element).getLinkTable().equalsIgnoreCase(tablename)) {
                                    found = true;
                                    link = ((LinkElement) element);
                                }
                            }
                        }

                        if (found) {
                            //now find the join field in the table
                            try {
                                String fkey = srcRec.get(link.getName()).toString();
                                // An empty join key ends the whole run, and result keeps its old
                                // value.
                                if (fkey == null || fkey.isEmpty() == true) {
                                    return;
                                }
                                // we have the join key to the virtual parent table, so recreate the parent table record
                                //and get the replacement record
                                Table linkedDb = Table.getHandle(link.getLinkTable());
                                Query q = new Query(linkedDb.getTableName());
                                q.addQueryParameter(link.getLinkField(), fkey, '=', linkedDb.metaData.getColumnType(link.getLinkField()));
                                QueryResult qr = q.execute();
                                // Only the first matching parent row is used.
                                if (qr.getResultsIterator().hasNext() == true) {
                                    Record linkedRec = qr.getResultsIterator().next();
                                    replacement = linkedRec.get(fieldname).toString();
                                }

                            } catch (DatabaseException ex) {
                                Logger.error(this, "error fetching linked data", ex);
                            }
                        }

                    }
                }
                if (replacement != null) {
                    // Every occurrence of this placeholder is replaced. A placeholder with no
                    // value stays, so the final evaluation is skipped.
                    localExpr = localExpr.replace("$" + token + "$", replacement);
                }
                Logger.debug(this,localExpr);
                //If there are no remaining $ variables left, then try to calculate the result
                if(localExpr.indexOf('$')<0){
                    try {
                        Expression mathExpr = new Expression(localExpr);
                        result = mathExpr.getResult();
                        Logger.debug(this,variable +"="+result);
                    } catch (InvalidExpressionException ex) {
                        Logger.error(this, "erro evaluating expression", ex);
                    }

                }
            }
            readingVariable = !readingVariable;
        }

    }

    /**
     * @return the mathExpr
     */
    public String getMathExpr() {
        return mathExpr;
    }

    /**
     * @param mathExpr the mathExpr to set
     */
    public void setMathExpr(String mathExpr) {
        // For "total=a+b", variable becomes "total" and the expression "a+b". The name runs up to
        // the first "=" and is not trimmed.
        if (mathExpr.contains("=")) {
            variable = mathExpr.substring(0, mathExpr.indexOf("="));
            mathExpr = mathExpr.substring(mathExpr.indexOf("=") + 1);
        }
        this.mathExpr = mathExpr;
    }

    /**
     * Returns only the expression, without the variable name.
     */
    @Override
    public String toString() {
        return mathExpr;
    }

}

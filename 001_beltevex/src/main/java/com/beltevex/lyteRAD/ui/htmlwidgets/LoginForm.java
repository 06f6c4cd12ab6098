/*
 * Renders a sign-in form and checks the credentials that the form posts. render builds a form that
 * posts the fields "name" and "password" to /Auth. verify parses that URL-encoded body and looks
 * the user up, then the user's role, through Config.permissions. When both are found, verify
 * returns a string carrying a freshly generated random key; in every other case it returns null.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.permissions.User;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class LoginForm extends AbstractWidget {

    /**
     * One SecureRandom is shared by all instances and draws every key character. KEY_CHARS holds
     * 62 letters and digits, and KEY_LENGTH fixes each key at 32 of them.
     */
    private static final SecureRandom KEY_RANDOM = new SecureRandom();
    private static final String KEY_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final int KEY_LENGTH = 32;

    @Override
    public String getDescription() {
        return "LoginForm";
    }

    @Override
    public String getName() {
        return "LoginForm";
    }

    
     @Override
    public HTMLWidgetResponse render(String paramStr) {
        StringBuilder form = new StringBuilder();
        String compid=null;
        // Every widget parameter is logged at debug level, and the value of the last parameter
        // named COMPID (matched case-insensitively) is kept.
        if(widgetParameters!=null)
            {
            Iterator itr=widgetParameters.listIterator();
            while(itr.hasNext())
            {
                WidgetParameter param=(WidgetParameter)itr.next();
                Logger.debug(this, param.toString());
                if(param.getName().equalsIgnoreCase("COMPID"))
                    {
                    compid=param.getValue().toString();
                    }
            }
        }
        // The field names "name" and "password" are the keys that verify looks for in the posted
        // body.
        form.append("<form name=\"login\" method=\"post\" action=\"/Auth\">");
        form.append("<table class=\"dialogbox\"><th colspan=\"2\" align=\"center\">Sign in</th><tr><td>Username</td><td><input type=\"text\" name=\"name\" size=\"20\" value=\"guest\" class=\"textfld\"></td></tr>");
        form.append("<tr><td>Password</td><td><input type=\"password\" name=\"password\" size=\"20\" value=\"guest\" class=\"textfld\"></td></tr>");
        form.append("<tr><td></td><td align=\"right\"><input type=\"submit\" name=\"Submit\" value=\"Login\" class=\"textfld\"></td></tr></table>");
        form.append("<br><br><br>");
        HTMLWidgetResponse res=new HTMLWidgetResponse();
        // A response code of 0 comes with the form HTML as the body text.
        res.response=0;
        res.responseStr=form.toString();
        return res;
    }

    public ImageIcon getIcon() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

   

    /**
     * paramStr must be non-null. The first check is only a substring test, so a body such as
     * "username=x&password=y" passes it, but the exact-name matching below then leaves username
     * null.
     */
    public String verify(String paramStr) {
        String valid = null;
        if (!paramStr.isEmpty() && paramStr.contains("name") && paramStr.contains("password")) {
            try {
                StringTokenizer strtok = new StringTokenizer(paramStr, "&");
                String username = null, password = null;
                while (strtok.hasMoreTokens()) {
                    String token = strtok.nextToken();
                    // Each token is split at its first '=', and the value is URL-decoded as
                    // ISO-8859-1; "name=bob&password=a%26b" yields "bob" and "a&b". A token with
                    // no '=' makes substring(0, -1) throw, which the catch below logs, and the
                    // method returns null.
                    String value = URLDecoder.decode(token.substring(token.indexOf("=") + 1), "ISO-8859-1");
                    String colname = token.substring(0, token.indexOf("="));
                    if (colname.equalsIgnoreCase("name")) {
                        username = value;
                    } else if (colname.equalsIgnoreCase("password")) {
                        password = value;
                    }
                }

                // Both fields must be present, the user must resolve from the pair, and that
                // user's role must resolve too; any missing step leaves the result null.
                if (username != null && password != null) {
                    User user = Config.permissions.getUser(username, password);
                    if (user != null) {
                        Role role = Config.permissions.getRole(user.getRole());
                        if (role != null) {
                            String key = genKey(username);
                            // The result is the prefix, the key length, "=" and the key, so with a
                            // 32-character key it reads "VALID_ABIKI_KEY_32=" followed by the key.
                            valid = "VALID_ABIKI_KEY_" + key.length() + "=" + key;
                        }
                    }
                }

            } catch (Exception ex) {
                Logger.error(this, "error adding record", ex);
            }
        }
        return valid;
    }

    /**
     * Builds the key by drawing 32 characters independently and uniformly from the 62 in
     * KEY_CHARS.
     */
    private String genKey(String username) {
        StringBuilder key = new StringBuilder(KEY_LENGTH);
        for (int i = 0; i < KEY_LENGTH; i++) {
            key.append(KEY_CHARS.charAt(KEY_RANDOM.nextInt(KEY_CHARS.length())));
        }
        return key.toString();
    }

}

/*
 * Renders a fixed sign-in form that posts name and password fields to /Auth, and checks such a
 * submission in verify. verify splits the query string on '&' and '=', then accepts only when
 * Config.permissions returns a user for the pair and that user's role also resolves; every other
 * outcome, including exceptions, yields false.
 */
package com.beltevex.lyteRAD.ui.htmlwidgets;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.permissions.Role;
import com.beltevex.lyteRAD.permissions.User;
import com.beltevex.lyteRAD.ui.widgets.WidgetParameter;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.ImageIcon;

public class LoginForm extends AbstractWidget {

    public LoginForm() {
    }

    @Override
    public String getDescription() {
        return "LoginForm";
    }

    @Override
    public String getName() {
        return "LoginForm";
    }

    @Override
    public String render(String paramStr) {
        StringBuilder form = new StringBuilder();
        String compid = null;
        // The null check lets the form render before any widget parameters are set.
        if (widgetParameters != null) {
            Iterator itr = widgetParameters.listIterator();
            while (itr.hasNext()) {
                WidgetParameter param = (WidgetParameter) itr.next();
                Logger.debug(this, param.toString());
                if (param.getName().equalsIgnoreCase("COMPID")) {
                    compid = param.getValue().toString();
                }
            }
        }
        // The field names name and password are the keys verify looks for.
        form.append("<form name=\"login\" method=\"post\" action=\"/Auth\">");
        form.append("<table class=\"dialogbox\"><th colspan=\"2\" align=\"center\">Sign in</th><tr><td>Username</td><td>" +
                "<input type=\"text\" name=\"name\" size=\"20\" value=\"\" class=\"textfld\"></td></tr>");
        form.append("<tr><td>Password</td><td>" +
                "<input type=\"password\" name=\"password\" size=\"20\" value=\"\"" +
                " class=\"textfld\"></td></tr>");
        form.append("<tr><td></td><td align=\"right\">" +
                "<input type=\"submit\" name=\"Submit\" value=\"Login\" class=\"textfld\"></td></tr></table>");
        return form.toString();
    }

    public ImageIcon getIcon() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Returns true only for a found user with a resolvable role. A null paramStr throws from
     * isEmpty, which sits outside the try, while input lacking either substring returns false at
     * once.
     */
    public boolean verify(String paramStr) {
        boolean valid = false;
        if (!paramStr.isEmpty() && paramStr.contains("name") && paramStr.contains("password")) {
            try {
                StringTokenizer strtok = new StringTokenizer(paramStr, "&");
                String username = null;
                String password = null;
                // A repeated field keeps its last value; a token without '=' makes substring(0,
                // -1) throw, which the catch turns into false.
                while (strtok.hasMoreTokens()) {
                    String token = strtok.nextToken();
                    String value = token.substring(token.indexOf("=") + 1);
                    String colname = token.substring(0, token.indexOf("="));
                    if (colname.equalsIgnoreCase("name")) {
                        username = value;
                    } else if (colname.equalsIgnoreCase("password")) {
                        password = value;
                    }
                }
                if (username != null && password != null) {
                    // A found user is still rejected when getRole returns null for the user's role
                    // name.
                    User user = Config.permissions.getUser(username, password);
                    if (user != null) {
                        Role role = Config.permissions.getRole(user.getRole());
                        if (role != null) {
                            valid = true;
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(this, "error adding record", ex);
            }
        }
        return valid;
    }

    
}

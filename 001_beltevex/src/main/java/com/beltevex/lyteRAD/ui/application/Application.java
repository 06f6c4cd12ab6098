/*
 * Holds an application's components and display settings, and stores them as one serialized zip
 * entry in an ".app" file under the configured application path. saveObjects writes a fixed order
 * of objects: workspace, template, owner, component count, splash image, each component,
 * description, icon, four flags and the dashboard snippet. load reads them back in that same order
 * and also accepts older files that lack the owner or splash entries. The write order in
 * saveObjects and the read order in load must stay in step, so a new field has to be appended at
 * the end on both sides.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.UITemplate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Top-level object for the application. Contains the list of components that make up the application.
 */
public class Application {

    /**
     * Holds AppComponent entries in insertion order; save writes them in this order and load
     * replaces the Vector with a fresh one before reading.
     */
    private Vector components;
    /**
     * Never written by save or read by load, so it only lives for the lifetime of this object.
     */
    private List widgets;
    private String applicationName;
    private UITemplate template;
    private String workspace;
    /**
     * Default kept unless a setter changes it or a loaded file supplies a String in the splash
     * slot.
     */
    private String splashImage = "MyApp.png";
    private String icon = "java_src.png";

    private String description = "";

    private String theme = "";

    private String owner = "";
    private boolean webService;
    private boolean maximize;
    private boolean freeForProUsers = false;
    private boolean enabled = true;
    private String dashboardSnippet = "";

    /**
     * Starts in the "default" workspace with the "DEFAULT" template already loaded.
     */
    public Application(String appName) {
        this.applicationName = appName;
        this.workspace = "default";
        this.components = new Vector();
        this.template = new UITemplate();
        template.load("DEFAULT");

    }

    /**
     * Unlike the other constructor, template stays null here until load reads one from a file, so
     * saving before loading writes a null template.
     */
    public Application(String appName, String wrkspace) {

        this.applicationName = appName;
        this.workspace = wrkspace;
        this.components = new Vector();

    }

    public void addComponent(AppComponent appComp) {
        this.getComponents().add(appComp);
    }

    /**
     * The application name doubles as the file name, so renaming the application changes which
     * file is written.
     */
    public void save() {

        saveObjects(this.getComponents(), applicationName);

    }

    public boolean isWebService() {
        return webService;
    }

    public void setWebService(boolean websvc) {
        this.webService = websvc;
    }

    void setMaximize(boolean maximize) {
        this.maximize = maximize;
    }

    boolean getMaximize() {
        return this.maximize;
    }

    boolean getFreeForProUsers() {
        return this.freeForProUsers;
    }

    void setFreeProUsers(boolean val) {
        this.freeForProUsers = val;
    }

    private void saveObjects(List objs, String filename) {

        ZipOutputStream zstream = null;
        try {

            // For a name "MyApp" the file is the application path followed by "MyApp.app", and the
            // single entry inside is named "MyApp".
            zstream = new ZipOutputStream(new FileOutputStream(Config.getApplicationPath() + filename + ".app"));
            ZipEntry ze = new ZipEntry(filename);
            zstream.putNextEntry(ze);

            ObjectOutputStream ostream = new ObjectOutputStream(zstream);

            ostream.writeObject(this.workspace);
            ostream.writeObject(template);
            ostream.writeObject(owner);
            Logger.debug(this, "Saving App Owner: " + owner);
            // The count sits between owner and splash image; load relies on these positions to
            // recognise older files, so the order must not move.
            ostream.writeObject(new Integer(objs.size()));
            ostream.writeObject(splashImage);
            for (int i = 0; i < objs.size(); i++) {
                ostream.writeObject(objs.get(i));
            }

            Logger.debug(this, "Description: " + description);
            ostream.writeObject(description);
            ostream.writeObject(getIcon());
            ostream.writeObject(new Boolean(webService));
            ostream.writeObject(new Boolean(maximize));
            ostream.writeObject(new Boolean(freeForProUsers));
            Logger.debug(this, "APP ENABLED=" + enabled);
            ostream.writeObject(new Boolean(enabled));
            ostream.writeObject(dashboardSnippet);
            // The finally block closes the stream again on the error path; on success it is
            // already closed.
            zstream.closeEntry();
            zstream.close();

        } catch (Exception e) {
            // Failures are logged and rethrown as unchecked, so callers of save see them, unlike
            // load, which only logs.
            Logger.error(this, "Application Write Error: ", e);
            throw new RuntimeException("Application Write Error", e);
        } finally {
            if (zstream != null) {
                try {
                    zstream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Sets the workspace on Table before reading; the workspace field itself is then overwritten
     * from the file.
     */
    public void load(String appName, String workspace) {

        Table.setWorkspace(workspace);
        load(appName);
    }

    /**
     * Any read or cast error is logged and swallowed, leaving fields read so far updated and the
     * rest unchanged.
     */
    public void load(String appName) {
        ZipInputStream zistream = null;
        try {
            Logger.debug(this, "loading appName: " + appName + ".app");

            zistream = new ZipInputStream(
                    new FileInputStream(Config.getApplicationPath() + appName
                            + ".app"));
            // Moves to the first entry without checking its name, since save writes only one.
            zistream.getNextEntry();

            ObjectInputStream istream = new ObjectInputStream(zistream);

            this.workspace = (String) istream.readObject();
            Logger.debug(this, "workspace=" + workspace);

            // read standard UI properties
            template = (UITemplate) istream.readObject(); // template
            // Newer files hold the owner String here; older files hold the Integer count, which is
            // kept in object for the next step.
            Object object = istream.readObject();
            if (object instanceof String) {
                owner = (String) object;
                object = null;
            }
            Logger.debug(this, "Loading App Owner: " + owner);

            // older projects have no owner entry, so the object read is already the count
            Integer numObjs = null;
            // A non-null object means the owner was absent and this value is already the component
            // count.
            if (object != null) {
                numObjs = (Integer) object;
            } else {
                numObjs = (Integer) istream.readObject();// read number
                // of objects
            }

            Logger.debug(this, "numObjs :" + numObjs);

            this.components = new Vector();
            this.applicationName = appName;
            int startFrom = 0;
            // In newer files this slot is the splash image; in older ones it is the first
            // component.
            object = istream.readObject();
            if (object instanceof String) {
                splashImage = (String) object;
                Logger.debug(this, "App: Splash=" + splashImage);
            } else {
                // old Projects
                startFrom = 1;
                this.getComponents().add((AppComponent) object);
            }
            for (int i = startFrom; i < numObjs.intValue(); i++) {
                Logger.debug(this, String.valueOf(i));

                this.getComponents().add((AppComponent) istream.readObject());

            }
            object = null;
            // Each trailing field is optional: a null keeps the current value, and a shorter older
            // file throws at the end of the stream, which the catch swallows, leaving the
            // remaining defaults.
            if ((object = istream.readObject()) != null) {
                description = object.toString();
                Logger.debug(this, "Description: " + description);
            } else {
                object = null;
            }

            if ((object = istream.readObject()) != null) {
                this.setIcon(object.toString());
                Logger.debug(this, "icon: " + this.icon);
            } else {
                object = null;
            }

            if ((object = istream.readObject()) != null) {
                // A non-Boolean here throws ClassCastException, which ends loading at this field.
                this.webService = ((Boolean) object).booleanValue();
                Logger.debug(this, "webService: " + this.webService);
            } else {
                object = null;
            }

            if ((object = istream.readObject()) != null) {
                maximize = ((Boolean) object).booleanValue();

                Logger.debug(this, "maximize: " + this.maximize);
            }
            // FREE PRO User
            if ((object = istream.readObject()) != null) {
                freeForProUsers = ((Boolean) object).booleanValue();

                Logger.debug(this, "freeForProUsers: " + this.freeForProUsers);
            }

            if ((object = istream.readObject()) != null) {
                enabled = ((Boolean) object).booleanValue();

                Logger.debug(this, "enabled: " + this.enabled);
            }

            if ((object = istream.readObject()) != null) {
                // A non-String value is ignored and the previous snippet is kept.
                if (object instanceof String) {
                    this.dashboardSnippet = object.toString();
                }

                Logger.debug(this, "dashboardSnippet: " + this.dashboardSnippet);
            }
            Logger.debug(this, "END");
            zistream.close();

        } catch (Exception e) {

            Logger.error(this, "Application: Load App err ", e);

        } finally {
            if (zistream != null) {
                try {
                    zistream.close();
                } catch (IOException ignored) {
                }
            }
        }

    }

    /**
     * Returns the live Vector, so callers changing it change what save writes.
     */
    public Vector getComponents() {
        return components;
    }

    public void setComponents(Vector comps) {
        components = comps;
    }

    public UITemplate getTemplate() {
        return template;
    }

    public String getApplicationName() {
        return applicationName;
    }

    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getWorkspace() {
        return this.workspace;
    }

    public void setWorkspace(String workspace) {
        this.workspace = workspace;
    }

    /**
     * Sets the same field as setSplashImage.
     */
    public void setSplashScreen(String image) {
        this.splashImage = image;
    }

    public String getSplashImage() {

        return this.splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }

    public List getWidgets() {
        return widgets;
    }

    public void setWidgets(List widgets) {
        this.widgets = widgets;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return this.description;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String newOwner) {
        this.owner = newOwner;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enable) {
        this.enabled = enable;
    }

    public String getDashboardSnippet() {
        return dashboardSnippet;
    }

    public void setDashboardSnippet(String txt) {

        dashboardSnippet = txt;
    }

}

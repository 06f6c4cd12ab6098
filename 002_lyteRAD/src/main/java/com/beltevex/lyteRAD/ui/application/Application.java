/*
 * Holds an application's name, workspace, UI template, AppComponent list and display options. It
 * stores them as Java-serialized objects in a single zip entry of a file under the application
 * path, named after the application with .app added. save and load depend on one fixed order:
 * workspace, template, owner, component count, splash image, the components, description, icon,
 * and three Booleans for web service, maximize and pro-user access. load also accepts files that
 * lack the owner or the splash image by checking the type of what it reads. A failed save logs and
 * throws, while a failed load only logs.
 */
package com.beltevex.lyteRAD.ui.application;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.UITemplate;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Application {

    /**
     * Raw Vector whose elements save writes one by one and load casts back to AppComponent, so
     * only AppComponent objects belong here.
     */
    private Vector components;
    /**
     * Neither save nor load touches this list, so it lives only in memory.
     */
    private List widgets;
    private String applicationName;
    private UITemplate template;
    private String workspace;
    private String splashImage = "MyApp.png";
    private String icon = "java_src.png";
    private String description = "";
    private String theme = "";
    private String owner = "";
    private boolean webService;
    private boolean maximize;
    private boolean freeForProUsers = false;

    /**
     * Only this constructor loads the DEFAULT template; the two-argument one leaves template null
     * until load reads one from a file.
     */
    public Application(String appName) {
        applicationName = appName;
        workspace = "default";
        components = new Vector();
        template = new UITemplate();
        template.load("DEFAULT");
    }

    public Application(String appName, String wrkspace) {
        applicationName = appName;
        workspace = wrkspace;
        components = new Vector();
    }

    public void addComponent(AppComponent appComp) {
        getComponents().add(appComp);
    }

    public void save() {
        saveObjects(getComponents(), applicationName);
    }

    boolean isWebService() {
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
        return freeForProUsers;
    }

    void setFreeProUsers(boolean val) {
        freeForProUsers = val;
    }

    /**
     * The entry takes the application name, and the count is written before the splash image so
     * load can tell the old and new layouts apart. Any new field must be appended after the last
     * Boolean here and read at the same point in load.
     */
    private void saveObjects(List objs, String filename) {
        ZipOutputStream zstream = null;
        try {
            // Creates or replaces the .app file, which is the file AppNameWizardStep checks before
            // asking about overwriting.
            zstream = new ZipOutputStream(new FileOutputStream(Config.getApplicationPath() + filename + ".app"));
            ZipEntry ze = new ZipEntry(filename);
            zstream.putNextEntry(ze);

            ObjectOutputStream ostream = new ObjectOutputStream(zstream);

            ostream.writeObject(workspace);
            ostream.writeObject(template);
            ostream.writeObject(owner);
            Logger.debug(this, "Saving App Owner: " + owner);

            ostream.writeObject(new Integer(objs.size()));
            ostream.writeObject(splashImage);

            for (int i = 0; i < objs.size(); i++) {
                ostream.writeObject(objs.get(i));
            }
            Logger.debug(this, "Description: " + this.description);
            ostream.writeObject(this.description);
            ostream.writeObject(getIcon());
            ostream.writeObject(new Boolean(webService));
            ostream.writeObject(new Boolean(maximize));
            ostream.writeObject(new Boolean(freeForProUsers));

            zstream.closeEntry();
            zstream.close();
        } catch (Exception e) {
            Logger.error(this, "Application Write Error: ", e);
            throw new RuntimeException("Application Write Error", e);
        } finally {
            if (zstream != null) {
                try {
                    zstream.close();
                } catch (Exception ce) {
                    Logger.error(this, "Application Write Error: ", ce);
                }
            }
        }
    }

    /**
     * Sets the workspace on Table before reading, but the loaded file then overwrites this
     * object's own workspace field with the one it stored.
     */
    public void load(String appName, String workspace) {
        Table.setWorkspace(workspace);
        load(appName);
    }

    public void load(String appName) {

        ZipInputStream zistream = null;
        try {
            Logger.debug(this, "loading appName: " + appName + ".app");
            zistream = new ZipInputStream(new FileInputStream(Config.getApplicationPath() + appName + ".app"));
            // Reads only the first entry, whatever its name.
            zistream.getNextEntry();
            ObjectInputStream istream = new ObjectInputStream(zistream);
            workspace = (String) istream.readObject();
            Logger.debug(this, "workspace=" + workspace);

            // need to rework this to account for the OLD formats - Owner changes etc
            template = (UITemplate) istream.readObject(); // read actual TEMPLATE UI

            // Files without an owner hold the Integer count here, so that object is kept and used
            // as the count; a String is the owner, and the count follows it.
            Object object = istream.readObject(); // read next obj i.e. OWNER
            if (object instanceof String) {
                owner = (String) object;
                object = null;
            }

            Logger.debug(this, "Loading App Owner: " + owner);

            Integer numObjs = null;

            if (object != null) {
                numObjs = (Integer) object; // this was written before switching in owner
            } else {
                numObjs = (Integer) istream.readObject(); // read next obj
            }
            Logger.debug(this, "numObjs :" + numObjs);
            components = new Vector();
            this.applicationName = appName;

            // read in AppComponents
            // first component could be a String - splashscreen, 
            // else AppComponent 
            // if its a String it is a SplashScreen value
            object = istream.readObject(); // splash image String or first AppComponent
            // Example: with a count of 3 and a String here, the splash is set and three components
            // follow. With an AppComponent here, the file has no splash, so that object is
            // component 0 and the loop reads two more.
            int startFrom = 0;
            if (object instanceof String) {
                splashImage = (String) object;
                Logger.debug(this, "App: Splash=" + splashImage);
            } else {
                startFrom = 1;

                getComponents().add((AppComponent) object);
            }

            for (int i = startFrom; i < numObjs.intValue(); i++) {
                Logger.debug(this, String.valueOf(i));
                getComponents().add((AppComponent) istream.readObject());
            }

            // read in any other saved object (App description String)
            object = null;
            // A null stored here leaves the current value; a null stored for a Boolean below
            // likewise leaves its flag unchanged.
            if ((object = istream.readObject()) != null) {
                description = object.toString();
                Logger.debug(this, "Description: " + description);
            }
            object = null;
            if ((object = istream.readObject()) != null) {
                setIcon(object.toString());
                Logger.debug(this, "icon: " + icon);
            }

            // Webservice option
            object = null;
            if ((object = istream.readObject()) != null) {
                webService = (Boolean) object;
                Logger.debug(this, "webService: " + webService);
            }
            
            if ((object = istream.readObject()) != null) {
                maximize = (Boolean) object;
                Logger.debug(this, "maximize: " + maximize);
            }

            if ((object = istream.readObject()) != null) {
                freeForProUsers = (Boolean) object;
                Logger.debug(this, "freeForProUsers: " + freeForProUsers);
            }

            Logger.debug(this, "END");
            zistream.close();
        } catch (Exception e) {
            Logger.error(this, "Application: Load App err ", e);
        } finally {
            if (zistream != null) {
                try {
                    zistream.close();
                } catch (Exception ce) {
                    Logger.error(this, "Application: Load App err ", ce);
                }
            }
        }
    }

    /**
     * Returns the live Vector, so callers that add to it change what save writes.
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

    /**
     * Also decides the file name save writes to.
     */
    public void setApplicationName(String applicationName) {
        this.applicationName = applicationName;
    }

    public String getWorkspace() {
        return workspace;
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
        return splashImage;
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
        return description;
    }

    /**
     * @return the icon
     */
    public String getIcon() {
        return icon;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * @return the owner
     */
    public String getOwner() {
        return owner;
    }

    /**
     * @param newOwner the owner to set
     */
    public void setOwner(String newOwner) {
        this.owner = newOwner;
    }
}

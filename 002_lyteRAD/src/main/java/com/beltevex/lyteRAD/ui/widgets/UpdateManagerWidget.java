/*
 * Collects update descriptors added through addUpdateParam and answers whether any has an update,
 * describes them and sums their file sizes. performUpdate runs each available update, serializes
 * the collected results to a restart file under LSHOME, starts the bundled Java runtime on the
 * UpdateManager jar and exits this JVM. Every query walks the one shared list in insertion order.
 */
package com.beltevex.lyteRAD.ui.widgets;

import java.io.File;

import javax.swing.JLabel;

/**
 *UpdateManagerWidget.java
 *Widget to manage all the updates a given application may receive from time to time
 *each update is a separate UpdateParams entry
 */
public class UpdateManagerWidget extends AbstractWidget {
    /**
     * Holds UpdateParams objects; elements are cast on each read.
     */
    private java.util.Vector updParams = new java.util.Vector();

    public UpdateManagerWidget(boolean preview){
        super(preview);
        add(new JLabel("No Preview Available"));
    }

    /**
     * Stops at the first descriptor that reports an update; an empty list gives false.
     */
    public boolean upDatesAvailable(){
        boolean available = false;
        for(int i=0;i<updParams.size();i++){
            if(((UpdateParams)updParams.elementAt(i)).updateAvailable()){
                available = true;
                break;
            }
        }
        return available;
    }

    public boolean performUpdate() throws Exception{
        boolean success = false;
        java.util.Vector updateFiles = new java.util.Vector();
        try{
            for(int i=0;i<updParams.size();i++){
                if(((UpdateParams)updParams.elementAt(i)).updateAvailable()){
                    // Only descriptors with an available update contribute a result, kept in list
                    // order.
                    updateFiles.add(((UpdateParams)updParams.elementAt(i)).performUpdate());
                }
            }
            success = true;
            //write the restart file
            File f = new File(com.beltevex.lyteRAD.Config.LSHOME+java.io.File.separator+"restart");
            java.io.FileOutputStream out = new java.io.FileOutputStream(f);
            java.io.ObjectOutputStream outObj = new java.io.ObjectOutputStream(out);
            outObj.writeObject(updateFiles);
            outObj.close();
            out.close();
            java.lang.StringBuffer params = new java.lang.StringBuffer();
            params.append("-DLSHOME=\""+com.beltevex.lyteRAD.Config.LSHOME+"\""+" -DJAVAHOME=\""+
                          com.beltevex.lyteRAD.Config.JAVAHOME+"\""+" -DLAUNCHFILE="+com.beltevex.lyteRAD.utils.Utils.getLauncherName()+" ");
            params.append(" -classpath \""+com.beltevex.lyteRAD.Config.LSHOME+File.separator+"lib"+File.separator+"UpdateManager.jar"+"\"");
            params.append(" com.app.autoupdate.UpdateManager");
            //prefix the bundled java executable
            params.insert(0,com.beltevex.lyteRAD.Config.LSHOME+File.separator+"jre"+File.separator+"bin"+File.separator+"java ");
            //start the updater and quit
            String command = params.toString();
            // Each array element goes to the new process as its own argument, so paths with spaces
            // need no quoting.
            java.lang.Runtime.getRuntime().exec(new String[]{
                com.beltevex.lyteRAD.Config.LSHOME+File.separator+"jre"+File.separator+"bin"+File.separator+"java",
                "-DLSHOME="+com.beltevex.lyteRAD.Config.LSHOME,
                "-DJAVAHOME="+com.beltevex.lyteRAD.Config.JAVAHOME,
                "-DLAUNCHFILE="+com.beltevex.lyteRAD.utils.Utils.getLauncherName(),
                "-classpath",
                com.beltevex.lyteRAD.Config.LSHOME+File.separator+"lib"+File.separator+"UpdateManager.jar",
                "com.app.autoupdate.UpdateManager"});
            // Ends this JVM once the updater has been started, so on the success path the method
            // does not return to its caller.
            System.exit(0);
        }
        catch(Exception ex){
            // Rethrows unchanged; a failure in any update or in the file write reaches the caller
            // before System.exit.
            throw ex;
        }
        return success;
    }


    /**
     * Appends every line of each available update's info, each followed by a newline; e.g. lines
     * "a" and "b" give "a\nb\n".
     */
    public String updateInfo(){
        StringBuffer updBuffer = new StringBuffer();
        for(int i=0;i<updParams.size();i++){
            if(((UpdateParams)updParams.elementAt(i)).updateAvailable()){
                String[] updStr = ((UpdateParams)updParams.elementAt(i)).upDateInfo();
                for(int j=0;j<updStr.length;j++){
                    updBuffer.append(updStr[j]+"\n");
                }
            }
        }
        return updBuffer.toString();
    }

    public long getUpdateFileSize(){
        long fileSize = 0;
        for(int i=0;i<updParams.size();i++){
            // Sums the sizes of all descriptors, including those without an available update.
            fileSize += ((UpdateParams)updParams.elementAt(i)).getUpdateFileSize();
        }
        return fileSize;
    }

    public void addUpdateParam(UpdateParams updParam){
        updParams.add(updParam);
    }

    public String getDescription() {
        return "UpdateManagerWidget";
    }
    public String getName() {
        return "UpdateManagerWidget";
    }
    /**
     * Does nothing; this widget builds no view when rendered.
     */
    public void render() {
    }
    public javax.swing.ImageIcon getIcon(){
        return null;
    }
}

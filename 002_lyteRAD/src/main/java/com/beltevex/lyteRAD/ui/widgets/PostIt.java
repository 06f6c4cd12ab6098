/*
 * A hidden widget whose render() reads its TABLENAME, CONTENT and REPORTNAME parameters and opens
 * a new PostItWidget with them. show() renders again when that window exists but is not showing.
 */
package com.beltevex.lyteRAD.ui.widgets;

import com.beltevex.lyteRAD.Logger;

import java.util.Iterator;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Simple widget to display text messages like a PostIt note
 *
 */
public class PostIt extends AbstractWidget{

    /**
     * Unlike tablename and content, this is a field, so a REPORTNAME from an earlier render still
     * applies when a later parameter list omits it.
     */
    String reportname;
    private PostItWidget postIt=null;

    public PostIt(boolean preview) {
        super(preview);
        add(new JLabel("No Preview Available"));
    }

    @Override
    public String getDescription() {return "PostIt style stickies on the desktop. A mini widget that can be used for viewing small bits of information.";
    }

    @Override
    public String getName() {return "PostIt style stickies";}

    @Override
    public void render() {

        // widgetParameters must be set before render(); tablename and content stay null if their
        // parameters are absent.
        Iterator itr=widgetParameters.listIterator();
        String tablename=null;
        String content=null;
        while (itr.hasNext()){
            WidgetParameter param=(WidgetParameter) itr.next();
            Logger.debug(this, param.toString());

            if (param.getName().equalsIgnoreCase("TABLENAME")){
                tablename=param.getValue().toString();
            }
            if (param.getName().equalsIgnoreCase("CONTENT")){
                content=param.getValue().toString();
            }
            if (param.getName().equalsIgnoreCase("REPORTNAME")){
                reportname=param.getValue().toString();
            }                        
        }

        postIt=null;

        // The three-argument constructor is used when a report name is known, the two-argument one
        // otherwise.
        if (reportname!=null){
            postIt=new PostItWidget(tablename, content, reportname);
        }else
            postIt=new PostItWidget(tablename, content);
        
        postIt.setVisible(true);
    }

    @Override
    public void show() {
        // Before the first render postIt is null, so this does nothing; each re-render builds a
        // new PostItWidget.
        if (postIt!=null && !postIt.isShowing())
            render();
    }

    public ImageIcon getIcon(){return new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/note.png"));}

    @Override
    public boolean isHidden() { return true; }
}

package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.Table;

import javax.swing.JOptionPane;

/**
 * Wizard flow control class  
 *
 */
public abstract class Wizard {     
    
	/**
	 * Holds the steps in order. The current step's action runs only when moving forward, in
	 * next().
	 */
	protected Flow flow;
    protected WizardFrame wf;
    
    /**
     * Workspace remembered by saveWorkspace. It is null unless saveWorkspace was called.
     */
    protected String originalWorkspace = null;
    
	public Wizard() {
	    flow = new Flow();
	}
	
    /**
     * Call this before steps run, because a type-2 parameter switches Table's workspace as soon as
     * it is gathered.
     */
    protected void saveWorkspace() {
        originalWorkspace = Table.getWorkspace();
    }

    /**
     * Go to next step. Executes action of current step before rendering next step.  
     */
    public void next() {
        try {
            if (flow.currentStep != null) {
                flow.currentStep.action();
            }
               
            if (flow.hasNext()) {
                wf.render(flow.next());
            } else {
                // Puts the saved workspace back on a normal finish. When an action throws,
                // the error path below restores it as well before disposing the frame.
                if (originalWorkspace != null) 
                    Table.setWorkspace(originalWorkspace);
                wf.dispose();
            }
        } catch (WizardException ex) {
            Logger.error(this, "Error in wizard action", ex);
            JOptionPane.showMessageDialog(wf, "Error in wizard action: " + ex.getMessage());
            if (originalWorkspace != null) 
                Table.setWorkspace(originalWorkspace);
            wf.dispose();
        }
    }
    
    /**
     * Go to previous step if possible. 
     */
    public void prev() {
        if (flow.hasPrev()) {
            wf.render(flow.prev());
        }
    }
    
    /**
     * Must run before next() or prev(), since both use wf.
     */
    protected void show() {
        wf = new WizardFrame(this);        
        wf.setVisible(true);            
    }
}

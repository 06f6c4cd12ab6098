/*
 * Shows one wizard step at a time and copies the user's entries back into that step's parameters.
 * render rebuilds the options panel from the step's parameter list, creates an input for each
 * parameter type and records most inputs in paramComponents in parameter order. gatherData later
 * walks the same list in the same order to read those inputs back. Both buttons gather first; Next
 * then asks the step to validate before handing control to the Wizard, which runs the step action
 * and either calls render again or disposes this frame. Reading a workspace choice also switches
 * Table's workspace at once.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * WizardFrame.java
 * 
 * Main UI class used by wizard flows to display each step and capture results.
 * Assumption is that all controls are added to panel using Easy UI manerger. 
 * Each control added by a step is track. When results are captured each control is interpreted based
 * on specific class.  
 */
public class WizardFrame extends JFrame {
    private static final Color BLUE = new Color(200, 221, 242);
    
	/**
	 * The step now on screen, set by render and used by gatherData and the Next handler, so render
	 * must run before either button is pressed.
	 */
	Step step;
    /**
     * Gets next or prev only after this frame has stored the step's values.
     */
    Wizard flowController;
    
    Dimension defaultTextFieldSize = new Dimension(150,20);
    Dimension defaultButtonFieldSize = new Dimension(90,20);
    Dimension defaultTextAreaSize = new Dimension(200,60);
    
    /**
     * Holds the inputs for parameter types 1, 2, 4, 5, 7 and 8 in the order their parameters
     * appear. Types 3 and 6 use the widgetPanel and columnPanel fields instead, so gatherData must
     * not advance its index for them or the list falls out of step.
     */
    Vector paramComponents;
    ButtonGroup viewButtons;
    
    
    /** Creates new form WizardFrame */
    public WizardFrame(Wizard flowController) {
        this.flowController = flowController;
        
        // initComponents ends with pack, so getSize below returns the packed size used for
        // centring; the Theme colours set next replace the fixed blue set there.
        initComponents();
            	
    	getContentPane().setBackground(Theme.layer1);
    	optionsPanel.setBackground(Theme.background);
        helpText.setBackground(Theme.background);
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();        
        Dimension defaultDimension = getSize();        
        
        // Centres the frame. For a 1280x800 screen and a 440x400 frame, the origin is
        // ((1280-440)/2, (800-400)/2) = (420, 200).
        setBounds(
                (int) (screenSize.width - defaultDimension.getWidth()) / 2, 
                (int) (screenSize.height - defaultDimension.getHeight()) / 2, 
                (int) defaultDimension.getWidth(), 
                (int) defaultDimension.getHeight()
        );

    }
    
    /**
     * Creates and adds additional UI elements for each parameter
     * @param step
     */
    public void render(Step step) {
        // Kept so that gatherData reads values against the same step whose inputs are built here.
        this.step = step;
        
        if(step.getTitle() != null) 
        	titleText.setText(step.getTitle());
        else
        	titleText.setText("");
        	
        helpText.setText(step.getText());
        
        // The first step has no previous step, so Previous is hidden. A step with no next step
        // shows Finish, and Wizard.next then disposes the frame instead of rendering again.
        if (step.getPrevStep() == null) {
            prevButton.setVisible(false);
        } else {
            prevButton.setVisible(true);
        }
        if (step.getNextStep() == null) {
            nextButton.setText("Finish");
        } else {
            nextButton.setText("Next");
        }
        
        Iterator itr = step.getParamsIterator();
        // A fresh list and an emptied panel mean each render holds only the current step's inputs.
        paramComponents = new Vector();
        
        optionsPanel.removeAll();  
        
        // UI places the labels and inputs on optionsPanel; each parameter takes one row, closed by
        // nextRow at the end of the loop.
        UI ui = new UI(optionsPanel);
        
        WizardParameter param;
        while(itr.hasNext()) {
        	param = ((WizardParameter)itr.next());
        	
        	// The type picks the input: 1 text field, 2 workspace list, 3 widget checkboxes, 4
        	// fixed choices, 5 table list, 6 column panel, 7 file path with Browse, 8 multi-line
        	// text. Any other value adds nothing but still ends a row.
        	switch (param.getType()) {
            	case 1 :
            	    ui.add(new JLabel(param.getDisplayText()), 2, 1);
            	    JTextField tf = new JTextField();
            	    tf.setPreferredSize(defaultTextFieldSize);
            	    ui.add(tf, 2, 1);
                    
            	    // A value stored on an earlier visit is shown again, so moving back and
            	    // forward keeps what the user entered.
            	    if (param.getValue() != null )
            	        tf.setText(param.getValue().toString());
            		paramComponents.add(tf);
            		break;
	            case 2:
	                ui.add(new JLabel(param.getDisplayText()), 2, 1);
	                JComboBox wrkspace = new JComboBox();
	                wrkspace.setPreferredSize(defaultTextFieldSize);
	                              
	                // Offers the directory names under the application path in LSHOME as
	                // workspaces. A stored value that is not in the list leaves the selection
	                // unchanged, because a non-editable JComboBox ignores setSelectedItem for
	                // items it does not hold.
	                Vector items = Utils.getDirsOnly(Config.LSHOME +  File.separator + Config.applicationPath);
	                for (int i = 0; i < items.size(); i++)
	                    wrkspace.addItem(items.get(i));
	                ui.add(wrkspace, 2,1);

	                if (param.getValue() != null)
	                  wrkspace.setSelectedItem(param.getValue().toString());
	                
	                paramComponents.add(wrkspace);
	                break;
	            case 3:
	                // The field keeps only the last panel built, and gatherData reads that field
	                // for every type 3 parameter.
	                widgetPanel = new WidgetPanel();
	                
	                if(param.getValue() != null)
	                    widgetPanel.setSelection((ArrayList)param.getValue());
	                ui.add(widgetPanel, 4, 3);
	                break;
	            case 4 :
	                ui.add(new JLabel(param.getDisplayText()), 2, 1);
	                JComboBox choiceBox = new JComboBox();
	                
	                choiceBox.setPreferredSize(defaultTextFieldSize);
	                
	                // For this type getParamForParams must hold a String array, or the cast fails;
	                // null leaves the box empty.
	                String[] options = (String[])param.getParamForParams();
	                if (options != null) {
	                    for (int i = 0; i < options.length; i++) {
	                        choiceBox.addItem(options[i]);
	                    }
	                }
	                ui.add(choiceBox, 2,1);

	                if (param.getValue() != null )
	                	choiceBox.setSelectedItem(param.getValue().toString());
	                
	                paramComponents.add(choiceBox);
	                break;
	            case 5 :
	                ui.add(new JLabel(param.getDisplayText()), 2, 1);
	                JComboBox tables = new JComboBox();
	                tables.setPreferredSize(defaultTextFieldSize);
	                
	                // Lists the entries of the store path as table names.
	                String tabs[] = Utils.getDirListing(Config.getStorePath());
	                for (int i = 0; i < tabs.length; i++)
	                    tables.addItem(tabs[i]);
	                ui.add(tables, 2,1);
	                
	                if (param.getValue() != null )
	                	tables.setSelectedItem(param.getValue().toString());
	                
	                paramComponents.add(tables);
	                break;
	            case 6:
	                // The stored value must be MetaData; as with the widget panel, the field keeps
	                // the last panel built and gatherData reads it directly.
	                columnPanel = new ColumnPanel();

	                if(param.getValue() != null)
	                    columnPanel.setSelection((MetaData) param.getValue());
	                ui.add(columnPanel, 4, 3);
	                break;
            	case 7 :
            	    ui.add(new JLabel(param.getDisplayText()), 2, 1);
            	    JTextField tfname = new JTextField();
            	    tfname.setPreferredSize(defaultTextFieldSize);
            	    ui.add(tfname, 2, 1);
            	    if (param.getValue() != null )
            	        tfname.setText(param.getValue().toString());
            	    
                    JButton btBrowse = new JButton("Browse");
                    btBrowse.setPreferredSize(defaultButtonFieldSize);
                    // The Browse handler finds the field to fill through this client property, so
                    // one handler can serve any button.
                    btBrowse.putClientProperty(JTextField.class, tfname);
                    ui.addButton(btBrowse);
                    
            	    // The chooser settings sit in a single field that browse reads on click, so
            	    // they are those of the most recent type 7 parameter rendered.
            	    fcParams = (FileChooserParams) param.getParamForParams();
            	    if (fcParams != null) {
            	        // Only state 1 changes the start folder, taking the workspace from the
            	        // first type 2 parameter of the previous step.
            	        if (fcParams.getState() == 1) {
            	            // start in the workspace directory chosen on the previous step
            	            String wrkspcdir =  "";
            	            Step prevStep = step.getPrevStep();
            	            prevStep.getParamsIterator();
            	            Iterator previtr = prevStep.getParamsIterator();
            	            while (previtr.hasNext()){
            	                WizardParameter wparam = (WizardParameter)previtr.next();
            	                if (wparam.getType() == 2) {
            	                    wrkspcdir = (String)wparam.getValue();
            	                    break;
            	                }
            	            }
            	            // With no type 2 parameter on the previous step, wrkspcdir stays empty
            	            // and the result is the application path under LSHOME plus a
            	            // separator. Otherwise the workspace name goes directly after
            	            // applicationPath, before the final separator.
            	            wrkspcdir = Config.LSHOME +  File.separator + Config.applicationPath + wrkspcdir + File.separator;
            	            fcParams.setStartDir(wrkspcdir);
            	        }
            	    }
            	    
            	    btBrowse.addActionListener(new java.awt.event.ActionListener() {
            	        public void actionPerformed(java.awt.event.ActionEvent evt) {
            	            browseButtonActionPerformed(evt);
                        }
            	    });            
            	            	    
            		paramComponents.add(tfname);
                    break;
                case 8 :
                    ui.add(new JLabel(param.getDisplayText()), 2, 1);
                    // A wrapping area of five rows by twenty columns, whose shown size is fixed by
                    // the preferred size set next.
                    JTextArea ta = new JTextArea(5,20);
                    ta.setLineWrap(true);
                    ta.setPreferredSize(defaultTextAreaSize);
                    ui.add(ta, 2, 1);
                    if (param.getValue() != null )
                        ta.setText(param.getValue().toString());
                    paramComponents.add(ta);
                    break;
                default:
                    break;
            }
            ui.nextRow();
        }            	
        
        // The panel may already be visible, so after removeAll and the new additions it must lay
        // out and repaint again.
        optionsPanel.revalidate();
        optionsPanel.repaint();
        
   }

            
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        helpText = new JTextPane();
        nextButton = new JButton();
        prevButton = new JButton();
        optionsPanel = new JPanel();
        titleText = new JLabel();

        // Closing from the title bar disposes the frame without going through Wizard.next, so the
        // workspace restore there does not run on that path.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setBackground(new Color(200, 221, 242));
        helpText.setBackground(new Color(200, 221, 242));
        helpText.setEditable(false);
        helpText.setFont(new Font("Arial", 0, 14));
        jScrollPane1.setViewportView(helpText);

        // Icons are loaded from classpath resources under ui/icons.
        nextButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-next.png")));
        nextButton.setText("Next");
        nextButton.setBorderPainted(false);
        nextButton.setContentAreaFilled(false);
        nextButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                nextButtonActionPerformed(evt);
            }
        });

        prevButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/go-previous.png")));
        prevButton.setText("Previous");
        prevButton.setBorderPainted(false);
        prevButton.setContentAreaFilled(false);
        prevButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                prevButtonActionPerformed(evt);
            }
        });

        optionsPanel.setBackground(new Color(200, 221, 242));
        // Gives the empty options panel a preferred size of 404 by 95 before any step is rendered.
        GroupLayout optionsPanelLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsPanelLayout);
        optionsPanelLayout.setHorizontalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 404, Short.MAX_VALUE)
        );
        optionsPanelLayout.setVerticalGroup(
            optionsPanelLayout.createParallelGroup(GroupLayout.LEADING)
            .add(0, 95, Short.MAX_VALUE)
        );

        titleText.setFont(new Font("Arial", 1, 18));
        titleText.setForeground(new Color(102, 102, 102));
        titleText.setText("jLabel1");

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE)
                    .add(GroupLayout.TRAILING, optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(titleText)
                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(prevButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 182, Short.MAX_VALUE)
                        .add(nextButton, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );

        // Linking gives Previous and Next the same width, and the vertical link below gives them
        // the same height, so the footer keeps its shape when Next becomes Finish.
        layout.linkSize(new java.awt.Component[] {nextButton, prevButton}, GroupLayout.HORIZONTAL);

        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .addContainerGap()
                .add(titleText)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(nextButton)
                    .add(prevButton))
                .addContainerGap())
        );

        layout.linkSize(new java.awt.Component[] {nextButton, prevButton}, GroupLayout.VERTICAL);

        // pack sets the frame size from these layouts; the constructor relies on it for centring.
        pack();
    }

    /**
     * Values on the current step are stored before going back, so they reappear on return; this
     * path does no validation.
     */
    private void prevButtonActionPerformed(ActionEvent evt) {
        gatherData();
        flowController.prev();
    }

    /**
     * Gather params entered by user and copy value to step parameters.
     * Process is individual for each parameter.
     */
    private void gatherData() {
    	Iterator itr = step.getParamsIterator();
        // Index into paramComponents, advanced only for the types that render added to that list.
        int i =0;
        WizardParameter param;
    	while(itr.hasNext()) {    	    
    	    param = (WizardParameter)itr.next();
    		switch(param.getType()) {           
                case 1 :
                    param.setValue(((JTextField)paramComponents.get(i++)).getText());
                    break;
                // Reading a workspace choice also makes it Table's current workspace at once,
                // whether Next or Previous was pressed. Wizard puts back a saved workspace when
                // the flow finishes or fails. A null selection, as with an empty directory list,
                // leaves the value unchanged but still advances the index.
                case 2:
                    if (((JComboBox)paramComponents.get(i)).getSelectedItem() != null) {
                        Table.setWorkspace(((JComboBox)paramComponents.get(i)).getSelectedItem().toString());
                        param.setValue(((JComboBox)paramComponents.get(i)).getSelectedItem().toString());
                    }
                    i++;
                    break;
                // Types 3 and 6 read their panel fields and leave the index alone, matching
                // render, which does not put those panels in paramComponents.
                case 3:
                    param.setValue(widgetPanel.getSelection());

                    break;
                case 4 :
                    param.setValue(((JComboBox)paramComponents.get(i++)).getSelectedItem().toString());
                    break;
                case 5 :
                    if (((JComboBox)paramComponents.get(i)).getSelectedItem() != null) {
                        param.setValue(((JComboBox)paramComponents.get(i)).getSelectedItem().toString());
                    }
                    i++;
                    break;
                case 6:
                    param.setValue(columnPanel.getSelection());
                    break;
                case 7 :
                    param.setValue(((JTextField)paramComponents.get(i++)).getText());
                    break;
                case 8 :
                    param.setValue(((JTextArea)paramComponents.get(i++)).getText());
                    break;
                
    	    }
        }	                	        
    }

    /**
     * Values are stored first so isValid can check them; an invalid step stays on screen.
     */
    private void nextButtonActionPerformed(java.awt.event.ActionEvent evt) {        
        gatherData();

        if (step.isValid())
            flowController.next();
    }

    
    private void browseButtonActionPerformed(java.awt.event.ActionEvent evt) {                                            
        JFileChooser fc = new JFileChooser();
        
        fc.setDialogTitle("Open File");
        // getFileTypes must give a JFileChooser selection mode such as FILES_ONLY.
        fc.setFileSelectionMode(fcParams.getFileTypes());

        File tempf = null;
        if (fcParams.getStartDir() != null) {
            // An empty start directory with FILES_ONLY becomes ".", the working directory of the
            // process. A null start directory leaves tempf null, which setCurrentDirectory treats
            // as the user's default directory.
            if ((fcParams.getStartDir().equalsIgnoreCase("")) && (fcParams.getFileTypes() == JFileChooser.FILES_ONLY)) 
                tempf = new File(fcParams.getStartDir() +  ".");
            else
                tempf = new File(fcParams.getStartDir());    
        }
        fc.setCurrentDirectory(tempf);

        int result = fc.showOpenDialog(this);
        if (result == JFileChooser.CANCEL_OPTION) {        
            //do nothing
        } else if (result == JFileChooser.APPROVE_OPTION) {
            // The target comes from the client property set in render, so the path lands in the
            // field beside the clicked button; Cancel or an error result leaves that field as it
            // was.
            JTextField tf = (JTextField) ((JButton) evt.getSource()).getClientProperty(JTextField.class);
            File f = fc.getSelectedFile();
            tf.setText(f.getAbsolutePath());
        }             
    }         
    
    private JScrollPane jScrollPane1;
    private JPanel optionsPanel;
    private JButton nextButton;
    private JButton prevButton;
    private JTextPane helpText;
    private JLabel titleText;
	/**
	 * Set by render and read by gatherData and browse, so they refer to the panels and chooser
	 * settings of the step currently shown.
	 */
	private ColumnPanel columnPanel;
	private WidgetPanel widgetPanel;
	private FileChooserParams fcParams;
         	
}

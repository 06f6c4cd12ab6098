/*
 * A Swing window that shows one wizard step at a time. render builds one input widget per step
 * parameter in the options panel. When Previous or Next is pressed, gatherData copies the widget
 * contents back into those parameters before control passes to the Wizard's prev or next. Both
 * methods share paramComponents, which holds widgets in parameter order, but only for types that
 * create one; WIDGET and METADATA use the widgetPanel and columnPanel fields instead. render must
 * run before any button handler, because the handlers read the step and components it sets.
 */
package com.beltevex.lyteRAD.ui.wizards;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.Logger;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.Table;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UI;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

public class WizardFrame extends JFrame {

	private static final Color BLUE = new Color( 200, 221, 242 );
	/**
	 * The step last passed to render; gatherData and the Next handler read its parameters and
	 * validity.
	 */
	Step step;
	Wizard flowController;
	Dimension defaultTextFieldSize = new Dimension( 150, 20 );
	Dimension defaultButtonFieldSize = new Dimension( 90, 20 );
	Dimension defaultTextAreaSize = new Dimension( 200, 60 );
	/**
	 * One widget per TEXTFIELD, WORKSPACE, CHOICE, TABLE, FILE or TEXTAREA parameter, added in
	 * iterator order. gatherData walks the same iterator with its own counter, so the two orders
	 * must stay matched.
	 */
	Vector paramComponents;
	ButtonGroup viewButtons;
	private WidgetPanel widgetPanel;
	private ColumnPanel columnPanel;
	/**
	 * Chooser settings of the last FILE parameter rendered; the Browse handler reads them when
	 * clicked.
	 */
	private FileChooserParams fcParams;
	/**
	 * The text field that receives the path picked in the Browse dialog; it is set in render's
	 * FILE case.
	 */
	private JTextField fileField;
	private JTextPane helpText;
	private JScrollPane jScrollPane1;
	private JButton nextButton;
	private JPanel optionsPanel;
	private JButton prevButton;
	private JLabel titleText;

	/**
	 * initComponents sets fixed colours; the Theme colours applied after it replace them.
	 */
	public WizardFrame( Wizard flowController ) {
		this.flowController = flowController;
		initComponents();
		getContentPane().setBackground( Theme.layer1 );
		optionsPanel.setBackground( Theme.background );
		helpText.setBackground( Theme.background );
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension defaultDimension = this.getSize();
		// Centres the packed frame on screen. For example, a 1920x1080 screen and a 430x350 frame
		// give x = (1920-430)/2 = 745 and y = (1080-350)/2 = 365.
		this.setBounds( (int) ( screenSize.width - defaultDimension.getWidth() ) / 2, (int) ( screenSize.height - defaultDimension.getHeight() ) / 2, (int) defaultDimension.getWidth(), (int) defaultDimension.getHeight() );
	}

	/**
	 * Previous is hidden when the step has no previous step, and Next reads Finish when it has no
	 * next step. The options panel is then cleared and rebuilt from the step's parameters.
	 */
	public void render( Step step ) {
		this.step = step;
		if ( step.getTitle() != null ) {
			titleText.setText( step.getTitle() );
		} else {
			titleText.setText( "" );
		}
		helpText.setText( step.getText() );
		if ( step.getPrevStep() == null ) {
			prevButton.setVisible( false );
		} else {
			prevButton.setVisible( true );
		}
		if ( step.getNextStep() == null ) {
			nextButton.setText( "Finish" );
		} else {
			nextButton.setText( "Next" );
		}
		Iterator itr = step.getParamsIterator();
		// A fresh vector on every render keeps indexes starting at 0, as gatherData expects.
		paramComponents = new Vector();
		optionsPanel.removeAll();
		UI ui = new UI( optionsPanel );
		while ( itr.hasNext() ) {
			WizardParameter param = (WizardParameter) itr.next();
			switch ( param.getType() ) {
				case WizardParameter.TEXTFIELD: {
					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					JTextField tf = new JTextField();
					tf.setPreferredSize( defaultTextFieldSize );
					ui.add( tf, 2, 1 );

					if ( param.getValue() != null ) {
						tf.setText( param.getValue().toString() );
					}
					// The value the parameter already holds is preferred; the default is shown
					// only when no value is held.
					if ( param.getValue() != null || param.getDefaultValue() != null ) {
						String defVal = ( param.getValue() != null ? param.getValue() : param.getDefaultValue() ).toString();
						// A lone newline cannot be seen in a single-line field, so it is shown as
						// the marker "<newline>"; gatherData turns the marker back into "\n".
						if ( defVal.equals( "\n" ) ) {
							defVal = "<newline>";
						}

						tf.setText( defVal );
					}

					Logger.debug( this, "DefaultValue=" + param.getDefaultValue() );
					paramComponents.add( tf );
					break;
				}
				case WizardParameter.WORKSPACE: {

					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					JComboBox wrkspace = new JComboBox();
					wrkspace.setPreferredSize( defaultTextFieldSize );
					// The workspace choices are the directory names under LSHOME plus
					// applicationPath.
					Vector items = Utils.getDirsOnly( Config.LSHOME + File.separator + Config.applicationPath );
					for ( int i = 0; i < items.size(); i++ ) {
						wrkspace.addItem( items.get( i ) );
					}
					ui.add( wrkspace, 2, 1 );
					if ( param.getValue() != null ) {
						wrkspace.setSelectedItem( param.getValue().toString() );
					}

					paramComponents.add( wrkspace );
					break;
				}

				case WizardParameter.WIDGET: {
					// Adds nothing to paramComponents; gatherData reads this panel through the
					// field instead.
					widgetPanel = new WidgetPanel();
					if ( param.getValue() != null ) {
						widgetPanel.setSelection( (ArrayList<Integer>) param.getValue() );
					}
					ui.add( widgetPanel, 4, 3 );
					break;
				}
				case WizardParameter.CHOICE: {
					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					JComboBox choiceBox = new JComboBox();
					choiceBox.setPreferredSize( defaultTextFieldSize );

					// The options are expected as a String array; null leaves the box empty.
					String[] options = (String[]) param.getParamForParams();                        // set options
					if ( options != null ) {
						for ( int i = 0; i < options.length; i++ ) {
							choiceBox.addItem( options[i] );
						}
					}
					ui.add( choiceBox, 2, 1 );
					if ( param.getValue() != null ) {
						choiceBox.setSelectedItem( param.getValue().toString() );
					}
					paramComponents.add( choiceBox );                                           // this will be correlated with the param component in the step's parameters
					break;
				}
				case WizardParameter.TABLE: {
					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					JComboBox tables = new JComboBox();
					tables.setPreferredSize( defaultTextFieldSize );

					// populate tables
					String[] tabs = Utils.getDirListing( Config.getStorePath() );
					// Each entry of the store path listing is offered as a table name.
					for ( int i = 0; i < tabs.length; i++ ) {
						tables.addItem( tabs[i] );
					}
					ui.add( tables, 2, 1 );
					if ( param.getValue() != null ) {
						tables.setSelectedItem( param.getValue().toString() );
					}

					paramComponents.add( tables );
					break;
				}

				case WizardParameter.METADATA: {
					columnPanel = new ColumnPanel();


					if ( param.getValue() != null ) {
						columnPanel.setSelection( (MetaData) param.getValue() );
					}

					ui.add( columnPanel, 4, 3 );

					break;
				}
				case WizardParameter.FILE: {
					// textfield and browse button
					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					JTextField tfname = new JTextField();
					tfname.setPreferredSize( defaultTextFieldSize );
					ui.add( tfname, 2, 1 );
					fileField = tfname;
					if ( param.getValue() != null ) {
						tfname.setText( param.getValue().toString() );
					}

					JButton btBrowse = new JButton( "Browse" );
					btBrowse.setPreferredSize( defaultButtonFieldSize );
					ui.addButton( btBrowse );

					// For FILE parameters, paramForParams must be a FileChooserParams or null.
					fcParams = (FileChooserParams) param.getParamForParams();
					if ( fcParams != null ) {

						// state 1: start in the workspace directory chosen on the previous step
						if ( fcParams.getState() == 1 ) {
							String wrkspcdir = "";

							// should have workspace dir
							Step prevStep = step.getPrevStep();
							Iterator parms = prevStep.getParamsIterator();
							Iterator previtr = prevStep.getParamsIterator();
							// iterate and get workspace name
							while ( previtr.hasNext() ) {
								WizardParameter wparam = (WizardParameter) previtr.next();

								if ( wparam.getType() == WizardParameter.WORKSPACE ) {
									wrkspcdir = (String) wparam.getValue();
									break;
								}
							}
							// set the start directory of the file chooser
							wrkspcdir = Config.LSHOME + File.separator + Config.applicationPath + wrkspcdir + File.separator;
							fcParams.setStartDir( wrkspcdir );
						}
					}

					btBrowse.addActionListener( new ActionListener() {

						public void actionPerformed( ActionEvent evt ) {
							browseButtonActionPerformed( evt );
						}
					} );

					paramComponents.add( tfname );

					break;
				}
				case WizardParameter.TEXTAREA: {
					ui.add( new JLabel( param.getDisplayText() ), 2, 1 );
					// The text area has 5 rows and 20 columns and wraps long lines.
					JTextArea ta = new JTextArea( 5, 20 );
					ta.setLineWrap( true );
					ta.setPreferredSize( defaultTextAreaSize );
					ui.add( ta, 2, 1 );

					if ( param.getValue() != null ) {
						ta.setText( param.getValue().toString() );
					}
					paramComponents.add( ta );
					break;
				}

				default:
					break;
			}
			// Every parameter takes a row, including any type the switch ignores.
			ui.nextRow();
		}
		// Components were swapped after the frame may already be showing, so the layout and paint
		// must be redone.
		optionsPanel.revalidate();
		optionsPanel.repaint();
	}

	private void initComponents() {
		jScrollPane1 = new JScrollPane();
		helpText = new JTextPane();
		nextButton = new JButton();
		prevButton = new JButton();
		optionsPanel = new JPanel();
		titleText = new JLabel();

		setDefaultCloseOperation( javax.swing.WindowConstants.DISPOSE_ON_CLOSE );
		setBackground( new Color( 200, 221, 242 ) );

		helpText.setBackground( new Color( 200, 221, 242 ) );
		helpText.setEditable( false );
		// Font style 0 is plain; the title's style 1 below is bold.
		helpText.setFont( new Font( "Arial", 0, 14 ) ); // NOI18N
		jScrollPane1.setViewportView( helpText );

		nextButton.setIcon( new ImageIcon( getClass().getResource( "/com/beltevex/lyteRAD/ui/icons/go-next.png" ) ) ); // NOI18N
		nextButton.setText( "Next" );
		nextButton.setBorderPainted( false );
		nextButton.setContentAreaFilled( false );
		nextButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent evt ) {
				nextButtonActionPerformed( evt );
			}
		} );

		prevButton.setIcon( new ImageIcon( getClass().getResource( "/com/beltevex/lyteRAD/ui/icons/go-previous.png" ) ) ); // NOI18N
		prevButton.setText( "Previous" );
		prevButton.setBorderPainted( false );
		prevButton.setContentAreaFilled( false );
		prevButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent evt ) {
				prevButtonActionPerformed( evt );
			}
		} );

		optionsPanel.setBackground( new Color( 200, 221, 242 ) );

		GroupLayout optionsPanelLayout = new GroupLayout( optionsPanel );
		optionsPanel.setLayout( optionsPanelLayout );
		// A blank 404x95 starting area for the options panel, which render fills.
		optionsPanelLayout.setHorizontalGroup( optionsPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( 0, 404, Short.MAX_VALUE ) );
		optionsPanelLayout.setVerticalGroup( optionsPanelLayout.createParallelGroup( GroupLayout.LEADING ).add( 0, 95, Short.MAX_VALUE ) );

		titleText.setFont( new Font( "Arial", 1, 18 ) ); // NOI18N
		titleText.setForeground( new Color( 102, 102, 102 ) );
		titleText.setText( "jLabel1" );

		GroupLayout layout = new GroupLayout( getContentPane() );
		getContentPane().setLayout( layout );
		layout.setHorizontalGroup( layout.createParallelGroup( GroupLayout.LEADING ).add( layout.createSequentialGroup().addContainerGap().add( layout.createParallelGroup( GroupLayout.LEADING ).add( jScrollPane1, GroupLayout.DEFAULT_SIZE, 404, Short.MAX_VALUE ).add( GroupLayout.TRAILING, optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE ).add( titleText ).add( GroupLayout.TRAILING, layout.createSequentialGroup().add( prevButton, GroupLayout.PREFERRED_SIZE, 111, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED, 182, Short.MAX_VALUE ).add( nextButton, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE ) ) ).addContainerGap() ) );

		// linkSize gives both buttons the same width, and the later call gives them the same
		// height.
		layout.linkSize( new Component[] { nextButton, prevButton }, GroupLayout.HORIZONTAL );

		layout.setVerticalGroup( layout.createParallelGroup( GroupLayout.LEADING ).add( GroupLayout.TRAILING, layout.createSequentialGroup().addContainerGap().add( titleText ).addPreferredGap( LayoutStyle.RELATED ).add( jScrollPane1, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE ).addPreferredGap( LayoutStyle.RELATED ).add( optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE ).addPreferredGap( LayoutStyle.RELATED ).add( layout.createParallelGroup( GroupLayout.BASELINE ).add( nextButton ).add( prevButton ) ).addContainerGap() ) );

		layout.linkSize( new Component[] { nextButton, prevButton }, GroupLayout.VERTICAL );

		// pack fixes the frame size that the constructor then uses to centre it.
		pack();
	}

	/**
	 * Values are saved before going back, so render restores them when this step is shown again.
	 * No validity check is made here.
	 */
	private void prevButtonActionPerformed( ActionEvent evt ) {
		gatherData();
		flowController.prev();
	}

	/**
	 * Mirrors render's switch. i moves only for types that put a widget in paramComponents, so
	 * each parameter reads the widget built for it.
	 */
	private void gatherData() {
		Iterator itr = step.getParamsIterator();
		int i = 0;
		while ( itr.hasNext() ) {
			WizardParameter param = (WizardParameter) itr.next();
			switch ( param.getType() ) {
				case WizardParameter.TEXTFIELD: {
					String val = ( (JTextField) paramComponents.get( i++ ) ).getText();
					if ( val.equals( "<newline>" ) ) {
						val = "\n";
					}

					param.setValue( val );
					break;
				}
				case WizardParameter.WORKSPACE:
					// With no selection, as happens with an empty workspace directory, the value
					// and the table workspace stay unchanged. i still moves on so later widgets
					// stay aligned.
					if ( ( (JComboBox) paramComponents.get( i ) ).getSelectedItem() != null ) {
						// The selected workspace is also pushed to Table before the parameter
						// stores it.
						Table.setWorkspace( ( (JComboBox) paramComponents.get( i ) ).getSelectedItem().toString() );
						param.setValue( ( (JComboBox) paramComponents.get( i ) ).getSelectedItem().toString() );
					}
					i++;
					break;

				case WizardParameter.WIDGET:
					// WIDGET and METADATA read their panels directly, without using i.
					param.setValue( widgetPanel.getSelection() );
					break;

				case WizardParameter.CHOICE:
					param.setValue( ( (JComboBox) paramComponents.get( i++ ) ).getSelectedItem().toString() );
					break;

				case WizardParameter.TABLE:
					if ( ( (JComboBox) paramComponents.get( i ) ).getSelectedItem() != null ) {
						param.setValue( ( (JComboBox) paramComponents.get( i ) ).getSelectedItem().toString() );        // set tablename
					}
					i++;

					break;
				case WizardParameter.METADATA:
					param.setValue( columnPanel.getSelection() );

					break;
				case WizardParameter.FILE:
					param.setValue( ( (JTextField) paramComponents.get( i++ ) ).getText() );

					break;
				case WizardParameter.TEXTAREA:
					param.setValue( ( (JTextArea) paramComponents.get( i++ ) ).getText() );
					break;
			}
		}
	}
	/**
	 * Values are stored on every press, but the wizard moves on only when the step reports itself
	 * valid; otherwise the same step stays on screen.
	 */
	private void nextButtonActionPerformed( ActionEvent evt ) {
		gatherData();
		if ( step.isValid() ) {
			flowController.next();
		}
	}

	/**
	 * Opens a chooser limited to fcParams' selection mode and writes the chosen absolute path into
	 * fileField.
	 */
	private void browseButtonActionPerformed( ActionEvent evt ) {
		JFileChooser fc = new JFileChooser();
		fc.setDialogTitle( "Open File" );
		fc.setFileSelectionMode( this.fcParams.getFileTypes() );
		File tempf = null;

		if ( this.fcParams.getStartDir() != null ) {
			// An empty start directory with files-only mode becomes the relative path ".", so the
			// chooser opens in the working directory.
			if ( fcParams.getStartDir().equalsIgnoreCase( "" ) && this.fcParams.getFileTypes() == JFileChooser.FILES_ONLY ) {


				tempf = new File( fcParams.getStartDir() + "." );

			} else {
				tempf = new File( fcParams.getStartDir() );
			}

		}
		// When no start directory is set, tempf is null, and JFileChooser then opens at the user's
		// default directory.
		fc.setCurrentDirectory( tempf );
		int result = fc.showOpenDialog( this );

		// Cancel and any other result, such as an error, leave the field unchanged.
		if ( result == JFileChooser.CANCEL_OPTION ) {
			return;
		} else if ( result == JFileChooser.APPROVE_OPTION ) {
			// correlate textfield with browse
			for ( int i = 0; i < paramComponents.size(); i++ ) {
				// The reference comparison finds the one widget that is fileField.
				if ( paramComponents.get( i ) instanceof JTextField && paramComponents.get( i ) == fileField ) {
					JTextField tf = (JTextField) paramComponents.get( i );
					File f = fc.getSelectedFile();
					tf.setText( f.getAbsolutePath() );
				}
			}
		}
	}
}

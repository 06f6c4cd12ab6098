package com.beltevex.lyteRAD.ui;

import com.beltevex.lyteRAD.Record;
import com.beltevex.lyteRAD.ui.widgets.XAddRowPane;

import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;

import javax.swing.JFrame;

/**
 * This class displays a multiple records form based on the passed tablename
 * parameter.  Note that it also can take optional fixedField/fixedFieldValue
 * params, so that each added record carries the same fixed value.
 */

public class MultiDataForm extends JFrame implements ComponentNotifier {
	
	private ComponentNotifier comp;
	private Record record;
	private XAddRowPane arp;
	private String buttonHint;
	
	/** Creates new form
	 * 
	 * @param cmp the component to parent that is notified with success/failure of rec saves
	 * @param tablename the table for which records will be added.
	 * @param btnHint parameter used to provide hints to user based on which button they are associated with.
	 * @param fixedFieldName field that will be used to provide a lock point for the add multiple process
	 * By setting this (in additon to fixedFieldValue), each record entered will then contain that value.
	 * @param fixedFieldValue the value to be used for the fixedFieldName above.
	 * @param srctable the source table name
	 */
	public MultiDataForm(ComponentNotifier cmp, String tablename, String btnHint, String fixedFieldName, String fixedFieldValue, String srctable) {
		// The parent must be a Component as well as a ComponentNotifier. It is disabled here so
		// the user can't act on it until this form reports back.
		comp = cmp;
		setButtonHint(btnHint);
		((Component) comp).setEnabled(false);

        arp = new XAddRowPane(tablename, fixedFieldName, fixedFieldValue, (ComponentNotifier) this);
        getContentPane().add(arp);
		arp.setSrcTable(srctable);
		

		// Closing this form from the title bar disposes only this form, after re-enabling and
		// notifying the parent as Cancel does.
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				MultiDataForm.this.notify(NotifyEvent.CANCELLED, null);
			}
		});

		setTitle("Data Input Form ("+tablename+")");
	    setMinimumSize(new Dimension(700,480));
	    pack();
        UiUtils.centerWindow(this);
	}
	
	private void initComponents() {
        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
	    setMinimumSize(new Dimension(700,480));
	    pack();
	}

	/**
	 * Only MULTIADDED and CANCELLED are handled. Each re-enables the parent and forwards the same
	 * event with null args. The saved record is read before notifying, so the parent can call
	 * getRecord() from its handler.
	 */
	public void notify(NotifyEvent evt, HashMap args) {
		if (evt == NotifyEvent.MULTIADDED) {
			record = arp.getSavedRecord();
			((Component) comp).setEnabled(true);
			comp.notify(NotifyEvent.MULTIADDED, null);
		} else if (evt == NotifyEvent.CANCELLED) {
			((Component) comp).setEnabled(true);
			comp.notify(NotifyEvent.CANCELLED, null);
		}
		
	}

	/**
	 * Null until a MULTIADDED event has arrived.
	 */
	public Record getRecord() {
		return record;
	}

	public String getButtonHint() {
		return buttonHint;
	}

	public void setButtonHint(String buttonHint) {
		this.buttonHint = buttonHint;
	}
	
	
}

/*
 * Combo box that narrows its items to those matching typed text. A key listener on the editor sets
 * editMode on every typed key, and clearEdit resets it. setFilter rebuilds the visible items from
 * a snapshot of the list taken on its first call, so items added after that call are never
 * filtered in.
 */
package com.beltevex.lyteRAD.ui.widgets;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.JComboBox;

public class JFilteredComboBox extends JComboBox {

	ArrayList fullList;

	boolean editMode = false;

	public JFilteredComboBox() {
		super();
		getEditor().getEditorComponent().addKeyListener(new KeyListener() {

			public void keyTyped(KeyEvent e) {
				editMode = true;

			}

			public void keyPressed(KeyEvent e) {

			}

			public void keyReleased(KeyEvent e) {

			}
		});
	}

	public void clearEdit() {
		editMode = false;
	}

	void setFilter(String filter) {
		if (fullList == null) {
			fullList = new ArrayList();
			for (int i = 0; i < this.getItemCount(); i++) {
				fullList.add(getItemAt(i));
			}
		}

		filter = filter.trim();
		if (editMode && !filter.isEmpty()) {

			removeAllItems();
			for (int i = 0; i < fullList.size(); i++) {
				// Example: with items "Apple", "Red [Apple]" and "Pear", the filter "App" keeps
				// the first two. Every item must be a String, or the cast throws.
				if (((String) fullList.get(i)).startsWith(filter) || ((String) fullList.get(i)).contains("["+filter)) {
					addItem(fullList.get(i));
				}
			}

			// When nothing matches, the full list is restored so the box is not left empty.
			if (getItemCount() == 0) {
				if (fullList.size() > 0) {
					removeAllItems();
					for (int i = 0; i < fullList.size(); i++) {
						addItem(fullList.get(i));
					}
				}
			}
		} else {
			if (getItemCount() != fullList.size()) {
				removeAllItems();
				for (int i = 0; i < fullList.size(); i++) {
					addItem(fullList.get(i));
				}
			}
		}
	}
}

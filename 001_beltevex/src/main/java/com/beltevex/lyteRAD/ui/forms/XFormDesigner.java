/*
 * Opens a designer window for the data form of one table, with group and form controls on the left
 * and a live preview on the right. Column names go into availableFields; each visual group takes
 * its fields out of that list and gives them back when it is deleted. Group creation and editing
 * happen in an XVGroupEditor, which reports back through vGroupAdded or vGroupCancelled. Header
 * and Colors & Fonts changes arrive through notify. Every change ends in preview(), which pushes
 * the current vGroups order into formVGroup and rebuilds the preview, and saving writes the same
 * state through formProperties.save().
 */
package com.beltevex.lyteRAD.ui.forms;

import com.beltevex.lyteRAD.Config;
import com.beltevex.lyteRAD.MetaData;
import com.beltevex.lyteRAD.ui.ComponentNotifier;
import com.beltevex.lyteRAD.ui.FormHeader;
import com.beltevex.lyteRAD.ui.Group;
import com.beltevex.lyteRAD.ui.NotifyEvent;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.ui.VisualGroup;
import com.beltevex.lyteRAD.ui.Xlaunch;
import com.beltevex.lyteRAD.ui.hints.XHints;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * The header dialog and the Colors & Fonts dialog are both handed this frame; notify reacts to
 * HEADERCHANGE and XFGREFRESH by re-rendering the preview.
 */
public class XFormDesigner extends JFrame implements ComponentNotifier {

    /**
     * Column names not yet placed in any group; init fills it, addGroup shrinks it, a group
     * deletion refills it, and each XVGroupEditor is offered this list.
     */
    private Vector availableFields;
    private String table;
    private MetaData md;
    private XVGroupEditor vgroupEd;
    /**
     * Holds only group names, so a list selection is matched back to a Group in vGroups by name,
     * taking the first match.
     */
    private DefaultListModel groupListModel;
    /**
     * Group objects in display order; on save each group's position is rewritten from its index
     * here.
     */
    private Vector vGroups;
    private FormHeader formHeader;
    private FormGlobals formGlobals;    
    /**
     * Stays null until the Colors & Fonts dialog reports a theme; while it is set, new groups
     * start with the theme's next color.
     */
    private FormTheme selectedTheme = null;
    private VisualGroup formVGroup;
    /**
     * Groups loaded from the saved form; savedColors keeps their original backColor by index so
     * notify can restore them when a theme is cleared.
     */
    private Group[] groups;
    private String[] savedColors;
    private XFormGlobals xfg;
    private FormProperties formProperties;
    
    /**
     * Optional launcher; when present, saving returns to the home menu through it instead of only
     * hiding this frame.
     */
    private Xlaunch xl;

    public XFormDesigner(String table, MetaData md,Xlaunch xl) {
        this.xl = xl;
        initConstructor(table, md);
    }

    /**
     * Leaves xl null, so saving just hides the frame.
     */
    public XFormDesigner(String table, MetaData md) {
        initConstructor(table, md);
    }

    /**
     * Order matters here: initComponents creates groupsList and the panes before they are
     * configured, and init must fill availableFields before the saved groups are added so addGroup
     * can remove their fields.
     */
    private void initConstructor(String table, MetaData md) {

        availableFields = new Vector();
        // One FormProperties per table supplies the header, the globals and the visual groups
        // edited here.
        formProperties = FormProperties.getInstance(table);
        formHeader = formProperties.getFormHeader();
        formGlobals = formProperties.getFormGlobals();
        

        this.table = table;
        this.md = md;
        this.vGroups = new Vector();

        initComponents();

        groupListModel = new DefaultListModel();
        groupsList.setModel(groupListModel);


        init();
        this.propertiesPane.setBackground(Theme.layer1);
        this.previewPane.setBackground(Theme.background);

        UiUtils.centerWindow(this);

        // The visual groups come from the same FormProperties, so setVGroups calls made later
        // change what formProperties.save() writes.
        formVGroup = formProperties.getVisualGroups();
        // The array loaded from the form is kept and its colors copied; notify relies on the copy
        // to restore group colors when a theme is cleared.
        this.groups = formVGroup.getVGroups();
        
        // A form with no saved groups leaves savedColors null, which notify treats as having no
        // colors to restore.
        if(groups != null && groups.length > 0){
            savedColors = new String[groups.length];
            for(int i = 0; i < groups.length; i++){
                savedColors[i] = groups[i].backColor;
                this.addGroup(groups[i]);
            }
        }

        // Screenshots stay enabled only when the pro flag is set and the edition is not personal;
        // the handler checks the same condition again.
        if(!Config.pro || (Config.pro && Config.isPersonalEdition())){
            this.screenshot.setEnabled(false);
        }

        // The first render replaces the "Preview Not Available" placeholder added in
        // initComponents.
        preview();

        // With hints on, the header and new-group buttons are highlighted pale yellow until
        // clicked; each handler turns its highlight off.
        if (Config.hints) {
            newGroup.setOpaque(true);
            newGroup.setBackground(Theme.PALEYELLOW);
            headers.setOpaque(true);
            headers.setBackground(Theme.PALEYELLOW);
        }
        
        if(Config.tips){
            XHints.getInstance().updateText("Designing A Data Form", "* Use 'Form Header' to display company Logo and text info\n"
                                                                +"* You can group related fields into a visually distinct 'Group'");
        }
    }

    /**
     * Clears the preview pane and empties each group's panel so the new preview starts from empty
     * panels. It then stores the groups in their current vGroups order in formVGroup and adds a
     * fresh XFormPreview built from md and formProperties.
     */
    private void preview() {
        previewPane.removeAll();
        previewPane.revalidate();

        for(int i = 0; i < vGroups.size(); i++){
            ((Group)vGroups.get(i)).panel.removeAll();
        }

        // The preview reads the groups through formProperties, so this must run before the
        // XFormPreview is built.
        this.formVGroup.setVGroups((Group[]) vGroups.toArray(new Group[vGroups.size()]));

        previewPane.add(new XFormPreview(md, formProperties));
    }

    /**
     * Called by the group editor on OK. It handles both a new group and a modified one: only a
     * group not already in vGroups gets a position. With two groups present, a new one gets
     * position 2; a modified group keeps its own position.
     */
    void vGroupAdded() {
        Group group = vgroupEd.getVgroup();
        vgroupEd.setVisible(false);

        if (!vGroups.contains(group)) {
            group.position = vGroups.size();
        }


        // addGroup skips the Vector and the name list when the group is already there, but it
        // still removes the group's current fields from availableFields.
        addGroup(group);

        // The label change marks the form as having unsaved changes.
        saveButton.setText("Save & Close");
       

        preview();

        // Disposing and clearing the reference makes the next New Visual Group click build a fresh
        // editor instead of reshowing this one.
        vgroupEd.dispose();
        vgroupEd = null;
    }

    /**
     * Called by the editor on cancel; nothing in the designer's state changes apart from dropping
     * the editor.
     */
    void vGroupCancelled() {
        vgroupEd.dispose();
        vgroupEd = null;
    }

    /**
     * A null group is ignored. The group is added to vGroups and its name to the list only if they
     * are not already present. Its fields are then removed from availableFields so no other group
     * is offered them. For example, with columns id, name and city, a group holding name and city
     * leaves only id available.
     */
    private void addGroup(Group group) {

        if (group == null) {
            return;
        }

        if (!vGroups.contains(group)) {
            vGroups.add(group);

        }

        if (!groupListModel.contains(group.getGroupName())) {
            groupListModel.addElement(group.getGroupName());
        }

        for (int i = 0; i < group.groupFields.size(); i++) {
            if (availableFields.contains(group.groupFields.get(i))) {
                availableFields.remove(group.groupFields.get(i));
            }
        }
    }

    /**
     * Adds one entry per column of md, in column order, using each element's name.
     */
    private void init() {

        for (int i = 0; i < md.getNumColumns(); i++) {
            this.availableFields.add(md.getElement(i).getName());
        }
    }

    
    /**
     * Builds the two-pane split: the left pane holds the titled properties column of buttons and
     * the group list, and the right pane holds a placeholder label until preview() replaces it.
     */
    private void initComponents() {

        jSplitPane1 = new JSplitPane();
        propertiesPane = new JPanel();
        jScrollPane1 = new JScrollPane();
        groupsList = new JList();
        newGroup = new JButton();
        saveButton = new JButton();
        jLabel2 = new JLabel();
        modifyButton = new JButton();
        deleteButton = new JButton();
        headers = new JButton();
        delete = new JCheckBox();
        screenshot = new JButton();
        backColor = new JButton();
        previewPane = new JPanel();
        jLabel1 = new JLabel();

        propertiesPane.setBorder(BorderFactory.createTitledBorder("Form Properties"));

        jScrollPane1.setBorder(BorderFactory.createEtchedBorder());

        jScrollPane1.setViewportView(groupsList);

        newGroup.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/add.png"))); // NOI18N
        newGroup.setText("New Visual Group ");
        newGroup.setBorder(BorderFactory.createEtchedBorder());
        newGroup.setContentAreaFilled(false);
        newGroup.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                newGroupActionPerformed(evt);
            }
        });

        saveButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png"))); // NOI18N
        saveButton.setText("Close");
        saveButton.setBorder(BorderFactory.createEtchedBorder());
        saveButton.setContentAreaFilled(false);
        saveButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                saveButtonActionPerformed(evt);
            }
        });

        jLabel2.setText("Group List");

        modifyButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
        modifyButton.setText("Modify Group");
        modifyButton.setBorder(BorderFactory.createEtchedBorder());
        modifyButton.setContentAreaFilled(false);
        modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                modifyButtonActionPerformed(evt);
            }
        });

        deleteButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png"))); // NOI18N
        deleteButton.setText("Delete Group");
        deleteButton.setBorder(BorderFactory.createEtchedBorder());
        deleteButton.setContentAreaFilled(false);
        deleteButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteButtonActionPerformed(evt);
            }
        });

        headers.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/Widget.png"))); // NOI18N
        headers.setText("Form Header");
        headers.setBorder(BorderFactory.createEtchedBorder());
        headers.setContentAreaFilled(false);
        headers.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                headersActionPerformed(evt);
            }
        });

        delete.setText("Delete this form");
        delete.setOpaque(false);
        delete.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                deleteActionPerformed(evt);
            }
        });

        screenshot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/widgets/image.png"))); // NOI18N
        screenshot.setText("Save Screenshot");
        screenshot.setBorder(BorderFactory.createEtchedBorder());
        screenshot.setContentAreaFilled(false);
        screenshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                screenshotActionPerformed(evt);
            }
        });

        backColor.setText("Colors & Fonts");
        backColor.setBorder(BorderFactory.createEtchedBorder());
        backColor.setContentAreaFilled(false);
        backColor.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                backColorActionPerformed(evt);
            }
        });

        GroupLayout propertiesPaneLayout = new GroupLayout(propertiesPane);
        propertiesPane.setLayout(propertiesPaneLayout);
        propertiesPaneLayout.setHorizontalGroup(
            propertiesPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, propertiesPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(propertiesPaneLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(backColor, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(screenshot, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(saveButton, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(headers, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(jLabel2, GroupLayout.Alignment.LEADING)
                    .addComponent(delete, GroupLayout.Alignment.LEADING)
                    .addComponent(newGroup, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(modifyButton, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                    .addComponent(deleteButton, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE))
                .addContainerGap())
        );
        propertiesPaneLayout.setVerticalGroup(
            propertiesPaneLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, propertiesPaneLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(headers, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(newGroup, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(modifyButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 72, Short.MAX_VALUE)
                .addComponent(backColor, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(screenshot, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addGap(18, 18, 18)
                .addComponent(delete)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(saveButton, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // Gives these five buttons the same height regardless of icon or text size.
        propertiesPaneLayout.linkSize(SwingConstants.VERTICAL, new Component[] {deleteButton, modifyButton, newGroup, saveButton, screenshot});

        jSplitPane1.setLeftComponent(propertiesPane);

        // A one-row GridLayout lets the single preview child fill the whole right pane.
        previewPane.setLayout(new GridLayout(1, 0));

        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setText("Preview Not Available");
        previewPane.add(jLabel1);

        jSplitPane1.setRightComponent(previewPane);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 762, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jSplitPane1, GroupLayout.DEFAULT_SIZE, 515, Short.MAX_VALUE)
        );

        // Sizes the frame to the layout's 762 by 515 preferred size, which the constructor then
        // centers.
        pack();
    }

    /**
     * If an editor is already open, it is reshown and restored from minimized instead of opening a
     * second one. Otherwise the default name counts existing groups, so with two groups the new
     * one is "Group2", and its color comes from the selected theme or is null.
     */
    private void newGroupActionPerformed(ActionEvent evt) {
        if (Config.hints) {
            newGroup.setOpaque(false);
            newGroup.setBackground(Theme.background);
        }

        if (vgroupEd != null) {
            vgroupEd.setVisible(true);
            vgroupEd.setExtendedState(JFrame.NORMAL);
            return;
        }

        vgroupEd = new XVGroupEditor(this, availableFields,"Group" + vGroups.size(),(selectedTheme != null ? selectedTheme.getNextColorStr() : null));
        vgroupEd.setVisible(true);
    }

    /**
     * Saving only works when the pro flag is set and the edition is not personal; otherwise a
     * message is shown and the frame is disposed. A checked delete box takes priority over saving,
     * and neither branch saves the groups.
     */
    private void saveButtonActionPerformed(ActionEvent evt) {

        if (Config.pro && (Config.pro && !Config.isPersonalEdition())) {

            if (delete.isSelected()) {
                if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this form object?", "Delete Form", JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {

                    // The form file lives in the resources directory as the table name plus
                    // ".form", for example "orders.form".
                    File formProps = new File(Config.getResourcesPath() + File.separatorChar + table + ".form");
                    // A missing file counts as already deleted. A file that cannot be removed now
                    // is queued with deleteOnExit.
                    if (formProps.exists() && !formProps.delete()) {
                        JOptionPane.showMessageDialog(this, "The Form file is marked for deletion and will be deleted when you exit LyteRAD.");
                        formProps.deleteOnExit();
                    }
                    this.setVisible(false);
                    this.dispose();
                }

                // This is reached whether or not the user confirmed, so a checked delete box never
                // leads to a save.
                return;
            }

            if (vGroups.size() >= 0) {

                // Positions are renumbered from the list order, so after deleting the middle one
                // of three groups the remaining two become 0 and 1.
                for(int i = 0; i < vGroups.size(); i++){
                    ((Group)vGroups.get(i)).position = i;
                }

                this.formVGroup.setVGroups((Group[]) vGroups.toArray(new Group[vGroups.size()]));
            }

            // Persists the header, globals and the groups just set on formVGroup, since all of
            // them come from formProperties.
            formProperties.save();
            
            // With a launcher, control returns to the home menu and this frame is not hidden here.
            if (this.xl != null) {
                xl.updateStatus(NotifyEvent.MENU_HOME, null);
            } else {
                this.setVisible(false);
            }

        } else {
            JOptionPane.showMessageDialog(this, "Saving Forms is a Pro Only feature, You can buy a Pro license from www.store.example");
            this.setVisible(false);
            this.dispose();

        }
    }

    /**
     * Needs a selected group and a confirmation. The first Group whose name matches is removed
     * from vGroups and from the list, and its fields are appended to the end of availableFields,
     * so they no longer follow column order.
     */
    private void deleteButtonActionPerformed(ActionEvent evt) {
        if (groupsList.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "Select a group to delete");
            return;
        }

        if (JOptionPane.showConfirmDialog(null, "Are you sure you want to delete this Group?", "Delete Visual Group", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }

        String selectedGroup = groupsList.getSelectedValue().toString();
        Group grp;
        for (int i = 0; i < vGroups.size(); i++) {
            grp = (Group) vGroups.get(i);
            if (grp.getGroupName().equals(selectedGroup)) {
                vGroups.remove(grp);
                groupListModel.removeElement(selectedGroup);

                //return fields
                for (int j = 0; j < grp.groupFields.size(); j++) {
                    availableFields.add(grp.groupFields.get(j));
                }
                break;
            }
        }

        // The label change marks the form as unsaved, and the preview is rebuilt without the
        // removed group.
        saveButton.setText("Save & Close");

        preview();
    }

    /**
     * Opens an editor on the selected group itself, so edits apply to that object and vGroupAdded
     * later finds it already in vGroups.
     */
    private void modifyButtonActionPerformed(ActionEvent evt) {

        if (groupsList.getSelectedIndex() < 0) {
            JOptionPane.showMessageDialog(this, "Select a group to modify");
            return;
        }

        String selectedGroup = groupsList.getSelectedValue().toString();
        Group grp;
        for (int i = 0; i < vGroups.size(); i++) {
            grp = (Group) vGroups.get(i);
            if (grp.getGroupName().equals(selectedGroup)) {
                vgroupEd = new XVGroupEditor(this, availableFields, grp);
                vgroupEd.setVisible(true);
                // Keeps the editor above the designer while a group is being modified.
                vgroupEd.setAlwaysOnTop(true);
                break;
            }
        }
    }

    private void headersActionPerformed(ActionEvent evt) {
        if (Config.hints) {
            headers.setOpaque(false);
            headers.setBackground(Theme.background);
        }

        // The header object shows its own configuration, with this frame as the notifier for
        // HEADERCHANGE.
        formHeader.configureHeader(this);
    }

    /**
     * Only the checked state changes the label; saveButtonActionPerformed reads the checkbox
     * directly, so the label does not decide the action.
     */
    private void deleteActionPerformed(ActionEvent evt) {
        if (delete.isSelected()) {
            saveButton.setText("Delete Form");
        }
    }

    /**
     * Runs under the same pro check as saving. It takes the printable panel from the first
     * XFormPreview in the preview pane and saves it as the table name plus "_form.jpg".
     */
    private void screenshotActionPerformed(ActionEvent evt) {
        if (Config.pro && (Config.pro && !Config.isPersonalEdition())) {

            JPanel printable = null;

            for(int i =0; i < previewPane.getComponentCount(); i++){
                if(previewPane.getComponent(i) instanceof XFormPreview){
                    printable = ((XFormPreview)previewPane.getComponent(i)).getPrintable();
                    break;
                }
            }

            Utils.saveScreenShot(printable, table + "_form.jpg");

        } else {
            JOptionPane.showMessageDialog(this, "Saving screenshots is a Pro Only feature, You can buy a Pro license from www.store.example");
        }
    }

    /**
     * The Colors & Fonts dialog is created once and reused, so its selected theme persists between
     * openings; a wait window covers the creation.
     */
    private void backColorActionPerformed(ActionEvent evt) {
        UiUtils.showWaitWindow();

        if(xfg == null){
            xfg = new XFormGlobals(formGlobals,this);
        }
        
        xfg.setVisible(true);
        UiUtils.hideWaitWindow();
    }

    /**
     * HEADERCHANGE only re-renders. For XFGREFRESH, a selected theme recolors every group with its
     * next colors in list order. If a theme was selected before and is now cleared, each group
     * gets its saved color by index, or "#ffffff" past the saved ones. For example, three loaded
     * groups plus one new group restore three saved colors and make the fourth white.
     */
    public void notify(NotifyEvent evt, HashMap args) {

        if(evt == NotifyEvent.HEADERCHANGE){
            //preview again
            preview();
        }else if(evt == NotifyEvent.XFGREFRESH){
            // xfg exists here only if the Colors & Fonts dialog was opened through
            // backColorActionPerformed.
            if(xfg.getSelectectedTheme() != null){
                selectedTheme = xfg.getSelectectedTheme();
                
                if(vGroups.size() > 0){
                    for(int j = 0; j < vGroups.size(); j++){
                        ((Group)vGroups.get(j)).setBackColor(selectedTheme.getNextColorStr());
                    }              
                }
            }else if(selectedTheme != null && (xfg.getSelectectedTheme() == null)){//theme was cleared, restore the saved group colors
                for(int j = 0; j < vGroups.size(); j++){
                    if(savedColors != null && j < savedColors.length){
                        ((Group)vGroups.get(j)).setBackColor(savedColors[j]);
                    }else{
                        ((Group)vGroups.get(j)).setBackColor("#ffffff");
                    }
                }//end of vgroup loop
            }
            
            // Every XFGREFRESH rebuilds the preview and marks the form unsaved, even when neither
            // branch changed a color.
            preview();
            saveButton.setText("Save & Close");
        }
        
    }

    /**
     * The widget fields below are created in initComponents and must not be used before it runs.
     */
    private JButton backColor;
    private JCheckBox delete;
    private JButton deleteButton;
    private JList groupsList;
    private JButton headers;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JScrollPane jScrollPane1;
    private JSplitPane jSplitPane1;
    private JButton modifyButton;
    private JButton newGroup;
    private JPanel previewPane;
    private JPanel propertiesPane;
    private JButton saveButton;
    private JButton screenshot;
    
}

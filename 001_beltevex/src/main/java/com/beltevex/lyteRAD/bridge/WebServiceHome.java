/*
 * A Swing settings window that starts and stops a local web service and can also register it with
 * an internet relay account, which it keeps alive on a timer. The constructor builds the panels in
 * initComponents, then init syncs the widgets with the localServiceRunning flag. Start validates
 * the form, gives the port to the WebService and starts it; if the account box is ticked it builds
 * a ConnSettings and a SetupConnection and schedules RegTT to re-register every
 * ConnSettings.PINGINTERVAL. Stop and stopService undo this by stopping the server, cancelling the
 * timer and unregistering. SetupConnection reports back through notify, which shows the status
 * text on a label.
 */
package com.beltevex.lyteRAD.bridge;

import com.beltevex.lyteRAD.pro.server.WebService;
import com.beltevex.lyteRAD.ui.Theme;
import com.beltevex.lyteRAD.ui.UiUtils;
import com.beltevex.lyteRAD.utils.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Implements Notifier so that SetupConnection can push connection status text back into this
 * window through notify.
 */
public class WebServiceHome extends JFrame implements Notifier {

    /**
     * Both icons are loaded once from the classpath and shared by every instance; enableDisableUI
     * swaps them onto the status button.
     */
    private static ImageIcon CONNECTED = new ImageIcon(WebServiceHome.class.getResource("/com/beltevex/lyteRAD/ui/icons/connect_established.png"));
    private static ImageIcon NOTCONNECTED = new ImageIcon(WebServiceHome.class.getResource("/com/beltevex/lyteRAD/ui/icons/connect_no.png"));
    /**
     * Volatile because RegTT reads it on the Timer thread while UnRegisterWithBridge clears it on
     * the Swing thread.
     */
    volatile SetupConnection connection;
    /**
     * Non-null only while bridge registration is active; RegisterWithBridge treats null as "not
     * registered yet", so a second registration never starts a second timer.
     */
    Timer timer;
    /**
     * The shared state that every handler checks; enableDisableUI must run after it changes so the
     * form matches it.
     */
    boolean localServiceRunning = false;

    /**
     * Replaced with a fresh object on each RegisterWithBridge call, built from the current field
     * values.
     */
    ConnSettings settings;

    /**
     * Public shutdown path: it acts only while the flag is set, and it clears the flag only when a
     * server object exists. Bridge unregistration depends on the checkbox, which cannot change
     * while the service runs because enableDisableUI disables it.
     */
    public void stopService(){
        if (localServiceRunning) {
            if(server != null){
                server.stop();
                localServiceRunning = false;
            }
            if (jCBRegBridge.isSelected()) {
                UnRegisterWithBridge();
            }
        }
    }

    /**
     * Runs on the java.util.Timer background thread at each ping interval and re-registers the
     * client.
     */
    private class RegTT extends TimerTask {

        @Override
        public void run() {
            // Reading the volatile field once into a local means the null check and the call use
            // the same object, even if UnRegisterWithBridge clears the field between them.
            SetupConnection conn = connection;
            if (conn != null) {
                conn.registerClient();
            }
        }
    }
    /**
     * Text shown on the status button by enableDisableUI, chosen according to the running flag.
     */
    String strLocalServiceRunning = "Web Service Started. Click to Here to launch.";
    String strLocalServiceNotRunning = "WebService Not Started.";
    /**
     * May be null; the start path and stopService check for that before using it.
     */
    WebService server = null;

    /**
     * The flag and server are assigned before initComponents and init, because init calls
     * enableDisableUI, which reads the flag.
     */
    public WebServiceHome(WebService server, boolean localServiceStarted) {
        this.localServiceRunning = localServiceStarted;
        this.server = server;
        initComponents();
        init();
        // Theme colours are applied after the panels exist, so these calls override the defaults
        // set during layout.
        lanSettings.setBackground(Theme.background);
        inetSettings.setBackground(Theme.background);
        controller.setBackground(Theme.background);
        getContentPane().setBackground(Theme.layer1);
        // enableDisableUI has just enabled every inetSettings child when the service is not
        // running, so the account fields are disabled again here to match the unticked checkbox.
        txtAccount.setEnabled(false);
        txtPassword.setEnabled(false);

    }

    /**
     * Creates every widget, wires the listeners to the handler methods and lays out three titled
     * panels under a header with GroupLayout. The closing pack sizes the fixed-size frame to the
     * components' preferred sizes.
     */
    private void initComponents() {

        inetSettings = new JPanel();
        jLabel2 = new JLabel();
        txtAccount = new JTextField();
        txtPassword = new JPasswordField();
        jLabel4 = new JLabel();
        lblStatus = new JLabel();
        jLabel7 = new JLabel();
        jCBRegBridge = new JCheckBox();
        listHeader = new JLabel();
        controller = new JPanel();
        cancelButton = new JButton();
        okButton = new JButton();
        buttonServiceStatus = new JButton();
        lanSettings = new JPanel();
        txtAppName = new JTextField();
        txtPort = new JTextField();
        jLabel6 = new JLabel();
        jLabel5 = new JLabel();

        setTitle("WebService Settings");
        setBackground(new Color(255, 255, 255));
        setResizable(false);

        // Bold 12pt Verdana title; the same style is used for the other two panel borders.
        inetSettings.setBorder(BorderFactory.createTitledBorder(null, "LyteBridge Settings (Access over Internet)", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Verdana", 1, 12)));

        jLabel2.setFont(new Font("Verdana", 0, 12));
        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Account");

        // Pre-filled values; these fields stay disabled until the registration checkbox is ticked.
        txtAccount.setText("demoaccount");
        txtAccount.setBorder(BorderFactory.createEtchedBorder());
        txtAccount.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtAccountActionPerformed(evt);
            }
        });

        txtPassword.setText("<password>");
        txtPassword.setBorder(BorderFactory.createEtchedBorder());

        jLabel4.setFont(new Font("Verdana", 0, 12));
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel4.setText("Password");

        lblStatus.setFont(new Font("Verdana", 0, 10));
        lblStatus.setHorizontalAlignment(SwingConstants.LEFT);
        lblStatus.setText("Not Connected");

        jLabel7.setFont(new Font("Verdana", 0, 12));
        jLabel7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel7.setText("Connection Status");

        jCBRegBridge.setFont(new Font("Verdana", 0, 12));
        // Gates all bridge behaviour: registration on start, unregistration on stop, and the
        // account and password checks in validateInput.
        jCBRegBridge.setText("I have a relay.example Account");
        jCBRegBridge.setContentAreaFilled(false);
        jCBRegBridge.setOpaque(false);
        jCBRegBridge.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jCBRegBridgeActionPerformed(evt);
            }
        });

        // Three right-aligned label and field rows with 18px gaps, under a full-width checkbox
        // row.
        GroupLayout inetSettingsLayout = new GroupLayout(inetSettings);
        inetSettings.setLayout(inetSettingsLayout);
        inetSettingsLayout.setHorizontalGroup(
            inetSettingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(inetSettingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(inetSettingsLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(inetSettingsLayout.createSequentialGroup()
                            .addComponent(jLabel2)
                            .addGap(18, 18, 18)
                            .addComponent(txtAccount, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
                        .addGroup(inetSettingsLayout.createSequentialGroup()
                            .addComponent(jLabel4)
                            .addGap(18, 18, 18)
                            .addComponent(txtPassword, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
                        .addGroup(inetSettingsLayout.createSequentialGroup()
                            .addComponent(jLabel7)
                            .addGap(18, 18, 18)
                            .addComponent(lblStatus, GroupLayout.DEFAULT_SIZE, 244, Short.MAX_VALUE))
                        .addComponent(jCBRegBridge, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Gives the three labels a shared width so that their fields start at the same x position.
        inetSettingsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel2, jLabel4, jLabel7});

        // Rows are baseline-aligned so each label's text lines up with its field's text.
        inetSettingsLayout.setVerticalGroup(
            inetSettingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(inetSettingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(jCBRegBridge)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(inetSettingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel2)
                        .addComponent(txtAccount, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(inetSettingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel4)
                        .addComponent(txtPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addGroup(inetSettingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel7)
                        .addComponent(lblStatus, GroupLayout.DEFAULT_SIZE, 16, Short.MAX_VALUE))
                    .addContainerGap())
        );

        listHeader.setBackground(new Color(204, 204, 204));
        listHeader.setFont(new Font("Georgia", 1, 14));
        listHeader.setForeground(new Color(102, 102, 102));
        listHeader.setText("WebService Settings");

        controller.setBorder(BorderFactory.createTitledBorder(null, "Service Control", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Verdana", 1, 12)));

        cancelButton.setFont(new Font("Tahoma", 1, 11));
        cancelButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/cancel.png")));
        cancelButton.setText("Stop Service");
        cancelButton.setBorder(BorderFactory.createEtchedBorder());
        cancelButton.setContentAreaFilled(false);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        okButton.setFont(new Font("Tahoma", 1, 11));
        okButton.setIcon(new ImageIcon(getClass().getResource("/com/beltevex/lyteRAD/ui/icons/accept.png")));
        okButton.setText("Start Service");
        okButton.setBorder(BorderFactory.createEtchedBorder());
        okButton.setContentAreaFilled(false);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        buttonServiceStatus.setFont(new Font("Tahoma", 1, 11));
        // Placeholder text; init replaces it through enableDisableUI before the window is shown.
        buttonServiceStatus.setText("WebService Started. Click Here to launch");
        buttonServiceStatus.setBorder(BorderFactory.createEtchedBorder());
        buttonServiceStatus.setContentAreaFilled(false);
        buttonServiceStatus.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                buttonServiceStatusActionPerformed(evt);
            }
        });

        GroupLayout controllerLayout = new GroupLayout(controller);
        controller.setLayout(controllerLayout);
        controllerLayout.setHorizontalGroup(
            controllerLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(controllerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(controllerLayout.createParallelGroup(Alignment.LEADING)
                        .addGroup(controllerLayout.createSequentialGroup()
                            .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 186, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 177, GroupLayout.PREFERRED_SIZE))
                        .addComponent(buttonServiceStatus, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 378, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Gives Start and Stop equal widths; the vertical link below makes all three control
        // buttons the same height, with Start's height fixed at 31.
        controllerLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {cancelButton, okButton});

        controllerLayout.setVerticalGroup(
            controllerLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(controllerLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(controllerLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(okButton, GroupLayout.PREFERRED_SIZE, 31, GroupLayout.PREFERRED_SIZE)
                        .addComponent(cancelButton))
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(buttonServiceStatus)
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        controllerLayout.linkSize(SwingConstants.VERTICAL, new Component[] {buttonServiceStatus, cancelButton, okButton});

        lanSettings.setBorder(BorderFactory.createTitledBorder(null, "Local Area Network Settings", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Verdana", 1, 12)));

        txtAppName.setText("EnCircle");
        txtAppName.setBorder(BorderFactory.createEtchedBorder());

        // Default port; validateInput and the Start handler both parse this text as an integer.
        txtPort.setText("8085");
        txtPort.setBorder(BorderFactory.createEtchedBorder());

        jLabel6.setFont(new Font("Verdana", 0, 12));
        jLabel6.setText("App Name");

        jLabel5.setFont(new Font("Verdana", 0, 12));
        jLabel5.setText("Port");

        GroupLayout lanSettingsLayout = new GroupLayout(lanSettings);
        lanSettings.setLayout(lanSettingsLayout);
        lanSettingsLayout.setHorizontalGroup(
            lanSettingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, lanSettingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(lanSettingsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 114, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(lanSettingsLayout.createParallelGroup(Alignment.LEADING)
                        .addComponent(txtPort, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                        .addComponent(txtAppName, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // Gives the App Name and Port labels equal widths so the two fields align.
        lanSettingsLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {jLabel5, jLabel6});

        lanSettingsLayout.setVerticalGroup(
            lanSettingsLayout.createParallelGroup(Alignment.LEADING)
                .addGroup(lanSettingsLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(lanSettingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel6)
                        .addComponent(txtAppName, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addGap(6, 6, 6)
                    .addGroup(lanSettingsLayout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel5)
                        .addComponent(txtPort, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(listHeader, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 410, Short.MAX_VALUE)
                        .addComponent(inetSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(lanSettings, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(controller, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addContainerGap())
        );
        // The header is fixed at 28px tall, and each panel keeps its preferred height, separated
        // by unrelated-gap spacing.
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                    .addComponent(listHeader, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(inetSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(lanSettings, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(controller, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addContainerGap())
        );

        pack();
    }

    private void txtAccountActionPerformed(ActionEvent evt) {
    }

    /**
     * Runs after initComponents has packed the frame, then sets widget enablement from the running
     * flag.
     */
    private void init() {
        UiUtils.centerWindow(this);
        getContentPane().setBackground(Theme.layer1);

        enableDisableUI();
    }

    /**
     * Copies the trimmed form values into a new ConnSettings, using a fixed admin name and the
     * relay registration URL. Only when no timer exists does it create the connection, register
     * once directly, and start the repeating ping task.
     */
    private void RegisterWithBridge() {
        settings = new ConnSettings();

        settings.setAccount(txtAccount.getText().trim());
        settings.setUrl("http://relay.example/account/register.php");
        settings.setAdminName("admin");
        settings.setAdminPassword(txtPassword.getText().trim());
        settings.setPort(txtPort.getText().trim());
        settings.setAppName(txtAppName.getText().trim());

        if (timer == null) {
            connection = new SetupConnection(settings, this); // wire up communication to server running locally to connection
            connection.registerClient();

            timer = new Timer();
            // The first run is scheduled for the current time, then every PINGINTERVAL
            // milliseconds. At a fixed rate, late runs are caught up instead of drifting.
            timer.scheduleAtFixedRate(new RegTT(), new Date(), ConnSettings.PINGINTERVAL); // ping timetable

        }
    }

    /**
     * The timer is cancelled before unRegister so that RegTT cannot re-register after
     * unregistration. Nulling the connection makes any RegTT already running see null and skip.
     * Each step is skipped when its field is already null.
     */
    private void UnRegisterWithBridge() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (connection != null) {
            connection.unRegister();
            connection = null;
        }
    }

    /**
     * Ties whether the account and password fields are editable to the checkbox state.
     */
    private void jCBRegBridgeActionPerformed(ActionEvent evt) {
        if (jCBRegBridge.isSelected()) {
            txtAccount.setEnabled(true);
            txtPassword.setEnabled(true);
        } else {
            txtAccount.setEnabled(false);
            txtPassword.setEnabled(false);
        }
    }

    /**
     * Stop handler: it acts only while running, and it unregisters only if the checkbox is ticked.
     * The checkbox cannot change while the service runs, so it still shows whether
     * RegisterWithBridge ran at start. The UI is refreshed in every case.
     */
    private void cancelButtonActionPerformed(ActionEvent evt) {
        if (localServiceRunning) {
            //time to stop the service !
            server.stop();
            // stop the UnRegisterWithBridge
            if (jCBRegBridge.isSelected()) {
                UnRegisterWithBridge();
            }
            localServiceRunning = false;
        }
        enableDisableUI();
    }

    /**
     * Any validation or start failure is shown as a message box and leaves the flag unchanged. For
     * example, port "abc" makes validateInput throw "Invalid port value." before the server is
     * touched.
     */
    private void okButtonActionPerformed(ActionEvent evt) {        
        UiUtils.showWaitWindow();
        try {
            validateInput();
            if (!localServiceRunning) {   
                if(server != null){
                    // Parsing here cannot fail for text that validateInput accepted, because both
                    // read the same trimmed field.
                    server.setPort(new Integer(txtPort.getText().trim()));
                    server.start();
                    // The flag is set only after start returns, so an exception from start leaves
                    // the window in its not-running state.
                    localServiceRunning = true;
                }

                // Bridge registration runs whether or not a server object exists, as long as the
                // checkbox is ticked.
                if (jCBRegBridge.isSelected()) {
                    RegisterWithBridge();
                }
            }

            enableDisableUI();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, ex.getMessage());
        }
        // Reached on both the success path and the error path, because the catch does not rethrow.
        UiUtils.hideWaitWindow();
    }

    /**
     * Acts only while running: it hides this frame and the wait window, then opens the server's
     * address in a browser through Utils.openURL.
     */
    private void buttonServiceStatusActionPerformed(ActionEvent evt) {
        if (localServiceRunning) {
            this.setVisible(false);
            UiUtils.hideWaitWindow();
            Utils.openURL(server.getIPAddress());
        }
    }

    /**
     * Start the service
     */
    public void startService() {
        // Chains start and launch by calling the two handlers directly. The null events are fine
        // because neither handler reads its event argument.
        okButtonActionPerformed(null);
        buttonServiceStatusActionPerformed(null);
    }

    /**
     * The status text is copied onto the label as it is. The Type argument is not used.
     */
    public void notify(byte Type, String status) {                
        this.lblStatus.setText(status);

        if (status.equalsIgnoreCase("Connected")) {
        }
    }

    /**
     * @return the localServiceRunning
     */
    public boolean isLocalServiceRunning() {
        return localServiceRunning;
    }

    /**
     * @param localServiceRunning the localServiceRunning to set
     */
    public void setLocalServiceRunning(boolean localServiceRunning) {
        this.localServiceRunning = localServiceRunning;
    }

    /**
     * Loops over every direct child of the two settings panels, including the labels and the
     * checkbox, so the whole form is locked while the service runs. Start and Stop are always in
     * opposite enabled states.
     */
    private void enableDisableUI() {
        if (localServiceRunning) {
            // disable ui items
            for (int i = 0; i < inetSettings.getComponentCount(); i++) {
                inetSettings.getComponent(i).setEnabled(false);
            }
            for (int i = 0; i < lanSettings.getComponentCount(); i++) {
                lanSettings.getComponent(i).setEnabled(false);
            }

            //rename butons
            buttonServiceStatus.setIcon(CONNECTED);
            okButton.setEnabled(false);
            cancelButton.setEnabled(true);
            // Color(int) packs RGB into one int, so 255 gives pure blue (0,0,255), while Color(0)
            // below gives black.
            buttonServiceStatus.setForeground(new Color(255));
            buttonServiceStatus.setText(strLocalServiceRunning);

        } else {
            // enable ui items
            for (int i = 0; i < inetSettings.getComponentCount(); i++) {
                inetSettings.getComponent(i).setEnabled(true);
            }
            for (int i = 0; i < lanSettings.getComponentCount(); i++) {
                lanSettings.getComponent(i).setEnabled(true);
            }

            //rename butons
            buttonServiceStatus.setIcon(NOTCONNECTED);
            okButton.setEnabled(true);
            cancelButton.setEnabled(false);
            buttonServiceStatus.setForeground(new Color(0));
            buttonServiceStatus.setText(strLocalServiceNotRunning);
        }
    }

    /**
     * Any failure in the port block, whether a parse error or the range check, ends in the outer
     * catch and is rethrown with the same message. For example, "" fails parsing and "70000"
     * exceeds 65535; both report "Invalid port value." The accepted range is 0 to 65535 inclusive.
     */
    private void validateInput() throws Exception {
        try {
            int port = new Integer(this.txtPort.getText().trim());
            if (port < 0 || port > 65535) {
                throw new Exception("Invalid port value.");
            }
        } catch (Exception ex) {
            throw new Exception("Invalid port value.");
        }

        // A blank name, or one made only of whitespace, trims to "" and is rejected.
        if (txtAppName.getText().trim().equalsIgnoreCase("")) {
            throw new Exception("Invalid Application Name.");
        }

        // Account and password are required only when bridge registration is requested;
        // whitespace-only values count as empty.
        if (jCBRegBridge.isSelected()) {
            if (txtAccount.getText().trim().equalsIgnoreCase("") || txtPassword.getText().trim().equalsIgnoreCase("")) {
                throw new Exception("Invalid Acccount or Password.");
            }
        }
    }

    /**
     * All of these are created in initComponents, so any code that touches them must run after it.
     */
    private JButton buttonServiceStatus;
    private JButton cancelButton;
    private JPanel controller;
    private JPanel inetSettings;
    private JCheckBox jCBRegBridge;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel lanSettings;
    private JLabel lblStatus;
    /**
     * Protected, unlike the other widgets, so subclasses can restyle or retitle the header.
     */
    protected javax.swing.JLabel listHeader;
    private JButton okButton;
    private JTextField txtAccount;
    private JTextField txtAppName;
    private JPasswordField txtPassword;
    private JTextField txtPort;
}

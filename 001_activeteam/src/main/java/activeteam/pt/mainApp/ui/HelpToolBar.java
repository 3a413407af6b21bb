/*
 * Builds a tool bar that holds a configuration combo box, a Help menu inside its own menu bar, and
 * a calculator button, all driven by one shared ProjectSettings. Each menu item and the combo box
 * get a listener that receives this tool bar, and the static helpers showPcId and register also
 * take the tool bar so they can reach its package-private fields. The config and admin observers
 * start null and are set from outside after construction. selectConfig changes the combo selection
 * with the config observer taken away, and checkUpdates starts an UpdateChecker only outside
 * applet mode.
 */
package activeteam.pt.mainApp.ui;

import activeteam.core.IConfigObserver;
import activeteam.hardware.PcIdentifier;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.IAdminObserver;
import activeteam.pt.settings.logic.ProjectSettings;
import activeteam.toolkit.ATToolkit;
import activeteam.ui.dialogs.LicenseDialog;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Tool bar
 */
public final class HelpToolBar extends JToolBar {

    /**
     * Must be non-null: the constructor dereferences it at once, and the static helpers use its
     * main frame as the parent of every dialog.
     */
    ProjectSettings settings = null;

    /**
     * Stays null until setConfigObserver is called, and selectConfig empties it for the length of
     * one selection change.
     */
    IConfigObserver configObserver = null;

    IAdminObserver adminObserver = null;

    //Configs combo
    JComboBox configCombo = null;

    //Calculator
    private JButton calcButton = null;

    //Help menu
    private JMenu helpMenu = new JMenu();
    private JMenuItem useAppItem = new JMenuItem();
    JCheckBoxMenuItem pswProtectItem = new JCheckBoxMenuItem();
    /**
     * Package-private, like regItem, so that register can hide both items after a full license is
     * accepted.
     */
    JMenuItem pcIdItem = new JMenuItem();
    JMenuItem regItem = new JMenuItem();
    private JMenuItem contactItem = new JMenuItem();
    /**
     * This item is created disabled in the constructor, so it cannot be chosen until other code
     * enables it.
     */
    JMenuItem updateItem = new JMenuItem();
    private JMenuItem aboutItem = new JMenuItem();

    /**
     * Constructor
     */
    public HelpToolBar(ProjectSettings settings) {
        super();

        //Set to rollover
        setRollover(true);

        //Set app logic
        this.settings = settings;

        //Config combo
        configCombo = new JComboBox<>(this.settings.getConfigs());
        // The saved config is selected before the listener is attached on the next line, so this
        // first selection does not reach ConfigComboListener.
        configCombo.setSelectedItem(this.settings._settings._config);
        configCombo.addActionListener(new ConfigComboListener(this));

        //Help menu
        helpMenu.setMnemonic('H');
        helpMenu.setText(PTMessages.getString("Help"));

        //How to use
        useAppItem.setText(PTMessages.getString("UseApp"));
        useAppItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        useAppItem.addActionListener(new UseAppListener(this));

        //PSW protect settings
        pswProtectItem.setEnabled(!this.settings.isApplet());
        // This item, the PC id item and the registration item are enabled only when settings do
        // not report applet mode.
        pswProtectItem.setText(PTMessages.getString("PswProtectSettings"));
        pswProtectItem.setSelected(this.settings.options._pswProtectSettings);
        pswProtectItem.addActionListener(new PswProtectListener(this));

        //PC Id
        pcIdItem.setEnabled(!this.settings.isApplet());
        pcIdItem.setText(PTMessages.getString("PcID"));
        pcIdItem.addActionListener(new PcIdListener(this));

        //Registration
        regItem.setEnabled(!this.settings.isApplet());
        regItem.setText(PTMessages.getString("Reg"));
        regItem.addActionListener(new RegListener(this));

        //Contact info
        contactItem.setText(PTMessages.getString("Contact"));
        contactItem.addActionListener(new ContactListener(this));

        //Update
        updateItem.setEnabled(false);
        updateItem.setText(PTMessages.getString("Update"));
        updateItem.addActionListener(new UpdateListener(this));

        //About item
        aboutItem.setText(PTMessages.getString("About"));
        aboutItem.addActionListener(new AboutListener(this));

        //Fill help menu
        helpMenu.add(useAppItem);
        helpMenu.addSeparator();
        helpMenu.add(pswProtectItem);
        helpMenu.addSeparator();

        //If app is not registered, show registration option
        if (!this.settings.license.registered) {
            // The PC id and registration items are added only if the license is unregistered when
            // the tool bar is built; otherwise they never appear in the menu.
            helpMenu.addSeparator();
            helpMenu.add(pcIdItem);
            helpMenu.add(regItem);
        }

        //Separator
        helpMenu.addSeparator();
        helpMenu.add(contactItem);
        helpMenu.add(updateItem);
        helpMenu.add(aboutItem);

        //Calculator button
        calcButton = new JButton(IconFactory.getIconFromImgs("calc.gif"));
        // The button is enabled only when ATToolkit reports a Windows platform.
        calcButton.setEnabled(ATToolkit.isWindowsPlatform());
        calcButton.setMargin(new Insets(1, 1, 1, 1));
        calcButton.setToolTipText(PTMessages.getString("Calc"));
        calcButton.addActionListener(new CalcListener(this));

        //Add components to toolbar
        add(configCombo);
        addSeparator(new Dimension(2, 18));

        //Menu bar
        JPanel p = new JPanel(new BorderLayout());
        // The Help menu needs a JMenuBar to open; placing the bar in the CENTER of a BorderLayout
        // panel lets it fill the space the tool bar gives that panel.
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(helpMenu);
        p.add(menuBar, BorderLayout.CENTER);
        add(p);

        //Add calculator button
        addSeparator(new Dimension(2, 18));
        add(calcButton);
    }

    /**
     * Select config name without notifying the config observer
     *
     * @param name config name
     */
    public final void selectConfig(String name) {

        //Hold config observer and set to null
        IConfigObserver tempObserver = configObserver;
        // setSelectedItem notifies the combo's action listeners before it returns, so they run
        // while this field is null; the saved observer is put back afterwards.
        configObserver = null;

        //Set item
        configCombo.setSelectedItem(name);

        //Set back the observer
        configObserver = tempObserver;
    }

    /**
     * Set config observer
     *
     * @param observer config observer
     */
    public final void setConfigObserver(IConfigObserver observer) {
        configObserver = observer;
    }

    /**
     * Set admin observer
     *
     * @param observer admin observer
     */
    public final void setAdminObserver(IAdminObserver observer) {
        adminObserver = observer;
    }

    /**
     * Check for updates
     */
    public final void checkUpdates() {
        if (!settings.isApplet()) {
            // Nothing runs in applet mode, the same case in which the PC id and registration items
            // are disabled.
            new UpdateChecker(this).execute();
        }
    }

    /**
     * Show the PC id in a dialog
     */
    static void showPcId(HelpToolBar toolBar) {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // Appending the id to a StringBuilder turns it into text whatever type getId returns; the
        // field is 15 columns wide and read-only, so the id can be copied but not edited.
        JTextField field = new JTextField(new StringBuilder().append(PcIdentifier.getId()).toString(), 15);
        field.setEditable(false);
        panel.add(new JLabel(PTMessages.getString("IDis")));
        panel.add(field);
        Object[] message = {panel};
        JOptionPane pane = new JOptionPane(message, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
        // createDialog gives a modal dialog centred on the main frame, so setVisible returns only
        // after the user closes it, and DISPOSE_ON_CLOSE then releases it.
        JDialog dialog = pane.createDialog(toolBar.settings._mainFrame, PTMessages.getString("PcID"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    /**
     * Show the license and register the app with the entered code
     */
    static void register(HelpToolBar toolBar) {
        toolBar.settings.getCurrResourcesPath("freeLic.txt");
        String licPath = toolBar.settings.getCurrResourcesPath("fullLic.txt");

        //Show license centered on main frame
        LicenseDialog dialog = new LicenseDialog(toolBar.settings._mainFrame, licPath);
        // The dialog is centred on the main frame with integer division; for example, a frame at x
        // 100 that is 900 wide and a dialog 500 wide give 100 + 450 - 250 = 300.
        dialog.setLocation((int) (toolBar.settings._mainFrame.getLocation().getX() + toolBar.settings._mainFrame.getWidth() / 2
                - dialog.getWidth() / 2),
                (int) (toolBar.settings._mainFrame.getLocation().getY() + toolBar.settings._mainFrame.getHeight() / 2 - dialog.getHeight() / 2));
        dialog.setVisible(true);

        String code;
        // A code is asked for only if the license was accepted; cancelling the input dialog
        // returns null and ends the method quietly, while an empty entry is still passed on for
        // registration.
        if (dialog.isAccepted()
                && (code = JOptionPane.showInputDialog(toolBar.settings._mainFrame, PTMessages.getString("RegCode"), "")) != null) {
            toolBar.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            boolean registered;
            // The code is first tried as a full license, and only if that fails is registerLicense
            // tried; the registration items are hidden only on a full-license success.
            if (registered = toolBar.settings.license.registerFullLicense(code)) {

                //Hide registration options
                toolBar.pcIdItem.setVisible(false);
                toolBar.regItem.setVisible(false);
            } else {
                registered = toolBar.settings.license.registerLicense(code);
            }
            // The wait cursor is cleared before any message box appears, so the result dialogs
            // show the normal cursor.
            toolBar.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            if (registered) {
                JOptionPane.showMessageDialog(toolBar.settings._mainFrame, PTMessages.getString("ThanksReg"),
                        PTMessages.getString("SuccessReg"), JOptionPane.INFORMATION_MESSAGE);
                // Returning here keeps the error message below for the case where neither
                // registration call succeeded.
                return;
            }
            JOptionPane.showMessageDialog(toolBar.settings._mainFrame, PTMessages.getString("WrongCode"),
                    PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
        }
    }
}

package activeteam.pt.mainApp.ui;

import activeteam.core.IConfigObserver;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.IAdminObserver;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The main tool bar used by the application UI.
 */
public final class MainToolBar extends JToolBar {
    // properties
    PTAppLogic appSettings = null;
    // vars
    IConfigObserver configObserver = null;
    IAdminObserver adminObserver = null;
    // controls
    JComboBox configCombo = null;
    private JButton calcButton = null;
    // menu
    private JMenu helpMenu = new JMenu();
    private JMenuItem useAppItem = new JMenuItem();
    JCheckBoxMenuItem pswProtectItem = new JCheckBoxMenuItem();
    JMenuItem pcIdItem = new JMenuItem();
    JMenuItem regItem = new JMenuItem();
    private JMenuItem contactItem = new JMenuItem();
    JMenuItem updateItem = new JMenuItem();
    private JMenuItem aboutItem = new JMenuItem();

    /**
     * Default constructor. Creates the components and their respective listeners.
     * 
     * @param appLogic    the app context
     */
    public MainToolBar(PTAppLogic appLogic) {
        super();
        // set properties
        setRollover(true);
        appSettings = appLogic;
        // create select config combo
        configCombo = new JComboBox<>(appSettings.getConfigs());
        // The selection is set before the listener is attached, so it notifies no one.
        configCombo.setSelectedItem(appSettings._settings._config);
        configCombo.addActionListener(new ConfigSelectListener(this));
        // create menu and controls, add actions
        
        // button used for showing the help page
        helpMenu.setMnemonic('H');
        helpMenu.setText(PTMessages.getString("Help"));
        useAppItem.setText(PTMessages.getString("UseApp"));
        useAppItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        useAppItem.addActionListener(new HelpListener(this));
        // update password protected settings
        pswProtectItem.setEnabled(!appSettings.isApplet());
        pswProtectItem.setText(PTMessages.getString("PswProtectSettings"));
        pswProtectItem.setSelected(appSettings.ptSettings._pswProtectSettings);
        pswProtectItem.addActionListener(new PswProtectListener(this));
        // show pc id
        pcIdItem.setEnabled(!appSettings.isApplet());
        pcIdItem.setText(PTMessages.getString("PcID"));
        pcIdItem.addActionListener(new PcIdListener(this));
        // register app
        regItem.setEnabled(!appSettings.isApplet());
        regItem.setText(PTMessages.getString("Reg"));
        regItem.addActionListener(new RegisterListener(this));
        // contact
        contactItem.setText(PTMessages.getString("Contact"));
        contactItem.addActionListener(new ContactListener(this));
        // update checker
        updateItem.setEnabled(false);
        updateItem.setText(PTMessages.getString("Update"));
        updateItem.addActionListener(new UpdateListener(this));
        // display about dialog
        aboutItem.setText(PTMessages.getString("About"));
        aboutItem.addActionListener(new AboutListener(this));
        
        helpMenu.add(useAppItem);
        helpMenu.addSeparator();
        helpMenu.add(pswProtectItem);
        helpMenu.addSeparator();
        // The PC id and register items appear only while the licence key is not accepted;
        // RegisterListener hides them after a successful activation.
        if (!appSettings.licence.keyAccepted) {
            helpMenu.addSeparator();
            helpMenu.add(pcIdItem);
            helpMenu.add(regItem);
        }
        helpMenu.addSeparator();
        helpMenu.add(contactItem);
        helpMenu.add(updateItem);
        helpMenu.add(aboutItem);
        
        // calculator button showing windows screen math calculator
        calcButton = new JButton(IconFactory.getIconFromImgs("calc.gif"));
        // only windows platform can use the calc
        calcButton.setEnabled(ATToolkit.isWindowsPlatform());
        // styling
        calcButton.setMargin(new Insets(1, 1, 1, 1));
        calcButton.setToolTipText(PTMessages.getString("Calc"));
        // add event listener
        calcButton.addActionListener(new CalcListener(this));

        // add components
        add(configCombo);
        // Fixed 2 by 18 separators divide the combo, the menu and the calculator button.
        addSeparator(new Dimension(2, 18));

        JMenuBar menuBar;
        // The menu bar is wrapped in a panel so it can be added to the tool bar like any other
        // component.
        JPanel menuHolder = new JPanel(new BorderLayout());
        menuBar = new JMenuBar();
        menuBar.add(helpMenu);
        menuHolder.add(menuBar, BorderLayout.CENTER);
        add(menuHolder);
        
        addSeparator(new Dimension(2, 18));
        add(calcButton);
    }

    /**
     * Selects the given config in the combo box.
     * 
     * @param configName  the name of the config to be selected
     */
    public final void selectConfig(String configName) {
        // detach the observer so the selection does not notify it
        IConfigObserver tmpObserver = this.configObserver;
        // The saved observer is always restored, even when it was null, so this call never changes
        // who listens.
        this.configObserver = null;
        configCombo.setSelectedItem(configName);
        this.configObserver = tmpObserver;
    }

    /**
     * Sets the config observer instance to the given value.
     * 
     * @param observer the config observer
     */
    public final void setConfigObserver(IConfigObserver observer) {
        configObserver = observer;
    }

    /**
     * Sets the admin observer instance to the given value.
     * 
     * @param observer the admin observer
     */
    public final void setAdminObserver(IAdminObserver observer) {
        adminObserver = observer;
    }
    
    /**
     * Launches the update check on the background.
     * Only for standalone frame.
     */
    public final void checkUpdates() {
        // only standalone app
        if (!appSettings.isApplet()) {
            // A new worker is created on each call because a SwingWorker can execute only once.
            new UpdateChecker(this).execute();
        }
    }
}

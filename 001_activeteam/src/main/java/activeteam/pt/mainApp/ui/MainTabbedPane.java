package activeteam.pt.mainApp.ui;

import activeteam.local.PTMessages;
import activeteam.pt.core.IAdminObserver;
import activeteam.pt.db.logic.CentralizerLogic;
import activeteam.pt.db.logic.DbManager;
import activeteam.pt.db.ui.DbView;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.logic.PrjContext;
import activeteam.pt.prj.ui.PrjView;
import activeteam.pt.settings.logic.ProjectSettings;
import activeteam.pt.settings.ui.SettingsTabbedPane;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.logic.ProfileTmplFinder;
import activeteam.pt.tmpl.logic.TmplFactoryImpl;
import activeteam.pt.tmpl.ui.TmplEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Program's main tabbed pane.
 */
public final class MainTabbedPane extends JTabbedPane implements IAdminObserver, ChangeListener {

    private ProjectSettings settings = null;

    //DB config
    private CentralizerLogic dbConfig = null;

    //Project manager
    private PrjContext prjManager = null;

    //DB manager
    private DbManager dbManager = null;

    //Templates manager
    private ProfileTmplFinder tmplManager = null;

    //Current component
    private Component currentComponent = null;

    //Project UI
    private JPanel prjPanel = new JPanel(new BorderLayout());
    private PrjView prjUi = null;

    //Settings UI
    private JPanel settingsPanel = new JPanel(new BorderLayout());
    private SettingsTabbedPane settingsUi = null;

    //Templates UI
    private JPanel tmplPanel = new JPanel(new BorderLayout());
    private TmplEditor tmplUi = null;

    //DB UI
    private JPanel dbPanel = new JPanel(new BorderLayout());
    /**
     * Each UI stays null until its tab is first visited. dbUi.save() in switchTab relies on
     * dbPanel only becoming current after dbUi exists.
     */
    private DbView dbUi = null;

    //Left tab bar
    private JPanel leftTabBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    //Right tab bar
    private JPanel rightTabBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    //Tool bar
    private HelpToolBar toolBar = null;

    public MainTabbedPane(ProjectSettings settings) {

        //Set settings
        this.settings = settings;

        //New centralizer reader
        dbConfig = new CentralizerLogic(settings);

        //Create a new project manager instance
        prjManager = new PrjContext(this.settings);

        //Create a new templates manager instance
        tmplManager = new ProfileTmplFinder(this.settings);

        //Create a new DB manager instance
        dbManager = new DbManager(this.settings, dbConfig);

        //Create new tool bar
        toolBar = new HelpToolBar(this.settings);
        // Admin state changes from the tool bar come back to this pane.
        toolBar.setAdminObserver(this);

        //Default tabs
        add(prjPanel, PTMessages.getString("Prj"));
        add(settingsPanel, PTMessages.getString("Settings"));
        add(tmplPanel, PTMessages.getString("Tmpls"));
        add(dbPanel, PTMessages.getString("DB"));
        // Placeholder pages. Their tab components, set below, are what is shown.
        add(new JPanel(), "Component ToolBar");
        add(new JPanel(), "App ToolBar");

        //Set left tab component
        setTabComponentAt(4, leftTabBar);
        // Disabled so the tab bars cannot be selected as pages.
        setEnabledAt(4, false);

        //Set right tab component
        rightTabBar.add(toolBar);
        setTabComponentAt(5, rightTabBar);
        // Selected while no listener is attached. Selecting the project tab later in refresh() is
        // then a real change and triggers the first load.
        setSelectedIndex(5);
        setEnabledAt(5, false);

        //Add listener
        addChangeListener(this);
    }

    /**
     * Last initialization
     */
    public final void refresh() {
        // Admin rights apply only when settings are not password-protected and not in applet mode.
        // changeAdminState selects the project tab, which fires stateChanged and loads the
        // project.
        changeAdminState(!settings.options._pswProtectSettings && !settings.isApplet());

        //Check for updates
        toolBar.checkUpdates();
    }

    /**
     * Reset data
     */
    public final void reset() {
        // Saves whatever tab is current and loads nothing. currentComponent becomes null, so a
        // second call only saves settings.
        switchTab(null);
    }

    //**************************************************************************
    //  Admin Listener
    //**************************************************************************
    @Override
    public final void changeAdminState(boolean isAdmin) {

        //Select first tab
        setSelectedComponent(prjPanel);

        //Set enabled
        setEnabledAt(1, isAdmin);
        // Tabs 1 to 3 are settings, templates and DB; the project tab is always enabled.
        setEnabledAt(2, isAdmin);
        setEnabledAt(3, isAdmin);        
    }
    
    //**************************************************************************
    //  Change Listener
    //**************************************************************************
    @Override
    public final void stateChanged(ChangeEvent e) {
        // Fired only when the selected index actually changes.
        switchTab(getSelectedComponent());
    }
    
    /**
     * Saves the outgoing tab, then loads the incoming one. currentComponent records what to save
     * on the next switch. null means nothing is loaded.
     */
    private void switchTab(Component comp) {

        //Reset left tabs bar
        leftTabBar.removeAll();

        //First save settings
        settings.save();

        //Current component is project
        if (currentComponent == prjPanel) {

            //Save project and its settings
            prjManager.prj.save(prjManager.settings.getPrjFile());
            // The project file is written first, then the project's own settings.
            prjManager.settings.save();
        } //Current component is settings
        else if (currentComponent == settingsPanel) {

            //Save settings            
            settings.save();
        } //Current component is templates
        else if (currentComponent == tmplPanel) {

            //Save
            tmplManager.save();
        } //Current component is db
        else if (currentComponent == dbPanel) {

            //Save DB view
            dbUi.save();

            //Save database
            dbManager.save();
        }

        //Go to project
        if (comp == prjPanel) {

            //Instantiate project UI
            if (prjUi == null) {
                // Created on first visit and reused afterwards. The project is reloaded from file
                // on every visit.
                prjUi = new PrjView();
                prjPanel.add(prjUi);
            }

            //Load project
            prjManager.prj = CarpentryPrj.load(prjManager.settings, prjManager.settings.getPrjFile(), null);

            //Create new if not found
            if (prjManager.prj == null) {
                // load returned null, so start a new project from the current settings.
                prjManager.prj = new CarpentryPrj(prjManager.settings);
            }

            //Invalidate layout
            invalidate();

            //Pass project to UI
            prjUi.setContext(prjManager);

            //Set config observer
            toolBar.setConfigObserver(prjUi);

            //Set config name
            toolBar.selectConfig(prjManager.prj.getConfig());

            //Add UI's panel to left tab bar
            leftTabBar.add(prjUi.getTabBarPanel());
        } //Go to settings
        else if (comp == settingsPanel) {

            //Initiate settings individual tabs
            if (settingsUi == null) {
                // Created once. Only the centralizer and the observer are reset on later visits.
                settingsUi = new SettingsTabbedPane(settings);
                settingsPanel.add(settingsUi);
            }

            //Set centralizer reader
            settingsUi.setCentralizer(dbConfig);

            //Set config observer
            toolBar.setConfigObserver(settingsUi);
        } //Go to templates
        else if (comp == tmplPanel) {

            //Show wait cursor
            settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //Instantiate templates UI
            if (tmplUi == null) {
                // Created once. Mappings, factory and templates below are reloaded on every visit
                // in that order, since the factory is built from the fresh mappings.
                tmplUi = new TmplEditor();
                tmplPanel.add(tmplUi);
            }

            //Load the mappings
            dbConfig.loadMappings();

            //Set factory
            TmplFactory.Factory = new TmplFactoryImpl(settings, dbConfig.mappings);

            //Load templates
            tmplManager.load();

            //Pass templates to UI
            tmplUi.setData(tmplManager, dbConfig);

            //Set config observer
            toolBar.setConfigObserver(tmplUi);

            //Add UI's panel to left tab bar
            leftTabBar.add(tmplUi.getTabBarPanel());

            //Reset cursor
            settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } //Go to db
        else if (comp == dbPanel) {

            //Show wait cursor
            settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            //Instantiate DB UI
            if (dbUi == null) {
                // Created once. Mappings are reloaded and observers notified before the view gets
                // its data.
                dbUi = new DbView();
                dbPanel.add(dbUi);
            }

            //Load the mappings
            dbConfig.loadMappings();

            //Notify observers
            dbConfig.notifyObservers();

            //Refresh DB panel data
            dbUi.setData(dbManager, settings.options._showDBDataPanel);

            //Set config observer
            toolBar.setConfigObserver(dbUi);

            //Add UI's panel to left tab bar
            leftTabBar.add(dbUi.getTabBarPanel());

            //Reset cursor
            settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        //Set current component
        this.currentComponent = comp;
    }
}

package activeteam.pt.mainApp.ui;

import activeteam.local.PTMessages;
import activeteam.pt.core.IAdminObserver;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.db.ui.MaterialTabs;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.pt.prj.ui.ProjectSplitPane;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.settings.ui.SettingsTabbedPane;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;
import activeteam.pt.tmpl.ui.TmplTabs;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Tabbed panel containing main components: 
 * editing tables for DB and templates, and a tabbed panel for settings.
 */
public final class MainTabs extends JTabbedPane implements IAdminObserver, ChangeListener {
    // context
    private PTAppLogic appSettings = null;
    // logic components
    private CatalogDatabase dbConnector = null;
    private PrjReportWriter prjController = null;
    private TextDataExchange dbLoader = null;
    private TmplRepository tmplController = null;
    // current panel id
    private Component currentTab = null;
    // main panels
    private JPanel prjPanelHolder = null;
    private ProjectSplitPane prjPanel = null;
    private JPanel settingsPanelHolder = null;
    private SettingsTabbedPane settingsPanel = null;
    private JPanel tmplPanelHolder = null;
    private TmplTabs tmplPanel = null;
    private JPanel dbPanelHolder = null;
    private MaterialTabs dbPanel = null;
    // tool bar holders
    private JPanel tabToolBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private JPanel toolBarHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    // tool bar component
    private MainToolBar toolBar = null;

    /**
     * Default constructor. Sets logic containers, sets the main panels and selects the current tab.
     * 
     * @param appLogic    the app context
     */
    public MainTabs(PTAppLogic appLogic) {
        // Tabs are later found by title through indexOfTab, so the titles must be unique and match
        // the PTMessages strings used at lookup.
        super();
        // create frame
        prjPanelHolder = new JPanel(new BorderLayout());
        settingsPanelHolder = new JPanel(new BorderLayout());
        tmplPanelHolder = new JPanel(new BorderLayout());
        dbPanelHolder = new JPanel(new BorderLayout());
        // init main panels and add tabs
        appSettings = appLogic;
        dbConnector = new CatalogDatabase(appSettings);
        prjController = new PrjReportWriter(appSettings);
        tmplController = new TmplRepository(appSettings);
        dbLoader = new TextDataExchange(appSettings, dbConnector);

        // create main tool bar
        toolBar = new MainToolBar(appSettings);
        toolBar.setAdminObserver(this);
        
        // put main panels in their respective tabs
        add(prjPanelHolder, PTMessages.getString("Prj"));
        add(settingsPanelHolder, PTMessages.getString("Settings"));
        add(tmplPanelHolder, PTMessages.getString("Tmpls"));
        add(dbPanelHolder, PTMessages.getString("DB"));
        // create tool bar placeholders
        add(new JPanel(), "Component ToolBar");
        add(new JPanel(), "App ToolBar");
        
        // prepare component tool bar
        setTabComponentAt(indexOfTab("Component ToolBar"), tabToolBar);
        setEnabledAt(indexOfTab("Component ToolBar"), false);
        
        // set main toolBar tab
        toolBarHolder.add(toolBar);
        setTabComponentAt(indexOfTab("App ToolBar"), toolBarHolder);
        // switch visual selection to app tool bar tab
        setSelectedIndex(indexOfTab("App ToolBar"));
        setEnabledAt(indexOfTab("App ToolBar"), false);

        // listen to panel changes
        addChangeListener(this);
    }

    /**
     * Enables the privileged tabs unless settings are password protected or this runs as an applet,
     * then starts the update check.
     */
    public final void refresh() {
        // The privileged tabs stay disabled while settings are password protected or the app runs
        // as an applet.
        changeAdminState(!appSettings.ptSettings._pswProtectSettings && !appSettings.isApplet());
        toolBar.checkUpdates();
    }
    
    /**
     * Calls the save operations on current modified component.
     */
    public final void reset() {
        // Saves the current panel and leaves none loaded, so the next switch has nothing to save.
        switchTab(null);
    }
    
    /**
     * Toggles the privileged tabs.
     */
    @Override
    public final void changeAdminState(boolean isAllowed) {
        // Selects the project tab before disabling the others, so a disabled tab is never left
        // selected. This also fires stateChanged.
        setSelectedComponent(prjPanelHolder);
        setEnabledAt(indexOfTab(PTMessages.getString("Settings")), isAllowed);
        setEnabledAt(indexOfTab(PTMessages.getString("Tmpls")), isAllowed);
        setEnabledAt(indexOfTab(PTMessages.getString("DB")), isAllowed);
    }
    
    /**
     * Activated when the user switches between the main tabs.
     * Shows the current inner component tab pane and its tool bar.
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        // store current tab for reference
        final Component selectedTab = getSelectedComponent();
        // first save data based on current tab, then switch (after the focus left the edited field)
        SwingUtilities.invokeLater(() -> switchTab(selectedTab));
    }
    
    /**
     * Saves the outgoing tab, then loads the incoming one. The application settings are always
     * saved first.
     */
    private void switchTab(Component selectedTab) {
        tabToolBar.removeAll();
        appSettings.save();
        // save current component panel data
        if (currentTab == prjPanelHolder) {
            // save project
            prjController.project.save(prjController.appLogic.getPrjPath());
            prjController.appLogic.save();
        } else if (currentTab == settingsPanelHolder) {
            // save settings
            appSettings.save();
        } else if (currentTab == tmplPanelHolder) {
            // save to db
            tmplController.save();
        } else if (currentTab == dbPanelHolder) {
            // update db table with cached components by code
            dbPanel.updateTables();
            dbLoader.reloadCatalog();
        }

        // change panel based on selected tab
        if (selectedTab == prjPanelHolder) {
            // load project panel based on the current project
            if (prjPanel == null) {
                prjPanel = new ProjectSplitPane();
                prjPanelHolder.add(prjPanel);
            }
            // try load saved project
            prjController.project = CarpentryPrj.load(prjController.appLogic, prjController.appLogic.getPrjPath(), null);
            // create default as last resort
            if (prjController.project == null) prjController.project = new CarpentryPrj(prjController.appLogic);
            // prepare panel and show
            invalidate();
            prjPanel.setProject(prjController);
            toolBar.setConfigObserver(prjPanel);
            toolBar.selectConfig(prjController.project.getConfig());
            // set project panel tool bar
            tabToolBar.add(prjPanel.getToolBar());
        } else if (selectedTab == settingsPanelHolder) {
            // load application settings based on existing db catalogs
            if (settingsPanel == null) {
                settingsPanel = new SettingsTabbedPane(appSettings);
                settingsPanelHolder.add(settingsPanel);
            }
            settingsPanel.refresh(dbConnector);
            toolBar.setConfigObserver(settingsPanel);
        } else if (selectedTab == tmplPanelHolder) {
            // load templates
            // show wait cursor
            appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (tmplPanel == null) {
                tmplPanel = new TmplTabs();
                tmplPanelHolder.add(tmplPanel);
            }
            // The cache must be loaded before the TmplReader is built, since the reader is given
            // dbConnector.cache.
            dbConnector.loadCache();
            TmplFactory.Factory = new TmplReader(appSettings, dbConnector.cache);
            tmplController.load();
            tmplPanel.setData(tmplController, dbConnector);
            // add templ editor tool bar
            toolBar.setConfigObserver(tmplPanel);
            tabToolBar.add(tmplPanel.getToolBar());
            // restore default cursor
            appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } else if (selectedTab == dbPanelHolder) {
            // load db data
            // show wait cursor
            appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            if (dbPanel == null) {
                dbPanel = new MaterialTabs();
                dbPanelHolder.add(dbPanel);
            }
            // The cache is loaded and the connection opened before the panel is initialized from
            // dbLoader.
            dbConnector.loadCache();
            dbConnector.connect();
            dbPanel.initialize(dbLoader, appSettings.ptSettings._showDBDataPanel);
            // add catalog tool bar
            toolBar.setConfigObserver(dbPanel);
            tabToolBar.add(dbPanel.getToolBar());
            // restore default cursor
            appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
        // Set last, so the next switch saves this panel. A null selection leaves nothing to save.
        currentTab = selectedTab;
        // lay out and show what changed (this runs after the tabbed pane's own layout)
        revalidate();
        repaint();
    }
}

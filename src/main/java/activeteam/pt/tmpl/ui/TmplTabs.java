/*
 * Tabbed editor for six template kinds (profile, bead, window, fitting, glass, net). Each tab is a
 * split pane with a TmplListPanel on the left and its matching editor on the right. setData gives
 * the catalog to the editors, fills the lists from the repository, then passes settings to the
 * toolbar, which starts everything read-only. The toolbar checkbox calls setEditable to lock or
 * unlock all twelve components together. changeConfig saves the templates, reloads settings,
 * catalog cache, template factory and repository for the new configuration, then runs setData
 * again.
 */
package activeteam.pt.tmpl.ui;

import activeteam.core.IConfigObserver;
import activeteam.local.PTMessages;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;
import activeteam.pt.tmpl.ui.structure.BeadEditor;
import activeteam.pt.tmpl.ui.structure.GlassPanel;
import activeteam.pt.tmpl.ui.structure.NetEditor;
import activeteam.pt.tmpl.ui.structure.ProfileEditor;
import activeteam.pt.tmpl.ui.structure.WindowPanel;

import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

//- ПАНЕЛЬ РЕДАКТОРА ТИПОВЫХ ЭЛЕМЕНТОВ

public final class TmplTabs extends JTabbedPane
                            implements IConfigObserver
{
    /**
     * Both stay null until setData runs, and changeConfig uses them, so setData must come first.
     */
    private TmplRepository repository = null;
    private CatalogDatabase database = null;    
    
    private TmplListPanel profilePanel = null;
    private TmplListPanel beadPanel = null;
    private TmplListPanel wndPanel = null;
    private TmplListPanel fittingPanel = null;
    private TmplListPanel glassPanel = null;
    private TmplListPanel netPanel = null;
    
    /**
     * Each editor is paired with one list panel, which forwards selection and editable changes to
     * it.
     */
    private ProfileEditor profileEditor = new ProfileEditor();
    private BeadEditor beadEditor = new BeadEditor();
    private WindowPanel wndEditor = new WindowPanel(TmplType.Wnd);
    private WindowPanel fittingEditor = new WindowPanel(TmplType.Fitting);
    private GlassPanel glassEditor = new GlassPanel();
    private NetEditor netEditor = new NetEditor();
    
    private EditToolBar toolBar = null;
    
    public TmplTabs()
    {
        // Created first because it keeps a reference back to this object; its settings are
        // supplied later by setData.
        toolBar = new EditToolBar(this);
        
        JSplitPane pane;
        
        // СОЗДАЕМ ПАНЕЛИ
        
        profilePanel = new TmplListPanel(profileEditor, TmplType.Profile);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, profilePanel, profileEditor);
        // The divider starts at the list's preferred width, so the list is fully visible and the
        // editor gets the rest. The 2-pixel divider keeps the split thin.
        pane.setDividerLocation((int)profilePanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("ProfileTmpl"));
        // Makes the profile tab the one shown first.
        setSelectedComponent(pane);
        
        beadPanel = new TmplListPanel(beadEditor, TmplType.Bead);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, beadPanel, beadEditor);
        pane.setDividerLocation((int)beadPanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("BeadTmpl"));
        
        wndPanel = new TmplListPanel(wndEditor, TmplType.Wnd);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, wndPanel, wndEditor);
        pane.setDividerLocation((int)wndPanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("WndTmpl"));
        
        fittingPanel = new TmplListPanel(fittingEditor, TmplType.Fitting);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, fittingPanel, fittingEditor);
        pane.setDividerLocation((int)fittingPanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("FittingTmpl"));
        
        glassPanel = new TmplListPanel(glassEditor, TmplType.Glass);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, glassPanel, glassEditor);
        pane.setDividerLocation((int)glassPanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("GlassTmpl"));
        
        netPanel = new TmplListPanel(netEditor, TmplType.Net);
        pane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, netPanel, netEditor);
        pane.setDividerLocation((int)netPanel.getPreferredSize().getWidth());
        pane.setDividerSize(2);
        add(pane, PTMessages.getString("NetTmpl"));
    }
    
    // УСТАНОВИТЬ НАБОР ТИПОВЫХ ЭЛЕМЕНТОВ
    
    public final void setData(TmplRepository repository, CatalogDatabase db)
    {
        this.repository = repository;
        this.database = db;
        
        // The catalog reaches the editors before the lists load, so their combo boxes are already
        // filled when the first template is shown.
        profileEditor.setCatalog(db);
        beadEditor.setCatalog(db);
        wndEditor.setCatalog(db);
        fittingEditor.setCatalog(db);
        glassEditor.setCatalog(db);
        netEditor.setCatalog(db);
        
        profilePanel.loadItems(repository.getList(TmplType.Profile));
        beadPanel.loadItems(repository.getList(TmplType.Bead));
        wndPanel.loadItems(repository.getList(TmplType.Wnd));
        fittingPanel.loadItems(repository.getList(TmplType.Fitting));
        glassPanel.loadItems(repository.getList(TmplType.Glass));
        netPanel.loadItems(repository.getList(TmplType.Net));
        
        // Done last: setSettings resets to read-only, so any editing enabled before a reload is
        // turned off.
        toolBar.setSettings(repository.settings);
    }
    
    // РАЗРЕШИТЬ РЕДАКТИРОВАНИЕ
    
    public final void setEditable(boolean editable)
    {
        // TmplListPanel.setEditable also forwards to its editor, so each editor receives the value
        // twice, once here and once through its list.
        profileEditor.setEditable(editable);        
        beadEditor.setEditable(editable);        
        wndEditor.setEditable(editable);
        fittingEditor.setEditable(editable);
        glassEditor.setEditable(editable);
        netEditor.setEditable(editable);
        
        profilePanel.setEditable(editable);        
        beadPanel.setEditable(editable);        
        wndPanel.setEditable(editable);
        fittingPanel.setEditable(editable);
        glassPanel.setEditable(editable);
        netPanel.setEditable(editable);        
    }
    
    //- СМЕНА КОНФИГУРАЦИИ
    
    @Override
    public final void changeConfig(String newConfig)
    {
        // Saved while the settings still point to the old configuration.
        repository.save();
        
        repository.settings._settings._config = newConfig;
        repository.settings.load();
        
        // The order matters. The settings hold the new config before the cache loads, and the
        // factory is rebuilt from the new settings and cache before the repository reloads.
        database.loadCache();
        TmplFactory.Factory = new TmplReader(repository.settings, database.cache);
        
        repository.load();
        
        // Refreshes editors and lists and resets the toolbar to read-only.
        setData(repository, database);
    }
    
    public final JToolBar getToolBar()
    { return toolBar; }
}

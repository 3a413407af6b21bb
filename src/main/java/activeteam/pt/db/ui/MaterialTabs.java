/*
 * Builds a tabbed view of seven database tables. Each tab shows the rows of the ELEMENT table for
 * one material category, and all tabs are rebuilt when the active configuration changes.
 * initialize takes the connection from the shared TextDataExchange and builds each JDBCTablePanel,
 * through createPanel, through createPanelWithUnit or, for glass, inline. It then replaces every
 * tab and hands the app to the toolbar. changeConfig, the observer callback, saves pending table
 * work when the name differs, reloads settings and database, and calls initialize again.
 * setEditable and updateTables use every panel field, so initialize must run before either of
 * them.
 */
package activeteam.pt.db.ui;

import activeteam.core.IConfigObserver;
import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.ui.db.JDBCTablePanel;

import java.sql.Connection;

import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * Tabbed Panel with the material tables:
 * 0. Profile	
 * 1. Beads	
 * 2. Gaskets	
 * 3. Glass	
 * 4. Fittings	
 * 5. Accessories
 * 6. Others
 */
public final class MaterialTabs extends JTabbedPane implements IConfigObserver
{
	/**
	 * Shared application object, set in initialize and reused by changeConfig to reach the
	 * settings, the database and the catalog.
	 */
	private TextDataExchange app = null;
	/**
	 * Read from app.database on each initialize, so panels rebuilt after the reconnect in
	 * changeConfig use the connection that is current at that moment.
	 */
	private Connection	connection = null;
	/**
	 * Passed to every JDBCTablePanel constructor; changeConfig refreshes it from the stored
	 * settings before rebuilding.
	 */
	private boolean	showDataPanel = true;

	//Panels with the database tables
	private JDBCTablePanel profilePanel = null;
	/**
	 * All seven panel fields stay null until initialize runs, and setEditable and updateTables use
	 * them without a null check.
	 */
	private JDBCTablePanel beadPanel = null;
	private JDBCTablePanel gasketPanel = null;
	private JDBCTablePanel glassPanel = null;
	private JDBCTablePanel fittingPanel = null;
	private JDBCTablePanel accessoryPanel = null;
	private JDBCTablePanel otherPanel = null;

	/**
	 * Created in the constructor with a reference back to these tabs, but only given the database
	 * at the end of initialize.
	 */
	private DBToolBar	toolBar = null;


	/**
	 * Constructor
	 */
	public MaterialTabs ()
	{
		super();
		this.toolBar	= new DBToolBar(this);
	}// MaterialTabs


	/**
	 * Initializes the panels and the settings
	 * @param app
	 * @param showDataPanel
	 */
	public final void initialize (TextDataExchange app, boolean showDataPanel)
	{	
		int		columnsWidths[];
		String headers[];
		String headersTip[];
		int		fieldSizes[];

		this.app				= app;
		this.connection	= app.database.connection;
		this.showDataPanel = showDataPanel;

		//Profile Panel
    profilePanel = createPanel(MaterialType.Profile);

    //Bead Panel
    beadPanel = createPanel(MaterialType.LenDependent);

    //Glass Panel
    columnsWidths = new int[] {15, 35, 15, 10, 15};
		// Glass is priced per square metre, so its price header joins Price, "/" and the sqm text
		// instead of the per-length label the helper methods build.
		headers =     new String[] {	PTMessages.getString("Code")				, PTMessages.getString("Name"), PTMessages.getString("Range"),
                                PTMessages.getString("Price")	+ "/" + PTMessages.getString("sqm"), PTMessages.getString("Desc"), PTMessages.getString("Thickness")	+ "(" + PTMessages.getString("mm") + ")"};
		headersTip =  new String[] {	PTMessages.getString("CodeTip")			, PTMessages.getString("NameTip"), PTMessages.getString("RangeTip"),
                                PTMessages.getString("PriceTip")	, PTMessages.getString("DescTip"), PTMessages.getString("ThicknessTip")};
    fieldSizes =  new int[] { 10, 6, 2, 1};

    // The query keeps only ELEMENT rows whose CATEGORY equals the numeric value of the material
    // type, ordered by CODE, so this tab lists glass rows only.
    glassPanel = new JDBCTablePanel(this.connection, "select * from ELEMENT WHERE CATEGORY = " + MaterialType.Glass.value() + " order by CODE;", fieldSizes, headers, columnsWidths, headersTip, this.showDataPanel);
    // Field index 2 is forced to the category value, the same pairing that both helper methods
    // apply to their panels.
    glassPanel.getTableModel().setForcedField(2, new Integer(MaterialType.Glass.value()));

		/*gaskets panel: *******************************************************************************************
		 *
		 * */  
		gasketPanel = createPanelWithUnit(MaterialType.PerimeterDependent, PTMessages.getString("lm"));

		/*fittings panel: **************************************************************************************************
		 *
		 * */  
		fittingPanel = createPanelWithUnit(MaterialType.Fittings, PTMessages.getString("pieces"));

		/*accesories panel ********************************************************************************
		 * 
		 * */
		accessoryPanel = createPanelWithUnit(MaterialType.Accessory, PTMessages.getString("pieces"));

		// other elements panel *************************************************************************************
		otherPanel = createPanelWithUnit(MaterialType.Other, PTMessages.getString("pieces"));

		// tabs ********************************************************************************************
		this.removeAll();
		// The order of the add calls fixes the tab indexes listed in the class comment, from 0 for
		// profiles to 6 for others. The removeAll just before keeps a second initialize, run from
		// changeConfig, from appending a duplicate set of tabs.
		this.add(profilePanel, PTMessages.getString("Profiles"));
		this.add(beadPanel, PTMessages.getString("Beads"));
		this.add(gasketPanel, PTMessages.getString("Gaskets"));
		this.add(glassPanel, PTMessages.getString("Glass"));
		this.add(fittingPanel, PTMessages.getString("Fittings"));
		this.add(accessoryPanel, PTMessages.getString("Accessories"));
		this.add(otherPanel, PTMessages.getString("Others"));
		this.setSelectedComponent(profilePanel);

		// Runs last, after every panel exists and the tabs are in place.
		this.toolBar.loadDatabase(this.app);

	}//void initialize


	@Override
	public final void changeConfig (String newConf)
	{
		// Settings are reached through the app stored by the last initialize, so changeConfig must
		// not run before initialize.
		PTAppLogic settings = app.settings;

		//If the configuration has changed update the last configuration
		if(settings._settings._config.compareTo(newConf) != 0)
		{
			// compareTo returns 0 only for equal strings. Only a different name therefore updates
			// the tables and saves the settings, and it does so while the old name is still set.
			// Choosing the same name skips this step but still reloads everything below.
			this.updateTables();
			settings.save();
		}

		// Runs on every call, whether or not the name changed.
		this.app.reloadCatalog();
		// The new name is stored before settings.load(), so load runs with it in place.
		settings._settings._config = newConf;
		settings.load();

		// Cache loading and connecting both come before initialize, which reads
		// app.database.connection again to rebuild the panels.
		this.app.database.loadCache();
		this.app.database.connect();

		// Rebuilds all seven panels and the tabs, discarding the previous panel objects.
		this.initialize(this.app, settings.ptSettings._showDBDataPanel);

	}// changeConfig (String arg0)


	/**
	 * Applies the same flag to every tab, in tab order.
	 */
	public final void setEditable (boolean editable)
	{
		this.profilePanel.setEditable(editable);
		this.beadPanel.setEditable(editable);
		this.gasketPanel.setEditable(editable);
		this.glassPanel.setEditable(editable);
		this.fittingPanel.setEditable(editable);
		this.accessoryPanel.setEditable(editable);
		this.otherPanel.setEditable(editable);
	}// setEditable

	
	/**
	 * Actualiza todas las tablas del modelo de datos
	 */
	public final void updateTables ()
	{
		// Calls each panel's updateTable in tab order; changeConfig relies on this before it saves
		// and switches configuration.
		this.profilePanel.updateTable();
		this.beadPanel.updateTable();
		this.gasketPanel.updateTable();
		this.glassPanel.updateTable();
		this.fittingPanel.updateTable();
		this.accessoryPanel.updateTable();
		this.otherPanel.updateTable();
	}// updateTables


	/**
	 * Returns the DBToolBar through its JToolBar type so callers can place it in their own layout.
	 */
	public final JToolBar getToolBar ()
	{
		return this.toolBar;
	}// getToolBar


  /**
   * Builds the panel used for profiles and beads: seven column widths, and eight headers with
   * colour, width in mm and quantity in bars, where weight is per linear metre.
   */
  private JDBCTablePanel createPanel (final MaterialType type)
  {
    int columnsWidths[] = new int[] {15, 30, 10, 10, 10, 15, 10};
    String headers[] = new String[] {PTMessages.getString("Code"), PTMessages.getString("Name"),PTMessages.getString("Range"),
                                     PTMessages.getString("Weight") + "(" + PTMessages.getString("kg") + "/" + PTMessages.getString("lm") + ")",
                                     PTMessages.getString("Price") + "/" + "(" + PTMessages.getString("lm") + " " + PTMessages.getString("or") + " " + PTMessages.getString("kg") + ")",
                                     PTMessages.getString("Color"), PTMessages.getString("Width") + "(" + PTMessages.getString("mm") + ")",
                                     PTMessages.getString("Quantity") + "(" + PTMessages.getString("bars") + ")"};
    String headersTip[] = new String[] {PTMessages.getString("CodeTip"), PTMessages.getString("NameTip"),PTMessages.getString("RangeTip"),
                                        PTMessages.getString("WeightTip"),PTMessages.getString("PriceTipWeight"), PTMessages.getString("ColorTip"), PTMessages.getString("WidthTip"), PTMessages.getString("QuantityTip")};
    int fieldSizes[] = new int[] {2, 1};

    // Same category filter and CODE order as the glass query.
    JDBCTablePanel panel = new JDBCTablePanel(this.connection, "select * from ELEMENT WHERE CATEGORY = " + type.value() + " order by CODE;", fieldSizes, headers, columnsWidths, headersTip, this.showDataPanel);
    panel.getTableModel().setForcedField(2, new Integer(type.value()));

    return panel;
  }// createPanel


  /**
   * Like createPanel, but the given unit text goes into the weight, price and quantity headers.
   * With the localized "pieces" text the weight header reads Weight(kg/pieces), while gaskets pass
   * the lm text instead.
   */
  private JDBCTablePanel createPanelWithUnit (final MaterialType type, final String unit)
  {
    int columnsWidths[] = new int[] {10, 40, 10, 10, 10, 10, 10};
    String headers[] = new String[] {PTMessages.getString("Code"), PTMessages.getString("Name"),PTMessages.getString("Range"),
                                     PTMessages.getString("Weight") + "(" + PTMessages.getString("kg") + "/" + unit + ")",
                                     PTMessages.getString("Price") + "/" + "(" + unit + " " + PTMessages.getString("or") + " " + PTMessages.getString("kg") + ")",
                                     PTMessages.getString("Desc"), PTMessages.getString("Quantity") + "(" + unit + ")"};
    String headersTip[] = new String[] {PTMessages.getString("CodeTip"), PTMessages.getString("NameTip"),PTMessages.getString("RangeTip"),
                                        PTMessages.getString("WeightTip"),
                                        PTMessages.getString("PriceTipWeight"),
                                        PTMessages.getString("DescTip"), PTMessages.getString("QuantityTip")};
    int fieldSizes[] = new int[] {9, 2, 1};

    JDBCTablePanel panel = new JDBCTablePanel(this.connection, "select * from ELEMENT WHERE CATEGORY = " + type.value() + " order by CODE;", fieldSizes, headers, columnsWidths, headersTip, this.showDataPanel);
    // Field index 2 is forced to this panel's category value.
    panel.getTableModel().setForcedField(2, new Integer(type.value()));

    return panel;
  }// createPanelWithUnit

}// MaterialTabs

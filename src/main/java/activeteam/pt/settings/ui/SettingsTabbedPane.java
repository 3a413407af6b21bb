/*
 * Hosts three settings tabs built from one PTAppLogic. refresh stores the catalog, loads its
 * cache, updates color-dependent data from the profile list, and then pushes the current settings
 * into each panel. changeConfig saves the old configuration when the name differs, loads the new
 * one and refreshes with the stored catalog. For that reason, refresh must be called first,
 * because database stays null until then. Returning to the basic tab saves the advanced panel and
 * updates the basic panel's first-currency label.
 */
package activeteam.pt.settings.ui;

import activeteam.core.IConfigObserver;
import activeteam.local.PTMessages;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.Component;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

//==============================================================================
/** 
 *  Represents a tabbed pane hosting basic, advanced and carpentry settings.
 * 
 */
public final class SettingsTabbedPane
	extends JTabbedPane
	implements IConfigObserver,
			   ChangeListener
{
	//==========================================================================
	private     PTAppLogic          settings = null;
	/**
	 * Set only by refresh. changeConfig reuses it, so calling changeConfig before refresh fails on
	 * a null database.
	 */
	private		CatalogDatabase 	database = null;
	private		OfferPanel    		basicPanel = null;
	private     GeneralSettingsPanel    advancedPanel = null;
	private     CarpentryPanel          carpentryPanel = null;
	
	//==========================================================================
	public SettingsTabbedPane (PTAppLogic appSettings)
	{
		super ();
		
		settings = appSettings;
		
		basicPanel = new OfferPanel (appSettings);
		advancedPanel = new GeneralSettingsPanel (appSettings);
		carpentryPanel = new CarpentryPanel (appSettings);
		
		add (basicPanel, PTMessages.getString ("BasicSettings"));
		add (advancedPanel, PTMessages.getString ("AdvSettings"));
		add (carpentryPanel, PTMessages.getString ("CarpentrySettings"));
		
		// The change listener is added last, so building the tabs and selecting the basic tab fire
		// no stateChanged calls.
		setSelectedComponent (basicPanel);
		
		addChangeListener (this);
	}
	
	//==========================================================================
	/** 
	 * Reloads the catalog and fills all panels from the current settings.
	 * 
	 * @param catalog
	 */
	public final void refresh (CatalogDatabase catalog)
	{
		database = catalog;
		// The cache is loaded before listProfiles is queried on the next line.
		database.loadCache ();
		
		// Color-dependent data is updated before any panel loads, so the panels read the updated
		// carpentry settings.
		settings.carpentrySettings.updateColorDependentData (database.listProfiles ());
		
		basicPanel.loadSettings (settings.ptSettings,
								 settings.carpentrySettings);

		advancedPanel.loadSettings (settings.ptSettings,
				                    settings.carpentrySettings);
		
		carpentryPanel.loadSettings (settings.carpentrySettings);
	}
	
	//==========================================================================
	/* (non-Javadoc)
	 * @see activeteam.core.IConfigObserver#changeConfig(java.lang.String)
	 */
	@Override
	public final void changeConfig (String config)
	{
		// A different name means the current settings are saved before the name changes. A null
		// config throws a NullPointerException in String.compareTo.
		if (settings._settings._config.compareTo (config) != 0)
	    {
	        settings.save ();
		}
	        
	    // The name is switched before load and refresh run.
	    settings._settings._config = config;
	 
	    settings.load ();
	    
	    refresh (database);
	}

	//==========================================================================
	/* (non-Javadoc)
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	@Override
	public final void stateChanged (ChangeEvent ce)
	{
		final Component comp = getSelectedComponent ();
		
		if (comp == basicPanel)
		{
			// Only a switch to the basic tab acts. The advanced panel is saved first and the
			// first-currency label is updated afterwards. Selecting any other tab does nothing.
			advancedPanel.saveSettings ();
			
			basicPanel.updateFirstCurrencyLabel ();
		}
	}

}

/*
 * Runs the settings UI in a standalone frame. It loads the application settings, builds the
 * catalog and loads its cache, saves on close, builds and refreshes the tabbed pane, and connects
 * a toolbar as the pane's configuration observer.
 */
package activeteam.pt.settings.ui;

import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.mainApp.ui.MainToolBar;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

/**
 * Test harness class to construct settings ui components.
 * 
 */
public class SettingsUITest
{
	//==========================================================================
	public static void main (String [] args)
	{
		final   JFrame  frame = new JFrame ("Settings Test");
		
		frame.setLayout (new BorderLayout ());
		
		// The frame is passed as the first argument and null as the second.
		final PTAppLogic    appLogic = new PTAppLogic (frame, null);
		
		appLogic.load ();
		
		final CatalogDatabase       catalog;
		
		catalog = new CatalogDatabase (appLogic);
		catalog.loadCache ();
		
		// The listener is registered before any settings UI is built, using the same PTAppLogic
		// the panes edit.
		frame.addWindowListener (new SaveOnCloseListener (appLogic));
		
		SettingsTabbedPane  stp;
		
		stp = new SettingsTabbedPane (appLogic);
		// refresh runs before the toolbar is wired as config observer, so changeConfig always
		// finds a stored catalog. It also calls loadCache again on the same catalog.
		stp.refresh (catalog);
		
		MainToolBar mtb = new MainToolBar (appLogic);
		
		mtb.setConfigObserver (stp);
		
		frame.add (mtb, BorderLayout.NORTH);
		frame.add (stp, BorderLayout.CENTER);
		
        frame.pack ();
        // Setting a fixed size after pack overrides the packed size with 1200 by 700 pixels.
        frame.setSize (new Dimension (1200, 700));
        frame.setVisible (true);
	}
}

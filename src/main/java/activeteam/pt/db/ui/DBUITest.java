/*
 * Runs a standalone window for trying the database UI. It loads settings, loads the database cache
 * and connects, and wraps both in a TextDataExchange. MaterialTabs is initialized with that
 * exchange and shown below its toolbar and a MainToolBar, which reports config changes to the tabs
 * through setConfigObserver. Closing the window goes to ExitOnCloseListener, and the frame is
 * packed, then forced to 1200 by 700.
 */
package activeteam.pt.db.ui;

import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.mainApp.ui.MainToolBar;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class DBUITest 
{
	public static void main(String args[])
	{
	    JFrame frame;
		(frame = new JFrame("DB Test")).setLayout(new BorderLayout());
		
		PTAppLogic settings;
	    (settings = new PTAppLogic(frame, null)).load();
	    
	    CatalogDatabase database;
		(database = new CatalogDatabase(settings)).loadCache();
		database.connect();

		TextDataExchange transfer = new TextDataExchange( settings, database );
	    frame.addWindowListener(new ExitOnCloseListener(settings, transfer));
	    
	    MaterialTabs tabs;
	    (tabs = new MaterialTabs()).initialize(transfer, settings.ptSettings._showDBDataPanel);

	    MainToolBar toolBar;
	    (toolBar = new MainToolBar(settings)).setConfigObserver(tabs);
		
	    JPanel panel;
		(panel = new JPanel(new FlowLayout(FlowLayout.LEFT))).add(tabs.getToolBar());
		panel.add(toolBar);

		frame.add(panel, BorderLayout.NORTH);
		frame.add(tabs, BorderLayout.CENTER);

		frame.pack();
	    frame.setSize(new Dimension(1200, 700));
	    frame.setVisible(true);
	}
}

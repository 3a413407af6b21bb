package activeteam.pt.db.ui;

import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Saves the settings and exits the application when the window closes.
 */
final class ExitOnCloseListener extends WindowAdapter
{
	private final PTAppLogic settings;
	private final TextDataExchange app;


	/**
	 * Constructor ExitOnCloseListener
	 *
	 * @param settings
	 * @param app
	 */
	ExitOnCloseListener (PTAppLogic settings, TextDataExchange app)
	{
		this.settings = settings;
		this.app = app;
	}// ExitOnCloseListener


	@Override
	public final void windowClosing (WindowEvent e)
	{
    // Saved first, so settings persist even if reloadCatalog throws; any exception here skips the
    // exit.
    this.settings.save();
		this.app.reloadCatalog();
		// Ends the whole JVM with status 0, so code placed after this never runs.
		System.exit(0);
	}// windowClosing (WindowEvent e)
	
}// class ExitOnCloseListener

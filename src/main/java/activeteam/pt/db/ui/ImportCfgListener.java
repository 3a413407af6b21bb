/*
 * Menu action that restores a config from a zip by calling importConfig on the owning toolbar.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportCfgListener implements ActionListener
{
	private DBToolBar toolbar;

	ImportCfgListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.importConfig(); }
}

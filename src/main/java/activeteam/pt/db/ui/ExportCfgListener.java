/*
 * Menu action that zips the current config directory by calling exportConfig on the owning
 * toolbar.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportCfgListener implements ActionListener
{
	private DBToolBar toolbar;

	ExportCfgListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.exportConfig(); }
}

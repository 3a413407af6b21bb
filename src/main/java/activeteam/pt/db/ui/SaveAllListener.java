/*
 * Save-all button action: calls updateTables on the toolbar's data panel, the same step other
 * actions run first.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAllListener implements ActionListener
{
	private DBToolBar toolbar;

	SaveAllListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.dataPanel.updateTables(); }
}

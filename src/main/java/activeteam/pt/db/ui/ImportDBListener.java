/*
 * Menu action that imports the partial database from CSV through importData with CsvPartial.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportDBListener implements ActionListener
{
	private DBToolBar toolbar;

	ImportDBListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.importData(CsvExportMode.CsvPartial); }
}

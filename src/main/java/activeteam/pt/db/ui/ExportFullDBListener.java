/*
 * Menu action that exports the full database as CSV by calling exportData with CsvFull.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportFullDBListener implements ActionListener
{
	private DBToolBar toolbar;

	ExportFullDBListener(DBToolBar main)
    	{ this.toolbar= main;}

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.exportData(CsvExportMode.CsvFull); }
}

/*
 * Menu action that imports prices from CSV by calling importData with CsvPrices on the toolbar.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ImportPricesListener implements ActionListener
{
	private DBToolBar toolbar;

	ImportPricesListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.importData(CsvExportMode.CsvPrices); }
}

/*
 * Menu action that exports prices as CSV by calling exportData with CsvPrices on the owning
 * toolbar.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportPricesListener implements ActionListener
{
	private DBToolBar toolbar;

	ExportPricesListener(DBToolBar main)
    	{ this.toolbar= main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.exportData(CsvExportMode.CsvPrices); }
}

/*
 * Menu action: after confirmReset passes, calls dbTransfer.resetElements with PRICE='0', running
 * updateTables both before and after the reset.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetPricesListener implements ActionListener
{
    private DBToolBar toolbar;

    ResetPricesListener(DBToolBar main)
        { this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    {
        if(toolbar.confirmReset())
        {
            toolbar.dataPanel.updateTables();
            toolbar.dbTransfer.resetElements("PRICE='0'");
            toolbar.dataPanel.updateTables();
        }
    }
}

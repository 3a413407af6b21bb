/*
 * Menu action: after confirmReset passes, calls dbTransfer.resetElements with IN_WAREHOUSE='0',
 * running updateTables both before and after the reset.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetSuppliesListener implements ActionListener
{
    private DBToolBar toolbar;

    ResetSuppliesListener(DBToolBar main)
        { this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    {
        if(toolbar.confirmReset())
        {
            toolbar.dataPanel.updateTables();
            toolbar.dbTransfer.resetElements("IN_WAREHOUSE='0'");
            toolbar.dataPanel.updateTables();
        }
    }
}

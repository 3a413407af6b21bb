/*
 * Menu action: once confirmReset passes, calls dbTransfer.clearElements and then updateTables; a
 * refusal leaves the data as it was.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EmptyDBListener implements ActionListener
{
	private DBToolBar toolbar;

	EmptyDBListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    {
    	if(toolbar.confirmReset())
        {
            toolbar.dbTransfer.clearElements();
            toolbar.dataPanel.updateTables();
        }
    }
}

/*
 * Relays each toggle of the allow-edit checkbox to DBToolBar.setEditable, which may untick the box
 * again when the password check fails.
 */
package activeteam.pt.db.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AllowEditListener implements ActionListener
{
	private DBToolBar toolbar;

	AllowEditListener(DBToolBar main)
    	{ this.toolbar = main; }

    @Override public final void actionPerformed(ActionEvent event)
    	{ toolbar.setEditable(toolbar.allowEditBox.isSelected()); }
}

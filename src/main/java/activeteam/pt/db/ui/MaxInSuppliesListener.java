/*
 * Enables the supplies dialog's units field when the max-in checkbox is ticked and disables it
 * when unticked, checked on each click.
 */
package activeteam.pt.db.ui;

import activeteam.ui.IntegerTextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

final class MaxInSuppliesListener implements ActionListener
{
	private final JCheckBox checkBox;
	private final IntegerTextField maxUnitsField;

	MaxInSuppliesListener(DBToolBar main, JCheckBox inMaxCheckbox, IntegerTextField inMaxUnitsField)
	{
		checkBox = inMaxCheckbox;
		maxUnitsField = inMaxUnitsField;
	}

    @Override public final void actionPerformed(ActionEvent e)
    {
	// Only the enabled state changes and the typed value stays, but showSuppliesDialog ignores it
	// while the box is unticked.
	if(!checkBox.isSelected())
	    maxUnitsField.setEnabled(false);
	else
	    maxUnitsField.setEnabled(true);
    }
}

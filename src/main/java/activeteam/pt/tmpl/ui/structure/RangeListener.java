/*
 * Copies the selected item of the editor's rangeCombo into the shown structure's _range on each
 * action, ignoring a null selection.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RangeListener implements ActionListener {
	private CommonEditor panel;
	
	RangeListener(CommonEditor p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (panel.rangeCombo.getSelectedItem() != null)
			panel.structure._range = (String) panel.rangeCombo.getSelectedItem();
	}
}

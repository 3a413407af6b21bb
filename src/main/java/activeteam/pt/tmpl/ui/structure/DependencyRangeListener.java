/*
 * Stores the range picked in the editor's secondRangeCombo as the shown structure's
 * _dependencyRange on each combo action; a null selection changes nothing.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DependencyRangeListener implements ActionListener {
	private BeadEditor panel;
	
	DependencyRangeListener(BeadEditor p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (panel.secondRangeCombo.getSelectedItem() != null)
			panel.structure._dependencyRange = (String) panel.secondRangeCombo.getSelectedItem();
	}
}

/*
 * Writes the color chosen in the editor's colorCombo into the shown structure's _color field on
 * each combo action.
 */
package activeteam.pt.tmpl.ui.structure;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ColorListener implements ActionListener {
	private CommonEditor panel;
	
	ColorListener(CommonEditor p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		// With nothing selected, the stored color stays as it was.
		if (panel.colorCombo.getSelectedItem() != null)
			panel.structure._color = (String) panel.colorCombo.getSelectedItem();
	}
}

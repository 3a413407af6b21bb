/*
 * Sets the window template's _openingType from openingTypeBox, shifting the index down by one, so
 * the first entry passes -1 to OpeningType.getType.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.OpeningType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OpeningTypeListener implements ActionListener {
	private WindowPanel panel;
	
	OpeningTypeListener(WindowPanel p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.wnd._openingType = OpeningType.getType(panel.openingTypeBox.getSelectedIndex() - 1);
	}
}

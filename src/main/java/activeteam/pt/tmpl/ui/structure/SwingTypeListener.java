/*
 * Sets the window template's _swingType by passing the selected index of swingTypeBox to
 * SwingType.getType on each combo action.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.SwingType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwingTypeListener implements ActionListener {
	private WindowPanel panel;
	
	SwingTypeListener(WindowPanel p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.wnd._swingType = SwingType.getType(panel.swingTypeBox.getSelectedIndex());
	}
}

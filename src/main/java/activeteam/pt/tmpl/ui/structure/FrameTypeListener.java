/*
 * Sets the template's _frameType by passing the selected index of the editor's frameTypeCombo to
 * FrameType.getType on each combo action.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.FrameType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class FrameTypeListener implements ActionListener {
	private NetEditor panel;
	
	FrameTypeListener(NetEditor p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.tmpl._frameType = FrameType.getType(panel.frameTypeCombo.getSelectedIndex());
	}
}

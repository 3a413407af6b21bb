/*
 * Sets the window template's _frameType by passing frameTypeBox's selected index to
 * FrameType.getType, so the box order must follow FrameType values.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.FrameType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class WindowFrameTypeListener implements ActionListener {
	private WindowPanel panel;
	
	WindowFrameTypeListener(WindowPanel p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.wnd._frameType = FrameType.getType(panel.frameTypeBox.getSelectedIndex());
	}
}

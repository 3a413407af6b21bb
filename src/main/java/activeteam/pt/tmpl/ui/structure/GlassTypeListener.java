/*
 * Sets the shown glass template's _glassType by passing the selected index of the glass type box
 * to GlassType.getType.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.pt.core.GlassType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class GlassTypeListener implements ActionListener {
	private GlassPanel panel;
	
	GlassTypeListener(GlassPanel p) { panel = p; }

	@Override
	public final void actionPerformed(ActionEvent e) {
		panel.glass._glassType = GlassType.getType(panel.glassTypeBox.getSelectedIndex());
	}
}

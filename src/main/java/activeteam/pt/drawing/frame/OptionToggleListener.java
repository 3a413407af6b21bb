/*
 * Listener for a SplitterLinePanel's control-points checkbox: default offsets apply while it is
 * unchecked, and then the panel's buttons are updated.
 */
package activeteam.pt.drawing.frame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionToggleListener implements ActionListener
{
	private SplitterLinePanel owner;

	OptionToggleListener(SplitterLinePanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		this.owner.defaultOffsets = !this.owner.ctrlPointsBox.isSelected();
		this.owner.updateButtons();
	}
}

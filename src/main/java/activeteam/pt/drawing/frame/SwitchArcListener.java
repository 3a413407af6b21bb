/*
 * Casts the owner panel's bar to CarpentryArc, which throws for any other bar, switches its arc
 * and refreshes the element's UI panel.
 */
package activeteam.pt.drawing.frame;

import activeteam.pt.drawing.core.CarpentryArc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SwitchArcListener implements ActionListener
{
	private ArcOffsetPanel owner;

	SwitchArcListener(ArcOffsetPanel owner)
	{
		this.owner = owner;
	}

	public final void actionPerformed(ActionEvent e)
	{
		((CarpentryArc) this.owner.bar).switchArc();
		this.owner.prjElem._uiPanel.refresh(true);
	}
}

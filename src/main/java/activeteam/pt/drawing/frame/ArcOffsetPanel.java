/*
 * Lets the user edit one bar of a carpentry polygon: the x and y offset of its second end point
 * from its first, and the height of its arc. setBar copies the bar's values into three integer
 * fields. Pressing Enter in a field or leaving it calls applyChanges, which moves the end point
 * and then keeps the bar, reshapes it, or swaps it between a CarpentryLine and a CarpentryArc in
 * its parent polygon's bar list. setProjectElem must be called before any change is applied,
 * because applyChanges refreshes that element's UI panel. The switch button is handled by a
 * SwitchArcListener that receives this panel.
 */
package activeteam.pt.drawing.frame;

import activeteam.local.PTMessages;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.toolkit.LogWriter;
import activeteam.ui.IntegerTextField;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * UI widget that allows you to edit offset / height of the bows
 */
public final class ArcOffsetPanel extends JPanel implements ActionListener, FocusListener
{
	/**
	 * Element whose UI panel is refreshed after each applied change; it stays null until
	 * setProjectElem.
	 */
	CarpentryPrjElem					prjElem			= null;
	/**
	 * Bar being edited. applyChanges may replace it with a new line or arc object, which also
	 * takes the old object's place in the parent's bar list.
	 */
	BasicCarpentryBar					bar					= null;

	private IntegerTextField	xOffsetField	= null;
	private IntegerTextField	yOffsetField	= null;
	/**
	 * Uses a positive-integer field, while the two offset fields accept negative values.
	 */
	private PosIntegerTextField	arcHeightField	= null;
	private JButton						switchArcButton	= new JButton(PTMessages.getString("SwitchArc"));
	
	
	/**
	 * Constructor
	 */
	public ArcOffsetPanel ()
	{
		super(new BorderLayout());

    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    this.setBackground(Color.WHITE);

		//Text fields
		this.xOffsetField = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
		this.yOffsetField = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
		this.arcHeightField = new PosIntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);

		//Properties panel
    JPanel panel = new JPanel(new GridLayout(3, 3, 5, 5));
    panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		panel.add(new JLabel(PTMessages.getString("xOffset") + ":"));
    this.xOffsetField.addFocusListener(this);
    this.xOffsetField.addActionListener(this);
    panel.add(this.xOffsetField);
    // The empty label fills the third column of the 3x3 grid, so each field stays in its own row.
    panel.add(new JLabel(""));

		panel.add(new JLabel(PTMessages.getString("yOffset") + ":"));
    this.yOffsetField.addFocusListener(this);
    this.yOffsetField.addActionListener(this);
    panel.add(this.yOffsetField);
    panel.add(new JLabel(""));

		panel.add(new JLabel(PTMessages.getString("ArcHeight") + ":"));
    this.arcHeightField.addFocusListener(this);
    this.arcHeightField.addActionListener(this);
    // No filler here: the switch button takes the last cell of the third row.
    panel.add(this.arcHeightField);

		this.switchArcButton.addActionListener(new SwitchArcListener(this));
		this.switchArcButton.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    panel.add(this.switchArcButton);

    this.add(panel, BorderLayout.NORTH);

	}// ArcOffsetPanel


	/**
	 * Sets the associated drawing component
	 * @param prjElem 
	 */
	public final void setProjectElem (CarpentryPrjElem prjElem)
	{
		this.prjElem = prjElem;
	}// setProjectElem


	/**
	 * Sets the associated bar.
	 */
	public final void setBar (BasicCarpentryBar bar)
	{
		this.bar = bar;
		// The switch button is enabled only for curved bars.
		this.switchArcButton.setEnabled(bar.isCurved());
		// Deltas are cast to int, so fractions are truncated toward zero; a delta of 12.7 shows as
		// 12.
		this.xOffsetField.setText(((int) bar._point1.getDeltaX(bar._point2)) + "");
		this.yOffsetField.setText(((int) bar._point1.getDeltaY(bar._point2)) + "");
		// Reset to 0 first, so a straight bar never shows the height of an arc loaded earlier.
		this.arcHeightField.setText("0");

		if(bar.isCurved())
		{
			// For a curved bar the field shows the user height stored on the arc.
			this.arcHeightField.setText(((CarpentryArc) this.bar)._usrArcHeight + "");
		}// if
	}// setBar


	/**
	 * Applies any pending change.
	 */
	@Override
	public final void focusLost (FocusEvent evt)
	{
		// Events arriving before setBar has supplied a bar are ignored.
		if (this.bar != null)
		{
			this.applyChanges();
		}
	}// focusLost


	/**
	 * Applies any pending change.
	 */
	@Override
	public final void actionPerformed (ActionEvent evt)
	{
		if (this.bar != null)
		{
			this.applyChanges();
		}
	}// actionPerformed


	/**
	 * Unused event.
	 */
	@Override
	public final void focusGained (FocusEvent evt)
	{
	}// focusGained


	/**
	 * Applies changes.
	 */
	private void applyChanges ()
	{
		CarpentryArc arc = null;
		CarpentryLine line = null;
		LinkedList barList;
		int h;

		// The end point is moved before the height is checked, so any arc or line built below uses
		// the new point2. The y offset is applied negated: with point1 y at 500 and a y offset of
		// 100, point2 y becomes 400.
		if (this.bar != null)
		{
			// First applies the shift of the end of the bar
			this.bar._point2.setUsrCoords(this.bar._point1._xUsr + this.xOffsetField.getIntValue(), this.bar._point1._yUsr + -this.yOffsetField.getIntValue());

			// For an arc, recompute its centers
			if (this.bar.isCurved())
			{
				((CarpentryArc) this.bar).computeArcCenters();
			}
		}

		// The height decides the case. Nonzero on a straight bar makes an arc, zero on an arc
		// makes a line, and a different nonzero value on an arc only resets its height.
		h = this.arcHeightField.getIntValue();
		if((h != 0) && !this.bar.isCurved())
		{
			// If you put a height to a line converts it into an arch
			try
			{
				// The new arc keeps the bar's two points, parent polygon and profile width. If
				// construction throws, the panel is refreshed and the method returns with the bar
				// list unchanged.
				arc = new CarpentryArc(this.bar._point1, this.bar._point2, this.bar._parentPoly, h, false, this.bar._usrProfileWidth);
			}
			catch (Exception e)
			{
				LogWriter.printLog(1, "Invalid height=" + h + "!", e);
				this.prjElem._uiPanel.refresh(true);
				return;
			}

			barList = this.bar._parentPoly._barList;
			// The arc takes the old bar's slot in the list, so the order of bars in the polygon is
			// kept.
			barList.set(barList.indexOf(this.bar), arc);
			this.bar = arc;
		}
		else if ((h == 0) && this.bar.isCurved())
		{
			// A zero height turns an arc back into a line
			try
			{
				// The replacement line keeps the arc's end points, parent polygon and profile
				// width.
				line = new CarpentryLine(this.bar._point1, this.bar._point2, this.bar._parentPoly, this.bar._usrProfileWidth);
			}
			catch (Exception e)
			{
				LogWriter.printLog(1, "Invalid line!", e);
			}

			barList = this.bar._parentPoly._barList;
			// The line is put into the same list slot the arc held.
			barList.set(barList.indexOf(this.bar), line);
			this.bar = line;
		}
		else if (this.bar.isCurved() && (h != ((CarpentryArc) this.bar)._usrArcHeight))

		{
			((CarpentryArc) this.bar).setArcHeight(this.arcHeightField.getIntValue());
		}// if

		// Every path ends with this refresh except a failed arc construction, which refreshes on
		// its own before returning.
		this.prjElem._uiPanel.refresh(true);

		// Button state is updated after any swap, since the bar's type may have just changed.
		this.switchArcButton.setEnabled(this.bar.isCurved());

	}// applyChanges

}// class ArcOffsetPanel

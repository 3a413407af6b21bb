/*
 * Shows a structure's compatible size limits (minimum and maximum width and height) as positive
 * integer fields, each followed by a millimetre label. setStructure copies the four limits from
 * the structure into the fields, and setEditable turns all four fields on or off together. Focus
 * listeners, each given this panel, are attached to the fields. The fields start disabled until
 * setEditable(true) is called.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.ui.PosIntegerTextField;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class CompatibleSizePanel extends JPanel {
	StructureTmpl structure = null;
	private boolean editable = false;

	PosIntegerTextField minWidthField = new PosIntegerTextField("0", 4, 4);
	PosIntegerTextField maxWidthField = new PosIntegerTextField("0", 4, 4);
	PosIntegerTextField minHeightField = new PosIntegerTextField("0", 4, 4);
	PosIntegerTextField maxHeightField = new PosIntegerTextField("0", 4, 4);

	public CompatibleSizePanel() {
		// Two rows of four cells, filled row by row: label and field for minimum and maximum width
		// first, then the same pairs for height.
		super(new GridLayout(2, 4, 10, 2));
		setBorder(BorderFactory.createEmptyBorder(2, 10, 4, 10));
		minWidthField.setEnabled(false);
		maxWidthField.setEnabled(false);
		
	    minWidthField.setToolTipText(PTMessages.getString("CompatibleW"));
	    maxWidthField.setToolTipText(PTMessages.getString("CompatibleW"));

		minWidthField.addFocusListener(new MinWidthListener(this));
		maxWidthField.addFocusListener(new MaxWidthListener(this));
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(minWidthField);
		p.add(new JLabel(PTMessages.getString("mm")));
		
		add(new JLabel(PTMessages.getString("MinW")));
		add(p);
		
		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(maxWidthField);
		p.add(new JLabel(PTMessages.getString("mm")));
		
		add(new JLabel(PTMessages.getString("MaxW")));
		add(p);
		
		minHeightField.setEnabled(false);
		maxHeightField.setEnabled(false);

		minHeightField.setToolTipText(PTMessages.getString("CompatibleH"));
	    maxHeightField.setToolTipText(PTMessages.getString("CompatibleH"));

		minHeightField.addFocusListener(new MinHeightListener(this));
		maxHeightField.addFocusListener(new MaxHeightListener(this));

		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(minHeightField);
		p.add(new JLabel(PTMessages.getString("mm")));
		add(new JLabel(PTMessages.getString("MinH")));
		add(p);

		p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p.add(maxHeightField);
		p.add(new JLabel(PTMessages.getString("mm")));
		
		add(new JLabel(PTMessages.getString("MaxH")));
		add(p);
	}

	public final void setStructure(StructureTmpl s) {
		structure = s;
		// setEditable overwrites editable, so the requested state is saved and restored around it:
		// after setStructure(null) the fields are disabled but editable stays true, and the next
		// non-null structure enables them again.
		boolean wasEditable = editable;
		setEditable((structure != null) && wasEditable);
		editable = wasEditable;
		// On a null structure the fields keep whatever text they showed before.
		if (structure != null) {
			minWidthField.setText("" + structure._minCompatibleWidth);
			maxWidthField.setText("" + structure._maxCompatibleWidth);
			minHeightField.setText("" + structure._minCompatibleHeight);
			maxHeightField.setText("" + structure._maxCompatibleHeight);
		}
	}
	
	public final void setEditable(boolean value) {
		editable = value;
		minWidthField.setEnabled(value);
		maxWidthField.setEnabled(value);
		minHeightField.setEnabled(value);
		maxHeightField.setEnabled(value);
	}
}

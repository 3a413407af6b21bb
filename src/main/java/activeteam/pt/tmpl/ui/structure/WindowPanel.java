/*
 * Edits a window-like structure: range, an optional color, frame type, swing type and opening
 * direction, plus a compatible size panel and a materials panel for the given kind. Labels and
 * fields sit in two aligned grids. The type combos write changes into wnd through their listeners.
 * setStructure copies a WndTmpl's values back into the combos and the size panel. setCatalog fills
 * the range combo from fittings materials and the color combo from the catalog's profile list.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.pt.tmpl.core.WndTmpl;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class WindowPanel extends CommonEditor {
	WndTmpl wnd = null;
	JComboBox frameTypeBox = new JComboBox();
	JComboBox swingTypeBox = new JComboBox();
	JComboBox openingTypeBox = new JComboBox();
	
	private CompatibleSizePanel sizePanel = new CompatibleSizePanel();
	
	public WindowPanel(TmplType kind) {
		// Only the Wnd kind gets a color row, so both grids have four rows for it and three
		// otherwise.
		int rows = (kind == TmplType.Wnd) ? 4 : 3;
		
		JPanel besidePanel = new JPanel(new BorderLayout());
		besidePanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

		JPanel fieldNamesPanel = new JPanel(new GridLayout(rows, 1, 2, 2));

		fieldNamesPanel.add(new JLabel(PTMessages.getString("Range")));
		if (kind == TmplType.Wnd) {
			fieldNamesPanel.add(new JLabel(PTMessages.getString("Color")));
		}
		fieldNamesPanel.add(new JLabel(PTMessages.getString("FrameType")));
		fieldNamesPanel.add(new JLabel(PTMessages.getString("SwingingType")));

		// Two columns per row: an empty label fills the second cell where a row has one field, and
		// the last row holds the swing and opening boxes side by side.
		JPanel fieldsPanel = new JPanel(new GridLayout(rows, 2, 2, 2));

		fieldsPanel.add(rangeCombo);
		fieldsPanel.add(new JLabel(""));
		
		if (kind == TmplType.Wnd) {
			fieldsPanel.add(colorCombo);
			fieldsPanel.add(new JLabel(""));
		}
		
		frameTypeBox.setEnabled(false);
		// Entry order must match FrameType values, since setStructure uses value() as the index
		// and the listener passes the index to getType.
		frameTypeBox.addItem(PTMessages.getString("Wnd"));
		frameTypeBox.addItem(PTMessages.getString("Door"));
		frameTypeBox.addItem(PTMessages.getString("IntDoor"));
		frameTypeBox.addItem(PTMessages.getString("BalconyDoor"));
		frameTypeBox.addActionListener(new WindowFrameTypeListener(this));

		fieldsPanel.add(frameTypeBox);
		fieldsPanel.add(new JLabel(""));
		
		swingTypeBox.setEnabled(false);
		swingTypeBox.addItem(PTMessages.getString("NoLever"));
		swingTypeBox.addItem(PTMessages.getString("TurnOnly"));
		swingTypeBox.addItem(PTMessages.getString("TiltAndTurn"));
		swingTypeBox.addItem(PTMessages.getString("Up"));
		swingTypeBox.addItem(PTMessages.getString("Down"));
		swingTypeBox.addItem(PTMessages.getString("HorizSliding"));
		swingTypeBox.addItem(PTMessages.getString("VertSliding"));
        swingTypeBox.addActionListener(new SwingTypeListener(this));
        
        openingTypeBox.setEnabled(false);
        // The leading any entry shifts opening types by one: the index is value() plus one, so a
        // value of 0 selects the second entry.
        openingTypeBox.addItem(PTMessages.getString("any"));
        openingTypeBox.addItem(PTMessages.getString("toLeft"));
        openingTypeBox.addItem(PTMessages.getString("toRight"));
        openingTypeBox.addActionListener(new OpeningTypeListener(this));
        
		fieldsPanel.add(swingTypeBox);
		fieldsPanel.add(openingTypeBox);
		
		besidePanel.add(fieldNamesPanel, BorderLayout.WEST);
		besidePanel.add(fieldsPanel, BorderLayout.EAST);
		
		JPanel fieldsCombo = new JPanel(new BorderLayout()); 
		fieldsCombo.add(besidePanel, BorderLayout.WEST);
		fieldsCombo.add(sizePanel, BorderLayout.SOUTH);
		
		content.add(fieldsCombo, BorderLayout.WEST);

		materialsPanel = new MaterialsPanel(kind, true);

		add(content, BorderLayout.NORTH);
		add(materialsPanel, BorderLayout.CENTER);
	}

	@Override
	public final void setCatalog(CatalogDatabase d) {
		super.setCatalog(d);
		ComboBoxFiller.fillFromStrings(rangeCombo, d.listMaterials(MaterialType.Fittings));
		ComboBoxFiller.fillFromStrings(colorCombo, d.listProfiles());
	}

	@Override
	public final void setStructure(StructureTmpl s) {
		super.setStructure(s);
		sizePanel.setStructure(s);
		
		// The cast needs a WndTmpl or null, and wnd is set before the selections below because
		// each selection fires a listener that writes into wnd.
		wnd = (WndTmpl) s;
		// Editable is saved and restored around setEditable, so showing null disables every field
		// without losing the requested state.
		boolean storedEditable = editable;
		setEditable((wnd != null) && storedEditable);
		editable = storedEditable;
		
		if (wnd != null) {
			frameTypeBox.setSelectedIndex(wnd._frameType.value());
			swingTypeBox.setSelectedIndex(wnd._swingType.value());
			openingTypeBox.setSelectedIndex(wnd._openingType.value() + 1);
		}
	}
	
	@Override
	public final void setEditable(boolean value) {
		super.setEditable(value);
		frameTypeBox.setEnabled(value);
		swingTypeBox.setEnabled(value);
		openingTypeBox.setEnabled(value);
		sizePanel.setEditable(value);
	}
}

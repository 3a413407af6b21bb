/*
 * Edits a glass structure with a range combo, a glass type box and a materials panel built for
 * glass templates. setStructure casts the structure to GlassTmpl and selects its type in the box,
 * and GlassTypeListener writes box changes back. setCatalog loads the catalog's glass materials
 * into the range combo.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class GlassPanel extends CommonEditor {
	GlassTmpl glass = null;
	JComboBox glassTypeBox = new JComboBox();

	public GlassPanel() {
		JPanel besidePanel = new JPanel(new GridLayout(2, 2, 2, 2));
		besidePanel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));

		besidePanel.add(new JLabel(PTMessages.getString("Range")));
		besidePanel.add(rangeCombo);

		glassTypeBox.setEnabled(false);
		// Entry order must match GlassType values, because setStructure uses value() as the box
		// index and the listener passes the index to GlassType.getType.
		glassTypeBox.addItem(PTMessages.getString("Empty"));
		glassTypeBox.addItem(PTMessages.getString("Glass1"));
		glassTypeBox.addItem(PTMessages.getString("Glass2"));
		glassTypeBox.addItem(PTMessages.getString("Glass3"));
		glassTypeBox.addItem(PTMessages.getString("Panel"));
		glassTypeBox.addItem(PTMessages.getString("Paneling"));
		glassTypeBox.addActionListener(new GlassTypeListener(this));
		
		besidePanel.add(new JLabel(PTMessages.getString("GlassType")));
		besidePanel.add(glassTypeBox);

		content.add(besidePanel, BorderLayout.WEST);

		materialsPanel = new MaterialsPanel(TmplType.Glass, true);

		add(content, BorderLayout.NORTH);
		add(materialsPanel, BorderLayout.CENTER);
	}

	@Override
	public final void setCatalog(CatalogDatabase d) {
		super.setCatalog(d);
		ComboBoxFiller.fillFromStrings(rangeCombo, d.listMaterials(MaterialType.Glass));
	}

	@Override
	public final void setStructure(StructureTmpl s) {
		super.setStructure(s);
		// The cast needs a GlassTmpl or null, and glass is set before the box selection below
		// because selecting fires GlassTypeListener, which writes into glass.
		glass = (GlassTmpl) s;
		// As in the size panel, editable is saved and restored so no glass shown disables the box
		// without losing the requested state.
		boolean wasEditable = editable;
		setEditable((glass != null) && wasEditable);
		editable = wasEditable;
		
		if (glass != null) {
			glassTypeBox.setSelectedIndex(glass._glassType.value());			
		}
	}
	
	@Override
	public final void setEditable(boolean value) {
		super.setEditable(value);
		glassTypeBox.setEnabled(value);
	}
}

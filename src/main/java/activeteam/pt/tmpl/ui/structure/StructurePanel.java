package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.StructureTmpl;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.LinkedList;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Common editor panel for template structures.
 * */
public abstract class StructurePanel extends JPanel {
	protected StructureTmpl structure = null;
	protected boolean editable = false;

	protected JPanel content = new JPanel(new BorderLayout()); 
	protected MaterialsPanel materialsPanel = null;
	
	private JLabel nameLabel = new JLabel();

	/**
	 * Create panel with null structure, to be filled later.
	 * */
	public StructurePanel() {
		super(new BorderLayout());

		JPanel namePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));

		namePanel.add(new JLabel(PTMessages.getString("TmplName")));
		namePanel.add(nameLabel);

		// The name row takes the north slot of content, so a later add to that BorderLayout slot
		// would replace it.
		content.add(namePanel, BorderLayout.NORTH);
	}

	/**
	 * Set info source for this panel and clear the shown structure.
	 * */
	public void setCatalog(CatalogDatabase d) {
		// Clearing runs before the catalog swap, so the shown structure is dropped even if
		// materialsPanel is absent.
		setStructure(null);
		// materialsPanel starts as null and exists only once a subclass assigns it.
		if (materialsPanel != null)
			materialsPanel.setSource(d);
	}

	/**
	 * Set the structure that must be shown.
	 * */
	public void setStructure(StructureTmpl s) {
		structure = s;
		
		if (s == null) {
			// Set empty content
			nameLabel.setText("");
			// The cast fixes which setMaterials signature the null literal binds to.
			materialsPanel.setMaterials((LinkedList) null);
		} else {
			// Set template name
			nameLabel.setText(s.getName());
			materialsPanel.setMaterials(structure._materials);
		}
	}

	/**
	 * Use this method to switch whether this pane is editable or not.
	 * */
	public void setEditable(boolean value) {
		editable = value;
		materialsPanel.setEditable(value);
	}
}

/*
 * Editor for bead templates: a 3x2 grid of range, a second dependency range and color combos,
 * placed above a materials panel. setCatalog fills the combos from catalog lists. setStructure
 * selects the template's stored values, falling back to the SelectionAny entry when a value is not
 * in the list. setEditable locks or unlocks all three combos together.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//- РЕДАКТОР ТИПОВОГО ЭЛЕМЕНТА ШТАПИКА

public final class BeadEditor extends CommonEditor
{
    /**
     * Shows the template's _dependencyRange and starts disabled until a template is shown in
     * editable mode.
     */
    protected JComboBox secondRangeCombo = new JComboBox();
    
    public BeadEditor()
    {
        super();
        
        // Three rows, each a label beside its control.
        JPanel panel = new JPanel(new GridLayout(3, 2, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        
        panel.add(new JLabel(PTMessages.getString("Range")));
        panel.add(rangeCombo);
        
        secondRangeCombo.setEnabled(false);
        secondRangeCombo.addActionListener(new DependencyRangeListener(this));
        panel.add(new JLabel(PTMessages.getString("Range")));
        panel.add(secondRangeCombo); 
        
        panel.add(new JLabel(PTMessages.getString("Color")));
        panel.add(colorCombo);
        
        content.add(panel, BorderLayout.WEST);
        
        materialsPanel = new MaterialsPanel(TmplType.Bead, true);
        
        add(content, BorderLayout.NORTH);
        add(materialsPanel,  BorderLayout.CENTER);
    }
    
    @Override
    public final void setCatalog(CatalogDatabase db)
    { 
        super.setCatalog(db);
        
        // The first range list comes from glass materials, the second from profile materials, and
        // the color list from db.listProfiles().
        ComboBoxFiller.fillFromStrings(rangeCombo, db.listMaterials(MaterialType.Glass));
        ComboBoxFiller.fillFromStrings(secondRangeCombo, db.listMaterials(MaterialType.Profile));
        ComboBoxFiller.fillFromStrings(colorCombo, db.listProfiles());
    }
    
    @Override
    public final void setStructure(StructureTmpl structure)
    {
        super.setStructure(structure);
        
        // setEditable is used only to grey out the controls when no template is loaded, and the
        // stored flag is put back afterwards. For example, with editable true and a null
        // structure, the combos are disabled but editable stays true for the next selection.
        boolean wasEditable = this.editable;
        setEditable((this.structure != null)&& wasEditable);
        this.editable = wasEditable;
        
        if (this.structure != null)
        {
            // When the stored dependency range is absent from the list, SelectionAny is shown
            // instead of leaving the previous choice.
            if (UIToolkit.comboBoxContains(secondRangeCombo, this.structure._dependencyRange))
                secondRangeCombo.setSelectedItem(this.structure._dependencyRange);
            else secondRangeCombo.setSelectedItem(IListItem.SelectionAny); 
        }
    }
    
    @Override
    public final void setEditable(boolean editable)
    {
        super.setEditable(editable);
        // Follows the same state as the inherited range and color combos.
        secondRangeCombo.setEnabled(editable);
    }
}

/*
 * Base editor for templates with a range and a color combo, built on StructurePanel. Subclasses
 * place the combos in their layouts and fill them from the catalog. This class attaches their
 * listeners, selects the template's stored values in setStructure, and toggles both combos in
 * setEditable.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.core.IListItem;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.ui.UIToolkit;

import javax.swing.JComboBox;

//- ОБЩИЙ РЕДАКТОР ПАРАМЕТРОВ ТИПОВОГО ЭЛЕМЕНТА

public abstract class CommonEditor extends StructurePanel
{
    protected JComboBox rangeCombo = new JComboBox();
    protected JComboBox colorCombo = new JComboBox();
    
    public CommonEditor()
    {
        // Both combos start disabled until a template is shown in editable mode.
        rangeCombo.setEnabled(false);
        rangeCombo.addActionListener(new RangeListener(this));
        
        colorCombo.setEnabled(false);
        colorCombo.addActionListener(new ColorListener(this));
    }
    
    @Override
    public void setStructure(StructureTmpl structure)
    {
        super.setStructure(structure);
        
        // Disables the controls while no structure is loaded without losing the stored editable
        // flag, which is restored afterwards.
        boolean wasEditable = this.editable;
        setEditable((this.structure != null)&& wasEditable);
        this.editable = wasEditable;
        
        if (structure != null)
        {
            // Values missing from a combo show SelectionAny instead of a stale choice from the
            // previous template.
            if (UIToolkit.comboBoxContains(rangeCombo, structure._range))
                rangeCombo.setSelectedItem(structure._range);
            else rangeCombo.setSelectedItem(IListItem.SelectionAny);
            
            if (UIToolkit.comboBoxContains(colorCombo, structure._color))
                colorCombo.setSelectedItem(structure._color); 
            else colorCombo.setSelectedItem(IListItem.SelectionAny);
        }
    }
    
    @Override
    public void setEditable(boolean editable)
    {
        super.setEditable(editable);
        
        rangeCombo.setEnabled(editable);
        colorCombo.setEnabled(editable);
    }
}

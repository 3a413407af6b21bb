/*
 * Editor for net templates. It holds the range and color combos from CommonEditor, a frame type
 * combo and a CompatibleSizePanel for size limits, all above a materials panel. setStructure
 * passes the template to the size panel, casts it to NetTmpl and selects the frame type by its
 * numeric value. setEditable toggles the frame type combo and the size panel together with the
 * inherited combos.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//- РЕДАКТОР ТИПОВОГО ЭЛЕМЕНТА

public final class NetEditor extends CommonEditor
{ 
    //- ОПИСАНИЕ НАБОРА
    
    NetTmpl tmpl = null;
    
    /**
     * Its item index is set from _frameType.value(), so the order of the addItem calls below fixes
     * the meaning of each value.
     */
    JComboBox frameTypeCombo = new JComboBox();
    
    //- ПАРАМЕТРЫ ДЛЯ СОВМЕСТИМЫХ РАЗМЕРОВ
    
    private CompatibleSizePanel frameEditor = new CompatibleSizePanel();
        
    public NetEditor()
    {
        super();
        
        //- СОЗДАЕМ ПАНЕЛЬ
        
        JPanel panel = new JPanel(new GridLayout(3, 2, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        
        //- ДИАПАЗОН ПРИМЕНЕНИЯ
            
        panel.add(new JLabel(PTMessages.getString("Range")));
        panel.add(rangeCombo);
        
        //- ЦВЕТ ПРОФИЛЯ

        panel.add(new JLabel(PTMessages.getString("Color")));
        panel.add(colorCombo);
        
        //- ТИП РАМЫ
        
        frameTypeCombo.setEnabled(false);
        // Four items at indexes 0 to 3; for example, a frame type whose value() is 1 selects the
        // item added second.
        frameTypeCombo.addItem(PTMessages.getString("Wnd"));
        frameTypeCombo.addItem(PTMessages.getString("Door"));
        frameTypeCombo.addItem(PTMessages.getString("IntDoor"));
        frameTypeCombo.addItem(PTMessages.getString("BalconyDoor"));
        frameTypeCombo.addActionListener(new FrameTypeListener(this));
       
        panel.add(new JLabel(PTMessages.getString("FrameType")));
        panel.add(frameTypeCombo);
        
        //- ДОПОЛНИТЕЛЬНЫЕ ПАРАМЕТРЫ
        
        JPanel extraBox = new JPanel(new BorderLayout());
        extraBox.add(panel, BorderLayout.WEST);
        extraBox.add(frameEditor, BorderLayout.SOUTH);
        
        content.add(extraBox, BorderLayout.WEST);
        
        //- ПАНЕЛЬ СОСТАВА
        
        materialsPanel = new MaterialsPanel(TmplType.Net, true);
        
        //- КОМПОНОВКА
        
        add(content, BorderLayout.NORTH);
        add(materialsPanel,  BorderLayout.CENTER);
    }  
    
    @Override
    public final void setCatalog(CatalogDatabase db)
    { 
        super.setCatalog(db);
        // Range lists profile materials and color uses db.listProfiles().
        ComboBoxFiller.fillFromStrings(rangeCombo, db.listMaterials(MaterialType.Profile));
        ComboBoxFiller.fillFromStrings(colorCombo, db.listProfiles());
    }
    
    @Override
    public final void setStructure(StructureTmpl structure)
    {
        super.setStructure(structure);
        frameEditor.setStructure(structure);
        
        // Null stays null; any other structure that is not a NetTmpl throws ClassCastException
        // here.
        this.tmpl = (NetTmpl)structure;
                
        // Same pattern as CommonEditor for keeping the editable flag, now also covering the frame
        // type combo and the size panel.
        boolean wasEditable = this.editable;
        setEditable((this.tmpl != null)&& wasEditable);
        this.editable = wasEditable;
        
        if (this.tmpl != null)
            frameTypeCombo.setSelectedIndex(this.tmpl._frameType.value());
    }
    
    @Override
    public final void setEditable(boolean editable)
    {
        super.setEditable(editable);
        frameTypeCombo.setEnabled(editable);
        frameEditor.setEditable(editable);
    }
}

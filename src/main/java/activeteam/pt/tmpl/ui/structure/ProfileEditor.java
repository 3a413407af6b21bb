/*
 * Editor for profile templates, laid out as a 5x2 grid (range, color, profile type and two
 * correction fields with mm labels) above a materials panel. Selecting a template casts it to
 * ProfileTmpl and copies its profile type index and both corrections into the controls. Edits flow
 * back through listeners: the type combo writes on each action, and the correction fields write
 * only when they lose focus. setEditable enables or disables all of these together with the
 * inherited combos.
 */
package activeteam.pt.tmpl.ui.structure;

import activeteam.local.PTMessages;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.TmplType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.ui.IntegerTextField;
import activeteam.pt.combo.ComboBoxFiller;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

//- РЕДАКТОР ТИПОВОГО ЭЛЕМЕНТА

public final class ProfileEditor extends CommonEditor
{ 
    //- ОПИСАНИЕ НАБОРА
    
    ProfileTmpl tmpl = null;
    
    /**
     * The item index maps to ProfileType through value() and ProfileType.getType, so the order of
     * the addItem calls must match that mapping.
     */
    JComboBox profileTypeCombo = new JComboBox();
    
    /**
     * Show _correction1 and _correction2; CorrectionListener and ReinforcementCorrectionListener
     * read them back when focus leaves.
     */
    IntegerTextField correctionField = new IntegerTextField("", 4, 3);
    IntegerTextField reinforcementField = new IntegerTextField("", 4, 3);
        
    public ProfileEditor()
    {
        super();
        
        //- СОЗДАЕМ ПАНЕЛЬ
        
        JPanel panel = new JPanel(new GridLayout(5, 2, 2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 10, 2, 10));
        
        //- ДИАПАЗОН ПРИМЕНЕНИЯ
            
        panel.add(new JLabel(PTMessages.getString("Range")));
        panel.add(rangeCombo);
        
        //- ЦВЕТ ПРОФИЛЯ

        panel.add(new JLabel(PTMessages.getString("Color")));
        panel.add(colorCombo);
        
        //- ТИП ПРОФИЛЯ
        
        profileTypeCombo.setEnabled(false);
        // Fourteen entries, indexes 0 to 13. For example, index 0 is the frame profile entry and
        // index 13 the sliding movable one, matched against _profileType.value().
        profileTypeCombo.addItem(PTMessages.getString("FrameProfile"));
        profileTypeCombo.addItem(PTMessages.getString("TProfile"));
        profileTypeCombo.addItem(PTMessages.getString("WndProfile"));
        profileTypeCombo.addItem(PTMessages.getString("DoorProfile"));
        profileTypeCombo.addItem(PTMessages.getString("MovableProfile"));
        profileTypeCombo.addItem(PTMessages.getString("SlidingFrameProfile"));
        profileTypeCombo.addItem(PTMessages.getString("SlidingFrameX2Profile"));
        profileTypeCombo.addItem(PTMessages.getString("SlidingWingProfile"));
        profileTypeCombo.addItem(PTMessages.getString("LinkProfile"));
        profileTypeCombo.addItem(PTMessages.getString("JambProfile"));
        profileTypeCombo.addItem(PTMessages.getString("DoorSill"));
        profileTypeCombo.addItem(PTMessages.getString("WideBarProfile"));
        profileTypeCombo.addItem(PTMessages.getString("SlidingTProfile"));
        profileTypeCombo.addItem(PTMessages.getString("SlidingMovableProfile"));
        profileTypeCombo.addActionListener(new ProfileTypeListener(this));
       
        panel.add(new JLabel(PTMessages.getString("ProfileType")));
        panel.add(profileTypeCombo);
        
        //- ДОПОЛНИТЕЛЬНЫЕ ПАРАМЕТРЫ
        
        correctionField.setToolTipText(PTMessages.getString("ProfileCorrectTip"));
        correctionField.setEnabled(false);
        correctionField.addFocusListener(new CorrectionListener(this));
        panel.add(new JLabel(PTMessages.getString("ProfileCorrect")));
        
        // Field and mm label share a left-aligned flow cell, so the unit sits right beside the
        // input.
        JPanel extraBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
        extraBox.add(correctionField);
        extraBox.add(new JLabel(PTMessages.getString("mm")));
        panel.add(extraBox);
        
        reinforcementField.setToolTipText(PTMessages.getString("ReinforcementCorrectTip"));
        reinforcementField.setEnabled(false);
        reinforcementField.addFocusListener(new ReinforcementCorrectionListener(this));
        panel.add(new JLabel(PTMessages.getString("ReinforcementCorrect")));
        
        extraBox = new JPanel(new FlowLayout(FlowLayout.LEFT));
        extraBox.add(reinforcementField);
        extraBox.add(new JLabel(PTMessages.getString("mm")));
        panel.add(extraBox);
        
        content.add(panel, BorderLayout.WEST);
        
        //- ПАНЕЛЬ СОСТАВА
        
        materialsPanel = new MaterialsPanel(TmplType.Profile, true);
        
        //- КОМПОНОВКА
        
        add(content, BorderLayout.NORTH);
        add(materialsPanel,  BorderLayout.CENTER);
    }  
    
    @Override
    public final void setCatalog(CatalogDatabase db)
    { 
        super.setCatalog(db);
        
        // Range uses profile materials and color uses db.listProfiles(), as in NetEditor.
        ComboBoxFiller.fillFromStrings(rangeCombo, db.listMaterials(MaterialType.Profile));
        ComboBoxFiller.fillFromStrings(colorCombo, db.listProfiles());
    }
    
    @Override
    public final void setStructure(StructureTmpl structure)
    {
        super.setStructure(structure);
       
        // Null stays null; any other structure that is not a ProfileTmpl throws ClassCastException
        // here.
        this.tmpl = (ProfileTmpl)structure;
        
        boolean wasEditable = this.editable;
        setEditable((this.tmpl != null)&& wasEditable);
        this.editable = wasEditable;
        
        if (this.tmpl != null)
        {
            profileTypeCombo.setSelectedIndex(this.tmpl._profileType.value());
            // Corrections are shown as decimal text through string concatenation; for example, -3
            // becomes "-3".
            correctionField.setText(this.tmpl._correction1 + "");
            reinforcementField.setText(this.tmpl._correction2 + "");
        }
    }
    
    @Override
    public final void setEditable(boolean editable)
    {
        super.setEditable(editable);
        profileTypeCombo.setEnabled(editable);
        
        // Disabled fields cannot take focus, so their focus listeners do not write while editing
        // is off.
        correctionField.setEnabled(editable);
        reinforcementField.setEnabled(editable);
    }
}

/*
 * Toolbar with one checkbox that switches all template editor tabs between read-only and editable.
 * Before editing is turned on, it asks for the admin password unless the default password is in
 * use.
 */
package activeteam.pt.tmpl.ui;

import activeteam.local.PTMessages;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.ui.UIToolkit;

import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JToolBar;

//- TOOL BAR ДЛЯ РЕДАКТОРА ТИПОВЫХ ЭЛЕМЕНТОВ

public final class EditToolBar extends JToolBar
{
    private PTAppLogic settings = null;
    
    JCheckBox allowEditBox = new JCheckBox(PTMessages.getString("AllowEdit"));
    
    private TmplTabs tabs = null;
    
    public EditToolBar(TmplTabs tabs)
    {
        setRollover(true);        
        this.tabs = tabs;
        
        allowEditBox.setMargin(new Insets(1, 1, 1, 1));
        allowEditBox.addActionListener(new AllowEditListener(this));
        add(allowEditBox, null);
    }
    
    /**
     * Must run before the checkbox is used, because applyEditable reads settings; it also puts
     * everything back into read-only mode.
     */
    public final void setSettings(PTAppLogic settings)
    {
        this.settings = settings;
        applyEditable(false);
    }
    
    void applyEditable(boolean editable)
    {
        // Only turning editing on is checked. A failed password test forces editable back to
        // false, so the box is unticked again and the tabs stay locked.
        if (editable && !settings.ptSettings.isDefaultPsw())
            if (!UIToolkit.testAdminPsw(settings._mainFrame, settings.ptSettings._adminPsw))
                    editable = false;        
        allowEditBox.setSelected(editable);        
        tabs.setEditable(editable);
    }
}

/*
 * List panel for one template type that keeps its paired StructurePanel in step. A selection
 * change shows the chosen template in the editor, and an editability change applies to both list
 * and editor. New and duplicate items are built from a name obtained through getNewDataName, and a
 * null name yields null instead of an item.
 */
package activeteam.pt.tmpl.ui;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.core.TmplType;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.ui.structure.StructurePanel;
import activeteam.ui.controls.DataListPanel;

import java.util.LinkedList;

import javax.swing.event.ListSelectionEvent;

//- СПИСОК ТИПОВЫХ ЭЛЕМЕНТОВ

public final class TmplListPanel extends DataListPanel
{
    private TmplType tmplType = TmplType.Any;
    private StructurePanel editor = null;
    
    public TmplListPanel(StructurePanel editor, TmplType tmplType)
    {
        super(null, 3);
        this.tmplType = tmplType;
        this.editor = editor;
    }
    
    /**
     * Fills the list first and then selects its first entry.
     */
    public final void loadItems(LinkedList items)
    { fillList(items); selectFirstElem(); }
    
    @Override
    public final void setEditable(boolean editable)
    {
        super.setEditable(editable);
        editor.setEditable(editable);
    }

    public final IListItem getNewData()
    {
        String tmplName = getNewDataName(PTMessages.getString("Name"), "");
        // The new template is built by TmplFactory for this panel's own tmplType, so each tab
        // creates templates of its kind.
        return ((tmplName != null)?TmplFactory.createNewTmpl(tmplType, tmplName):null);
    }

    public final IListItem getDuplicateData()
    {
        String tmplName;
        
        // Returns null when nothing is selected or no name comes back. Otherwise it clones the
        // selected item under the new name, so the selection must be a StructureTmpl.
        return (((_currSelData != null) && ((tmplName = getNewDataName(PTMessages.getString("DupName"),
                                                                        _currSelData.getName()))!= null))?
                 ((StructureTmpl)_currSelData).clone(tmplName):null);
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        // Skips events fired while the selection is still moving, so the editor is refreshed once
        // per final selection. A null selection reaches the editor as null.
        if (!e.getValueIsAdjusting())
        {
            super.valueChanged(e);
            editor.setStructure((StructureTmpl)_currSelData);
        }
    }
}

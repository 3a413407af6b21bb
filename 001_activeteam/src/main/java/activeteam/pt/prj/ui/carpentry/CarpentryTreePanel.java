/*
 * Tree of carpentry project elements with dialogs to create and edit them. setProject stores the
 * project and its settings, fills the tree from the project's element list and selects the last
 * element. Selection changes go to the data panel. A new element passes through three modal
 * editors in turn, and each must validate before the next one opens. Editing properties reopens
 * only the settings editor. setProject must run before any of the callbacks, because they all read
 * _project and _settings.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.core.TreeData;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.context.PrjContext;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.project.ProjectSettings;
import activeteam.ui.dynamicTree.ATDynamicTreePanel;

import java.util.LinkedList;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public final class CarpentryTreePanel extends ATDynamicTreePanel
{
  /**
   * Built in the constructor; its elemInfo is shared with the settings editors, so it must exist
   * before any dialog opens.
   */
  public CarpentryPanel _dataPanel = null;
    
    private ProjectSettings _settings = null;
    private PrjContext _project = null;

    /**
     * CarpentryTreePanel constructor
     */
    public CarpentryTreePanel()
    {
      super();
        _dataPanel = new CarpentryPanel();
    }

 
    /**
     * Sets the new project and updates data
     * @param project
     */
    public final void setProject(PrjContext project)
    {
      _settings = project.settings;
      _project = project;
      
      this.initialize(_project._prj._prjElemList);
      
      // selects last element of the tree, if there is one...
      if( _project._prj._prjElemList != null && _project._prj._prjElemList.size()>0 )
      {
        // The list's elements are cast to TreeData, so the project list must hold only
        // tree-compatible elements.
        this.selectData((TreeData)_project._prj._prjElemList.getLast() );
      }
    }

    protected final void notifyNewSelData( LinkedList selectedElems )
    {
      if( selectedElems == null )
      {
        // A null selection clears the panel, passing a null project as well as null elements.
        _dataPanel.showElements(null, null, _settings.ptSettings);
      }
      else
      {
        _dataPanel.showElements(_project._prj,selectedElems, _settings.ptSettings);
      }
    }

    /*
    * returns a new element edited through the editor dialogs, or null if the user cancelled
    */
    protected final TreeData getNewData(String name, String category)
    {
      // the element is discarded if any of the editor dialogs is cancelled
      CarpentryPrj prj = _project._prj;
      CarpentryPrjElem aux = new CarpentryPrjElem(prj._tmplLogic,prj._centralizerLogic);
      if( name != null )
      {
          aux._group = name;
      }

      if( category != null )
      {
          aux._subgroup = category;
      }

      // Default name is the localized "Drawing" text with the next position appended; with three
      // elements already in the list, the suffix is 4.
      aux._name = new StringBuilder(String.valueOf(PTMessages.getString("Drawing"))).append(prj._prjElemList.size() + 1).toString();

      // Order matters: general settings, then shape dimensions capped by the settings' maximum
      // pasted bar length, then the default template. Every editor loads and edits the same aux
      // element.
      ElemEditor[] aEditors = new ElemEditor[]{new ElemSettingsPanel(true,_dataPanel.elemInfo),new ShapeDimensionsPanel(_settings.pastedBar.getMaxPastedBarLen()),new DefaultTmplPanel()};

      // The aux != null test stops the chain at the first cancel, so later editors are never shown
      // for a discarded element.
      for(int i=0; i < aEditors.length && aux != null; i++ )
      {
        aEditors[i].load(_project._prj, aux);
        
        // In JOptionPane, message type 3 is QUESTION_MESSAGE and option type 2 is
        // OK_CANCEL_OPTION, so option 0 means OK.
        JOptionPane optionpane = new JOptionPane(new Object[]
        {
            aEditors[i]
        }, 3, 2, IconFactory.getLogoIcon());
        JDialog dialog = optionpane.createDialog(_settings._mainFrame, PTMessages.getString("NewElem"));
        dialog.setDefaultCloseOperation(2); // DISPOSE_ON_CLOSE
        Integer result = null;
        // The dialog reopens while the user presses OK but the editor rejects its input. Cancel or
        // closing the window ends the loop.
        do
        {
          dialog.setVisible(true);
          result = (Integer)optionpane.getValue();
        } while (result != null && result.intValue() == 0 && !aEditors[i].validateAndApply());
  
        // A null value means the window was closed; that is treated the same as Cancel.
        if( result == null || result.intValue() != 0 )
        {
          // user cancelled creation of new element
          aux = null;
        }
  
      }

      return aux;
    }

    /*
     * Shows element settings, if passed arg is really a carpentry element
     */
    @Override
    protected final void showDataProps(TreeData treeData)
    {
      if (treeData instanceof CarpentryPrjElem)
      {
        CarpentryPrjElem elem = (CarpentryPrjElem)treeData;
        if (elem == null)
          return;
  
        boolean confirmed = false;
        ElemSettingsPanel elemSettings = new ElemSettingsPanel(false, _dataPanel.elemInfo);
        elemSettings.load(_project._prj, elem);
        JOptionPane optionpane = new JOptionPane(new Object[]
        {
          elemSettings
        }, 3, 2, IconFactory.getLogoIcon());
        JDialog dialog = optionpane.createDialog(_settings._mainFrame, PTMessages.getString("ElemSettings"));
        dialog.setDefaultCloseOperation(2); // DISPOSE_ON_CLOSE
        // Loops until the settings validate or the user cancels. The base showDataProps runs only
        // after a confirmed edit.
        do
        {
          Integer result = null;
          dialog.setVisible(true);
          result = (Integer)optionpane.getValue();
          if (result == null || result.intValue() != 0)
            break;
          confirmed = elemSettings.validateAndApply();
        } while (!confirmed);
        if (confirmed)
        {
          super.showDataProps(treeData);
        }
      }
    }



}

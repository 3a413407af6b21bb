/*
 * Opens a dialog in which the additional materials of the owning panel's current carpentry element
 * are shown in a MaterialsPanel, parented to the project's main frame. The owning CarpentryPanel
 * must have an element and project set before a click, because both are read directly from its
 * fields.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.core.TmplType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class AddMaterialListener implements ActionListener {

  // Panel
  private CarpentryPanel owner = null;

  //Construction
  //===========================================================================
  AddMaterialListener(CarpentryPanel panel_) {
    owner = panel_;
  }

  //Action performed
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    // A new panel is built on each click, given the element's centralizer logic as its source and
    // the element's additional materials list.
    MaterialsPanel panel = new MaterialsPanel(TmplType.Any, false);
    panel.setSource(owner.elem._centralizerLogic);
    panel.setMaterials(owner.elem._additionalMaterials);
    final Object[] options = {panel};

    JOptionPane optionPane = new JOptionPane(options,
        JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
        IconFactory.getLogoIcon());

    // createDialog builds a modal dialog, so setVisible below blocks until it is closed; the
    // chosen option is never read, so this listener writes nothing back to the element itself.
    JDialog dialog = optionPane.createDialog(owner.prj._appLogic._mainFrame,
        PTMessages.getString("AddMaterial"));
    dialog.setDefaultCloseOperation(javax.
        swing.WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
  }
}

/*
 * Opens a modal dialog holding a ProfileEditor built for the carpentry element currently set on
 * the owning CarpentryPanel, parented to the project's main frame.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.ui.ProfileEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

final class AddProfileListener implements ActionListener {

  // Panel
  private CarpentryPanel owner = null;

  //Construction
  //===========================================================================
  AddProfileListener(CarpentryPanel panel_) {
    owner = panel_;
  }

  //Action performed
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    // A new editor is made on each click, so it starts from the element as it is at that moment.
    ProfileEditor editor = new ProfileEditor(owner.elem);
    final Object[] options = {editor};

    JOptionPane optionPane = new JOptionPane(options,
        JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION,
        IconFactory.getLogoIcon());

    // The dialog offers only the single default button and its return value is ignored, so any
    // change has to come from the editor itself.
    JDialog dialog = optionPane.createDialog(owner.prj._appLogic._mainFrame,
        PTMessages.getString("AddProfile"));
    dialog.setDefaultCloseOperation(javax.
        swing.WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
  }
}

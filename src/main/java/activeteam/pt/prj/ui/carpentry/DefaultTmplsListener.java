/*
 * Handles the default-templates button: it fills a fresh DefaultTmplsPanel from the owner's
 * project and element and shows it as a dialog.
 */
package activeteam.pt.prj.ui.carpentry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DefaultTmplsListener implements ActionListener {

  // Panel
  private CarpentryPanel owner = null;

  //Construction
  //===========================================================================
  DefaultTmplsListener(CarpentryPanel panel_) {
    owner = panel_;
  }

  //Listener
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    DefaultTmplsPanel dialog = new DefaultTmplsPanel();
    dialog.load(owner.prj, owner.elem);
    // showDialog returns true only after OK, when the templates were applied, so the summary panel
    // is redrawn with the new names.
    if (dialog.showDialog()) {
      owner.elemInfoPanel.visit(owner.elem);
    }
  }
}

/*
 * Copies the poly data check box state into the owner's settings and has the owner recompute which
 * panels are visible.
 */
package activeteam.pt.prj.ui.carpentry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PolyDataToggleListener implements ActionListener {

  // Panel
  private CarpentryPanel owner = null;

  //Construction
  //===========================================================================
  PolyDataToggleListener(CarpentryPanel panel_) {
    owner = panel_;
  }

  //Action performed
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    // updateVisibility reads this flag back into the check box, so the settings object, not the
    // check box, holds the state.
    owner.settings._showPolyDataPanel = owner.polyDataCheck.isSelected();
    owner.updateVisibility();
  }
}

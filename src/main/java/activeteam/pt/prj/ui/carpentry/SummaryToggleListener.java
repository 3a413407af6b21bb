/*
 * Copies the summary check box state into the owner's settings and has the owner recompute which
 * panels are visible.
 */
package activeteam.pt.prj.ui.carpentry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SummaryToggleListener implements ActionListener {

  // Panel
  private CarpentryPanel owner = null;

  //Construction
  //===========================================================================
  SummaryToggleListener(CarpentryPanel panel_) {
    owner = panel_;
  }

  //Action performed
  //===========================================================================
  @Override
  public final void actionPerformed(ActionEvent event) {
    // updateVisibility reads this flag back into the check box, whose state then decides whether
    // the summary panel is shown.
    owner.settings._showSummaryPanel = owner.summaryCheck.isSelected();
    owner.updateVisibility();
  }
}

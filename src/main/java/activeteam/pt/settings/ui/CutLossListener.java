/*
 * Keeps the carpentry panel's cut-loss checkbox, its loss field and the stored bar loss in step
 * each time the checkbox is toggled.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CutLossListener implements ActionListener {

  private CarpentryPanel panel;

  CutLossListener(CarpentryPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    if (panel.cutLossCheck.isSelected()) {
      panel.carpentrySettings.setBarLoss(100);
      panel.lossField.setEnabled(false);
    } else {
      // Unticking always resets the loss to a fixed 8 rather than restoring any earlier value.
      panel.carpentrySettings.setBarLoss(8);
      panel.lossField.setEnabled(true);
    } //~ end if cutting is used
    // The text is read back from the settings rather than written as a literal.
    panel.lossField.setText(panel.carpentrySettings.getBarLoss() + "");
  }

} //~ end CutLossListener class definition

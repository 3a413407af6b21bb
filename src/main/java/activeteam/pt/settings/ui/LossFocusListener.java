/*
 * When the loss field loses focus, copies its integer into the carpentry settings and shows the
 * value the settings kept.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class LossFocusListener extends FocusAdapter {

  private CarpentryPanel panel;

  LossFocusListener(CarpentryPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    panel.carpentrySettings.setBarLoss(
      panel.lossField.getIntValue());
    panel.lossField.setText(panel.carpentrySettings.getBarLoss() + "");
    // A typed 100 switches to cut-loss mode, as ticking the box does; any other value leaves the
    // checkbox and the field's enabled state unchanged.
    if (panel.carpentrySettings.getBarLoss() == 100) {
      panel.lossField.setEnabled(false);
      panel.cutLossCheck.setSelected(true);
    } //~ end if loss percent value is 100
  }

} //~ end LossFocusListener class definition

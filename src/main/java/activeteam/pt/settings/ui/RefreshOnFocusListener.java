/*
 * Calls the general settings panel's saveSettings each time the component this listener is
 * attached to loses focus.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class RefreshOnFocusListener extends FocusAdapter {

  private GeneralSettingsPanel owner;

  RefreshOnFocusListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.saveSettings();
  }

} //~ end RefreshOnFocusListener class definition

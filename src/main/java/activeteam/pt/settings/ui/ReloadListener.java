/*
 * Runs the general settings panel's static changePassword routine for the owning panel whenever
 * the attached control fires an action.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ReloadListener implements ActionListener {

  private GeneralSettingsPanel owner;

  ReloadListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    GeneralSettingsPanel.changePassword(owner);
  }

} //~ end ReloadListener class definition

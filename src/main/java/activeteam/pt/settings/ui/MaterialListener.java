/*
 * Stores the chosen combo index as the profile material, then reloads the whole panel so the metal
 * price panel shows or hides to match.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class MaterialListener implements ActionListener {

  private CarpentryPanel panel;

  MaterialListener(CarpentryPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    panel.carpentrySettings._profileMaterial = 
      panel.materialCombo.getSelectedIndex();
    panel.loadSettings(panel.carpentrySettings);
  }

} //~ end MaterialListener class definition

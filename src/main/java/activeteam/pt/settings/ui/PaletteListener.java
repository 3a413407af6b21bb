/*
 * Opens the colour palette for the general settings panel, passing the palette held in its
 * carpentry settings.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaletteListener implements ActionListener {

  private GeneralSettingsPanel owner;

  PaletteListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    GeneralSettingsPanel.showColorPalette(owner, owner.carpentrySettings._colorPalette);
  }

} //~ end PaletteListener class definition

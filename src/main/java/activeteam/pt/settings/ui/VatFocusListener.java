/*
 * When the VAT field loses focus, hands its text to setVATValue and redisplays the stored _vat, so
 * the field shows what the settings kept.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class VatFocusListener extends FocusAdapter {

  private GeneralSettingsPanel owner;

  VatFocusListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void focusLost(FocusEvent e) {
    owner.ptSettings.setVATValue(owner.vatField.getText());
    owner.vatField.setText(owner.ptSettings._vat + "");
  }

} //~ end VatFocusListener class definition

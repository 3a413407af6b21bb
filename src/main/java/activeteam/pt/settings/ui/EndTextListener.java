/*
 * Lets the user edit the closing text of an offer in a dialog that starts from the current
 * _offerFinish, and stores the answer in the general settings panel's settings.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;
import activeteam.ui.UIToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class EndTextListener implements ActionListener {

  private GeneralSettingsPanel owner;

  EndTextListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String endText = UIToolkit.getTxtFromDlg(3,
            PTMessages.getString("EndOffer"),
            PTMessages.getString("SetEndTxt"),
            owner.ptSettings._offerFinish);
    // A null answer counts as cancel and keeps the old text; an empty string is still stored.
    if (endText != null) {
      owner.ptSettings._offerFinish = endText;
    } //~ end if cancel
  }

} //~ end EndTextListener class definition

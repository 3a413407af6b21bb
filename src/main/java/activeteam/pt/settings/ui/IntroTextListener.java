/*
 * Lets the user edit the opening text of an offer in a dialog that starts from the current
 * _offerIntro, and stores the answer in the general settings panel's settings.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;
import activeteam.ui.UIToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class IntroTextListener implements ActionListener {

  private GeneralSettingsPanel owner;

  IntroTextListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String newIntro =
            UIToolkit.getTxtFromDlg(
            3, PTMessages.getString("IntroOffer"),
            PTMessages.getString("SetIntro"),
            owner.ptSettings._offerIntro);
    // A null answer counts as cancel and keeps the old intro; an empty string is still stored as
    // the new intro.
    if (newIntro != null) {
      owner.ptSettings._offerIntro = newIntro;
    } //~ end if cancel
  }

} //~ end IntroTextListener class definition

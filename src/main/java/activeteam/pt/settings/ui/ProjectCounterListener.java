/*
 * Asks for a new start value for the project counter, with the current _nextPrjNo as default text,
 * and stores it in the panel's settings.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;
import activeteam.ui.UIToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectCounterListener implements ActionListener {

  private GeneralSettingsPanel owner;

  ProjectCounterListener(GeneralSettingsPanel owner) {
    this.owner = owner;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String counter = UIToolkit.getTxtFromDlg(1,
            PTMessages.getString("PrjCounter"),
            PTMessages.getString("StartVal"), owner.ptSettings._nextPrjNo + "");
    if (counter != null) {
      // Cancel (null) and an empty entry both leave the counter unchanged; any other text goes
      // through Integer.parseInt, so non-numeric input throws NumberFormatException.
      if (counter.length() == 0) {
        return;
      } else {
        owner.ptSettings._nextPrjNo = Integer.parseInt(counter);
      }
    } //~ end if input cancelled
  }

} //~ end ProjectCounterListener class definition

/*
 * Opens the bar dimensions dialog on the carpentry settings held by the panel's owner, parented to
 * the owner's main frame.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SetDimsListener implements ActionListener {

  private CarpentryPanel panel;

  SetDimsListener(CarpentryPanel panel) {
    this.panel = panel;
  }
  
  @Override
  public final void actionPerformed(final ActionEvent e) {
    CarpentryDimsPanel.showDialog(panel.owner.carpentrySettings, 
      panel.owner._mainFrame);
  }
  
} //~ end SetDimsListener class definition

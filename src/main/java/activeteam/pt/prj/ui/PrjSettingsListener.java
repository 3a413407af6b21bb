/*
 * Hands each action event to the owning ProjectToolBar, calling editProjectSettings with its
 * context project and false; the event is ignored.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PrjSettingsListener implements ActionListener
{
  private ProjectToolBar owner;
  
  PrjSettingsListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.editProjectSettings(this.owner.context.project, false);
  }
}

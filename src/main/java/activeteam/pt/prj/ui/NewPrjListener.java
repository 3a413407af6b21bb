/*
 * Hands each action event to the owning ProjectToolBar as newProject(); the event itself is
 * ignored.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class NewPrjListener implements ActionListener
{
  private ProjectToolBar owner;
  
  NewPrjListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.newProject();
  }
}

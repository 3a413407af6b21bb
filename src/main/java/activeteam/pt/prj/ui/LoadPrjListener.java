/*
 * Hands each action event to the owning ProjectToolBar as loadProject(false); the event itself is
 * ignored.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LoadPrjListener implements ActionListener
{
  private ProjectToolBar owner;
  
  LoadPrjListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.loadProject(false);
  }
}

/*
 * Button handler that refreshes the toolbar's current project, passing false as the refresh flag.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProjectRefreshListener implements ActionListener
{
  private ProjectToolBar owner;
  
  ProjectRefreshListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.refreshProject(this.owner.context.project, false);
  }
}

/*
 * Button handler that starts saving the project file through the toolbar's runAction.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SavePrjListener implements ActionListener
{
  private ProjectToolBar owner;
  
  SavePrjListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.runAction(ExportTarget.Prj);
  }
}

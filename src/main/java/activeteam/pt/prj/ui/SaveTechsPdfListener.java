/*
 * Button handler that starts the technical PDF export through the toolbar's runAction.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveTechsPdfListener implements ActionListener
{
  private ProjectToolBar owner;
  
  SaveTechsPdfListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.runAction(ExportTarget.TechsPdf);
  }
}

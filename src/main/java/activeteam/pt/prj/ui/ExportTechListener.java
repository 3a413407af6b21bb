/*
 * Button handler that asks the owning toolbar to generate and open the technical document.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportTechListener implements ActionListener
{
  private ProjectToolBar owner;
  
  ExportTechListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.openDocument(DocumentKind.Tech);
  }
}

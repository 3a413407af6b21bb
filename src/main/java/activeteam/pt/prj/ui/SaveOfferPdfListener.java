/*
 * Button handler that starts the offer PDF export through the toolbar's runAction.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveOfferPdfListener implements ActionListener
{
  private ProjectToolBar owner;
  
  SaveOfferPdfListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.runAction(ExportTarget.OfferPdf);
  }
}

/*
 * Button handler that asks the owning toolbar to generate and open the offer document.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExportOfferListener implements ActionListener
{
  private ProjectToolBar owner;
  
  ExportOfferListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent e)
  {
    this.owner.openDocument(DocumentKind.Offer);
  }
}

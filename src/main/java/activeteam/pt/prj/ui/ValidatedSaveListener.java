/*
 * Save handler that calls saveProject with false only when askSaveIfNeeded returns true.
 */
package activeteam.pt.prj.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ValidatedSaveListener implements ActionListener
{
  private ProjectToolBar owner;
  
  ValidatedSaveListener(ProjectToolBar aOwner)
  {
    this.owner = aOwner;
  }
  
  @Override
  public final void actionPerformed(ActionEvent aEvent)
  {
    if (this.owner.askSaveIfNeeded()) {
      this.owner.saveProject(false);
    }
  }
}

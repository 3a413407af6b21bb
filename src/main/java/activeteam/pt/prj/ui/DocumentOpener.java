/*
 * Builds one of three HTML documents off the event thread, shows it, and re-enables the project
 * panel's controls when finished. The listeners send a DocumentKind through the toolbar's
 * openDocument. This worker maps that kind to the matching generate method on the toolbar.
 */
package activeteam.pt.prj.ui;

import activeteam.toolkit.BrowserControl;

import java.awt.Cursor;

import javax.swing.SwingWorker;

final class DocumentOpener extends SwingWorker
{
  private ProjectToolBar owner;
  private final DocumentKind kind;
  private final String fileName;
  
  DocumentOpener(ProjectToolBar aOwner, DocumentKind aKind, String aFileName)
  {
    this.owner = aOwner;
    this.kind = aKind;
    this.fileName = aFileName;
  }
  
  @Override
  protected final void done()
  {
    // Skips re-enabling when no project element is loaded.
    if (this.owner.context.projectElem != null) {
      this.owner.context.projectElem._uiPanel.setControlsEnabled(true);
    }
  }
  
  @Override
  public final Object doInBackground()
  {
    // Stays false when generation fails, so nothing is displayed.
    boolean ok = false;
    
    this.owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    switch (kind) {
    case Offer: 
      ok = this.owner.generateOffer(this.fileName + ".html");
      break;
    case Tech: 
      ok = this.owner.generateTechDoc(this.fileName + ".html");
      break;
    case Supplies: 
      ok = this.owner.generateSupplies(this.fileName + ".html");
    }
    if (ok) {
      // The display call gets the name without the ".html" suffix used above, plus the show-as-PDF
      // setting.
      BrowserControl.displayFile(this.fileName, this.owner.settings.ptSettings._showDocsAsPDF);
    }
    this.owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    
    return null;
  }
}

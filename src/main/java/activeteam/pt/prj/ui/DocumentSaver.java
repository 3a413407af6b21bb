/*
 * Exports the current project in a background worker, either as a project file, as a CSV of techs,
 * or as a PDF rendered from a temporary HTML document. doInBackground picks a file chooser from
 * the owner toolbar based on the target. For the PDF targets it then generates the HTML and
 * converts it with an external tool. After that it asks the user for a destination and writes or
 * copies the result there. done re-enables the project panel's controls once the worker ends, when
 * a project element exists.
 */
package activeteam.pt.prj.ui;

import activeteam.local.PTMessages;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.awt.Cursor;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

final class DocumentSaver extends SwingWorker
{
  private ProjectToolBar owner;
  private final ExportTarget action;
  
  DocumentSaver(ProjectToolBar aOwner, ExportTarget aAction)
  {
    this.owner = aOwner;
    this.action = aAction;
  }
  
  @Override
  public final String doInBackground()
  {
    JFileChooser chooser;
    // Any target other than Prj and TechsCsv falls through to the PDF chooser, so OfferPdf and
    // TechsPdf share it.
    if (this.action == ExportTarget.Prj) {
      chooser = this.owner.getPwpChooser();
    } else if (this.action == ExportTarget.TechsCsv) {
      chooser = this.owner.getCsvChooser();
    } else {
      chooser = this.owner.getPdfChooser();
    }
    this.owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try {
      if (this.action == ExportTarget.OfferPdf) {
        chooser.setDialogTitle(PTMessages.getString("SaveOfferAsPdf"));
        // If generating the HTML fails, the worker returns null without showing the save dialog.
        if (!this.owner.generateOffer(this.owner.settings.getHtmlTmpPath())) {
          return null;
        }
      } else if (this.action == ExportTarget.TechsPdf) {
        chooser.setDialogTitle(PTMessages.getString("SaveTechAsPdf"));
        if (!this.owner.generateTechDoc(this.owner.settings.getHtmlTmpPath())) {
          return null;
        }
      } else if (this.action == ExportTarget.TechsCsv) {
        chooser.setDialogTitle(PTMessages.getString("SaveTechAsCsv"));
      } else {
        chooser.setDialogTitle(PTMessages.getString("SavePrjAs"));
      }
      // Converts the temporary HTML document into the temporary PDF file with an external tool
      if (this.action == ExportTarget.OfferPdf || this.action == ExportTarget.TechsPdf) {
        Process process;
        if (ATToolkit.isWindowsPlatform()) {
          process = Runtime.getRuntime().exec("htmldoc --webpage -f \"" + this.owner.settings.getPdfTmpPath() + "\""
            + " \"" + this.owner.settings.getHtmlTmpPath() + "\"");
        } else {
          process = Runtime.getRuntime().exec("./html2pdf/html2pdf file://"
            + new File(this.owner.settings.getHtmlTmpPath()).getAbsolutePath() + " " + this.owner.settings.getPdfTmpPath());
        }
        // Blocks until the converter exits so the PDF exists before it is copied; the exit code is
        // not checked.
        process.waitFor();
      }
    } catch (Exception e) {
      LogWriter.printLog(0, "Error while generating PDF file!", e);
      return null;
    }
    this.owner.settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    if (chooser.showSaveDialog(this.owner.settings._mainFrame) == JFileChooser.APPROVE_OPTION) {
      String path = chooser.getSelectedFile().getPath();
      if (this.action == ExportTarget.TechsCsv) {
        String csvPath = ATToolkit.applyExtToFilePath(path, "csv");
        PrjReportWriter report = this.owner.context;
        // The counter is incremented before writing, so a failed write still counts.
        report.appLogic.ptSettings._usageCounter++;
        try {
          BufferedWriter writer = new BufferedWriter(new FileWriter(csvPath));
          report.project.writeTo(writer);
          writer.close();
        } catch (Exception e) {
          JOptionPane.showMessageDialog(this.owner.settings._mainFrame, PTMessages.getString("CannotSave"),
            PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
          LogWriter.printLog(0, "Error while writting cvs file!", e);
        }
      } else if (this.action == ExportTarget.Prj) {
        try {
          // A false result from save is turned into an IOException so both failure paths show the
          // same dialog and log entry.
          if (!this.owner.context.project.save(ATToolkit.applyExtToFilePath(path, "pwp")))
            throw new IOException(path);
        } catch (Exception e) {
          JOptionPane.showMessageDialog(this.owner.settings._mainFrame, PTMessages.getString("CannotSave"),
            PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
          LogWriter.printLog(1, "Cannot save file!", e);
        }
      } else {
        String pdfPath = ATToolkit.applyExtToFilePath(path, "pdf");
        // Copies tmp.pdf from the temp directory to the chosen path, and shows the error dialog if
        // copyFile returns false.
        if (!ATToolkit.copyFile(this.owner.settings.getTmpDir() + "tmp.pdf", pdfPath))
          JOptionPane.showMessageDialog(this.owner.settings._mainFrame, PTMessages.getString("CannotSave"),
            PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
      }
    }
    // Returned even if the user cancels or a write fails; only the early exits return null.
    return "success";
  }
  
  @Override
  protected final void done()
  {
    // SwingWorker calls done on the event thread after doInBackground ends, including the null
    // exits.
    if (this.owner.context.projectElem != null) {
      this.owner.context.projectElem._uiPanel.setControlsEnabled(true);
    }
  }
}

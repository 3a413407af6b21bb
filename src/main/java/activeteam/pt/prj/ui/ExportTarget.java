/*
 * Picks which chooser, generation step and output DocumentSaver uses.
 */
package activeteam.pt.prj.ui;

enum ExportTarget
{
  Prj, OfferPdf, TechsPdf, TechsCsv;
}

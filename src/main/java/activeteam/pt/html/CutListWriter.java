/*
 * Writes sections of an HTML report for carpentry projects: offer header and totals, cut lists per
 * material bar, piece lists with areas, per-element detail tables with a picture, and staff and
 * supplies headings. Each method appends markup to the inherited writer, using the font size,
 * table border and currency settings from HtmlWriter and the settings object. Callers choose the
 * order of sections, and on success each call closes the tables it opens. Most methods catch any
 * exception and pass it to logError, so a failure cuts short one section without stopping the
 * report.
 */
package activeteam.pt.html;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.BasicBar;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.pt.settings.core.BusinessData;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.awt.Dimension;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

public final class CutListWriter extends HtmlWriter
{
  public CutListWriter(PTAppLogic _settings, String _htmlFile) { super(_settings, _htmlFile); }
  
  /**
   * Writes the offer number and today's date as dd.MM.yyyy, then the client's name, phone and
   * email, skipping any that are empty, and ends with the configured offer intro. A null field
   * throws, is logged, and the header stops at that point.
   */
  public final void writeOfferHeader(int _offerNr, BusinessData _data)
  {
    try
    {
      this.writer.write("<p><b>" + PTMessages.getString("OfferNo") + " " + _offerNr + "</b> <i> / " +
        new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + "</i>\n");
      this.writer.write("<p><b>" + PTMessages.getString("Client") + "</b> ");
      
      String t = _data._businessName;
      if (t.length() != 0) {
        this.writer.write("<b>" + t + "</b>");
      }
      t = _data._telephone;
      if (t.length() != 0) {
        this.writer.write(", " + PTMessages.getString("Tel") + t);
      }
      t = _data._email;
      if (t.length() != 0) {
        this.writer.write(", " + PTMessages.getString("Email") + t);
      }
      this.writer.write("<p>" + this.settings.ptSettings._offerIntro);
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Prints the total in the first currency and adds a converted amount only when the two currency
   * names differ ignoring case. With a positive discount the reduced cost is shown too: a 10%
   * discount on 200.0 gives 200 * 90 / 100 = 180.0. A zero or negative discount prints no discount
   * line.
   */
  public final void writeTotalCostWithDiscount(int _discount, double _totalCost)
  {
    try
    {
      String mainCurrency = this.settings.carpentrySettings._firstCurrency;
      String costCurrency = this.settings.carpentrySettings._secondCurrency;
      this.writer.write("<br><br><b>" + PTMessages.getString("TotalCostVAT") + ": " + 
        ATToolkit._moneyDoubleFormat.format(_totalCost) + " " + mainCurrency + "</b>");
      if (!mainCurrency.equalsIgnoreCase(costCurrency)) {
        this.writer.write("<b> (" + 
          ATToolkit._moneyDoubleFormat.format(_totalCost * this.settings.carpentrySettings._exchange) + costCurrency + ")</b>");
      }
      if (_discount > 0)
      {
        this.writer.write("<br><font size=\"" + (this.fontSize + 1) + "\" color=\"red\"><b>" + PTMessages.getString("Discount") + " " + 
          _discount + "%</b></font>");
        double dcost = _totalCost * (100 - _discount) / 100.0D;
        this.writer.write("<b> => " + PTMessages.getString("FinalCost") + ": " + ATToolkit._moneyDoubleFormat.format(dcost) + " " + 
          mainCurrency + "</b>");
        if (!mainCurrency.equalsIgnoreCase(costCurrency)) {
          this.writer.write("<b> (" + ATToolkit._moneyDoubleFormat.format(dcost * this.settings.carpentrySettings._exchange) + costCurrency + 
            ")</b><br>");
        }
      }
      this.writer.write("<p>" + this.settings.ptSettings._offerFinish);
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Writes one three-column table for a material: a header row, a column-title row, then for each
   * cut line a bar line and one row per piece, ending with the number of bars used. Each element
   * of _cuts must be a LinkedList whose first item is a BasicBar for the leftover and whose other
   * items are MaterialsPiece objects.
   */
  public final void writeMaterialCuts(CarpentryMaterial _mat, LinkedList _cuts)
  {
    // Counts bars; it numbers each bar line and becomes the used-bars total, so three cut lines
    // give labels 1, 2, 3 and a total of 3.
    int mcount = 0;
    try
    {
      this.writer.write("<br>");
      this.writer.write("<table width=\"650\" border=\"" + this.tableBorder + "\" cellspacing=\"0\" cellpadding=\"0\">");
      this.writer.write("<tr><td colspan=\"3\">");
      writeMaterialHeader(_mat, true);
      this.writer.write("</td></tr>");
      this.writer.write("<tr>");
      this.writer.write("<td>");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write(PTMessages.getString("Dimension"));
      this.writer.write("</font>");
      this.writer.write("</td>");
      this.writer.write("<td>");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write(PTMessages.getString("Position"));
      this.writer.write("</font>");
      this.writer.write("</td>");
      this.writer.write("<td>");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write(PTMessages.getString("Angles"));
      this.writer.write("</font>");
      this.writer.write("</td>");
      this.writer.write("</tr>");
      for (Object o : _cuts)
      {
        mcount++;
        LinkedList cutLine = (LinkedList)o;
        this.writer.write("<tr><td colspan=\"3\">");
        this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
        // The first entry of each cut line is the leftover bar
        this.writer.write("<b>" + PTMessages.getString("CutBar") + mcount + "</b>(" + PTMessages.getString("leftMaterial") + " " + 
          ((BasicBar)cutLine.removeFirst())._length + "mm)");
        this.writer.write("</font>");
        this.writer.write("</td></tr>");
        for (Object o1 : cutLine)
        {
          // An entry that is not a MaterialsPiece throws ClassCastException, which is logged, and
          // the rest of the table is not written.
          MaterialsPiece piece = (MaterialsPiece)(BasicBar)o1;
          this.writer.write("<tr>");
          this.writer.write("<td>");
          this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
          this.writer.write(piece._length + " mm");
          this.writer.write("</font>");
          this.writer.write("</td>");
          this.writer.write("<td>");
          this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
          this.writer.write(piece._location);
          this.writer.write("</font>");
          this.writer.write("</td>");
          this.writer.write("<td>");
          this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
          this.writer.write(piece.describeAngles());
          this.writer.write("</font>");
          this.writer.write("</td>");
          this.writer.write("</tr>");
        }
      }
      this.writer.write("<tr><td colspan=\"3\">");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write("<b>" + PTMessages.getString("UsedBars") + " </b>" + mcount);
      this.writer.write("</font>");
      this.writer.write("</td></tr>");
      this.writer.write("</table>");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Lists every piece in _mat._piecesList in a two-column table: length x height with the area
   * formatted by _mmDoubleFormat, then its location.
   */
  public final void writeMaterialPieces(CarpentryMaterial _mat)
  {
    try
    {
      this.writer.write("<br>");
      this.writer.write("<table width=\"650\" border=\"" + this.tableBorder + "\" cellspacing=\"0\" cellpadding=\"0\">");
      this.writer.write("<tr><td colspan=\"2\">");
      writeMaterialHeader(_mat, true);
      this.writer.write("</td></tr>");
      this.writer.write("<tr>");
      this.writer.write("<td>");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write(PTMessages.getString("Dimension"));
      this.writer.write("</font>");
      this.writer.write("</td>");
      this.writer.write("<td>");
      this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
      this.writer.write(PTMessages.getString("Position"));
      this.writer.write("</font>");
      this.writer.write("</td>");
      this.writer.write("</tr>");
      for (Object o : _mat._piecesList)
      {
        MaterialsPiece piece = (MaterialsPiece)(BasicBar)o;
        this.writer.write("<tr>");
        this.writer.write("<td>");
        this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
        this.writer.write(piece._length + "mm x " + piece._height + "mm = " + ATToolkit._mmDoubleFormat.format(piece._area) + 
          PTMessages.getString("sqm"));
        this.writer.write("</font>");
        this.writer.write("</td>");
        this.writer.write("<td>");
        this.writer.write("<font size=\"" + (this.fontSize - 1) + "\">");
        this.writer.write(piece._location);
        this.writer.write("</font>");
        this.writer.write("</td>");
        this.writer.write("</tr>");
      }
      this.writer.write("</table><p>");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Starts the totals block after a horizontal rule; pSqm is printed exactly as the caller
   * formatted it.
   */
  public final void writeTotalSqm(String pSqm)
  {
    try
    {
      this.writer.write("<p><p><p><hr/><br>\n");
      this.writer.write("<b>" + PTMessages.getString("TotalS") + ": " + pSqm + PTMessages.getString("sqm") + "</b>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * The cost string comes preformatted from the caller, and the currency follows after a space.
   */
  public final void writeTotalCost(String pCost, String pCostCurrency)
  {
    try
    {
      this.writer.write("<br><b>" + PTMessages.getString("TotalCost") + " </b>" + pCost + " " + pCostCurrency + "\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  public final void writeTotalCostWithLeftMaterial(String pTotalCost, String pCostCurrency)
  {
    try
    {
      this.writer.write(
        "<br><b>" + PTMessages.getString("TotalCostWithLeftMat") + " </b>" + pTotalCost + " " + pCostCurrency + "\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Prints the technical sheet number followed by today's date as dd.MM.yyyy.
   */
  public final void writeTechNo(int pTechNo)
  {
    try
    {
      this.writer.write(
        "<b> " + PTMessages.getString("TechNo") + pTechNo + "</b> / " + new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + 
        "\n");
      this.writer.write("<p>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  public final void writeNeededStaff()
  {
    try
    {
      this.writer.write("<hr/>\n");
      this.writer.write(
        "<font size=\"" + this.fontSize + "\"><b>" + PTMessages.getString("NeededStaf") + "</b></font>\n");
      this.writer.write("<p>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  public final void writeCutMeasures()
  {
    try
    {
      this.writer.write("<br><br><hr/>\n");
      this.writer.write(
        "<font size=\"" + this.fontSize + "\"><b>" + PTMessages.getString("CutMeasures") + "</b></font>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  public final void writeGlassCut()
  {
    try
    {
      this.writer.write("<br><br><hr/>\n");
      this.writer.write(
        "<font size=\"" + this.fontSize + "\"><b>" + PTMessages.getString("GlassCut") + "</b></font>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Heading for the combined staff and supplies section; when pSupplyAlert is set, a red warning
   * line follows it.
   */
  public final void writeStaffAndSupplies(boolean pSupplyAlert)
  {
    try
    {
      this.writer.write("<hr/>\n");
      this.writer.write("<font size=\"" + this.fontSize + "\"><b>" + PTMessages.getString("NeededStaf") + " & " + PTMessages.getString("LeftSupplies") + "</b></font><p>\n");
      if (pSupplyAlert) {
        this.writer.write("<font size=\"" + this.fontSize + "\" color=\"red\"><b>" + PTMessages.getString("WarnMatsOutFromSupplies") + "</b></font><p>\n");
      }
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /** Writes the heading of the supplies report with today's date. */
  public final void writeHeader()
  {
    try
    {
      this.writer.write("<font size=\"" + this.fontSize + "\"><b>" + PTMessages.getString("Supplies") + "</b></font>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
    // Called outside the try, so the date is still written after a failure on the title line.
    writeSuppliesDate(null);
  }
  
  /** Starts the section of one element. */
  public final void startDrawing()
  {
    writeSeparator();
  }
  
  public final void writeDrawingError(String pName, String pError)
  {
    try
    {
      this.writer.write("<p><b>" + PTMessages.getString("ErrInDrawing") + " \"" + pName + "\":</b>\n");
      this.writer.write("<font color=\"red\"><b><ul>" + pError + "</ul></b></font>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Lays out one element as a table with its picture in the left cell and a nested table of name,
   * piece count, color, ranges, area and size. When pTotalCost is positive, the nested table also
   * shows costs without and with VAT in both currencies. pIndex makes the image file name
   * distinct, so element "W1" with index 2 refers to "W1_2.bmp".
   */
  public final void writeElementDetails(CarpentryPrjElem pElem, double pTotalCost, int pIndex)
  {
    try
    {
      String imgName = pElem.getName() + "_" + pIndex + ".bmp";
      this.writer.write("<table width=\"650\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n");
      this.writer.write("<tr>\n");
      this.writer.write("<td width=\"450\" height=\"10\" valign=\"top\" align=\"center\">\n");
      // writeImage returns false when the canvas is wider than 450 or on error, and then the
      // details go into a new row under the picture instead of beside it.
      boolean newRowNeeded = writeImage(imgName, pElem._uiPanel.getCanvasWidth(), pElem._uiPanel.getCanvasHeight(), true);
      this.writer.write("</td>\n");
      if (!newRowNeeded) {
        this.writer.write("</tr><tr>\n");
      }
      this.writer.write("<td valign=\"center\" align=\"center\">\n");
      // The inner try lets a failure inside the details still reach the closing tags of the outer
      // table.
      try
      {
        this.writer.write("<table cellpadding=\"0\" border=\"0\" width=\"200\">\n");
        writeRow(PTMessages.getString("Name"), pElem.getName(), true);
        writeRow(PTMessages.getString("Pieces"), "" + pElem._piecesCount, false);
        writeRow(PTMessages.getString("Color"), pElem._color, false);
        writeRow(PTMessages.getString("ProfileRange"), pElem._profileRange, false);
        writeRow(PTMessages.getString("FittingsRange"), pElem._fittingRange, false);
        // When an implicit glass template is set, its name is shown in place of the glass range.
        if (pElem._implicitGlassTmpl == null) {
          writeRow(PTMessages.getString("GlassRange"), pElem._glassRange, false);
        } else {
          writeRow(PTMessages.getString("GlassType"), pElem._implicitGlassTmpl.getName(), false);
        }
        writeRow(PTMessages.getString("Area"), ATToolkit._moneyDoubleFormat.format(pElem.getArea()) + 
          PTMessages.getString("sqm") + " x " + pElem._piecesCount, false);
        // The size is taken from the root frame with getSize(true), and both sides are truncated
        // to int.
        Dimension size = pElem._rootFrame.getSize(true);
        writeRow(PTMessages.getString("Size"), (int)size.getWidth() + "x" + (int)size.getHeight(), false);
        if (pTotalCost > 0.0D)
        {
          String mainCurrency = this.settings.carpentrySettings._firstCurrency;
          String costCurrency = this.settings.carpentrySettings._secondCurrency;
          float exchange = this.settings.carpentrySettings._exchange;
          writeRow(PTMessages.getString("TotalCostNoVAT"), ATToolkit._moneyDoubleFormat.format(pTotalCost) + " " + 
            mainCurrency + " (" + ATToolkit._moneyDoubleFormat.format(pTotalCost * exchange) + " " + costCurrency + ")", false);
          // VAT is added as a percentage before conversion, so 1000.0 with 19 VAT gives 1000 +
          // 1000 * 19 / 100 = 1190.0, which is then multiplied by the exchange rate. Unlike
          // writeTotalCostWithDiscount, this shows the converted amount even when both currencies
          // are the same.
          double costWithVat = pTotalCost + pTotalCost * this.settings.ptSettings._vat / 100.0D;
          double convertedCostWithVat = costWithVat * exchange;
          writeRow(PTMessages.getString("TotalCostVAT"), ATToolkit._moneyDoubleFormat.format(costWithVat) + " " + 
            mainCurrency + " (" + ATToolkit._moneyDoubleFormat.format(convertedCostWithVat) + " " + costCurrency + ")", false);
        }
        this.writer.write("</table><br>\n");
      }
      catch (Exception e)
      {
        logError(e);
      }
      this.writer.write("</td></tr></table>\n");
      this.writer.write("<br>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Width comes first in the output although height is the first parameter, and the unit follows
   * with no space: height 800, width 1200 and "mm" give "1200 x 800mm".
   */
  public final void writeSize(int _height, int _width, String _unit)
  {
    try
    {
      this.writer.write("<font size=\"" + this.fontSize + "\">");
      this.writer.write(_width + " x " + _height + _unit);
      this.writer.write("</font>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * With _inline true, only the bold code and name are written, for use inside a table cell;
   * otherwise a paragraph break comes before them and a line break after.
   */
  public final void writeMaterialHeader(CarpentryMaterial _mat, boolean _inline)
  {
    try
    {
      if (!_inline) {
        this.writer.write("<p>\n");
      }
      this.writer.write("<font size=\"" + this.fontSize + "\"><b>");
      this.writer.write(_mat._code + " - " + _mat.getName());
      this.writer.write("</b></font>\n");
      if (_inline) {
        return;
      }
      this.writer.write("<br>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Caps the displayed width at 650 and scales the height to keep the aspect ratio, so 1300 x 800
   * becomes 650 x 400 while 400 x 300 stays as it is. The return value reports only whether the
   * original width is at most 450, which writeElementDetails uses to decide whether the details
   * fit beside the picture.
   */
  private boolean writeImage(String pImgName, double pWidth, double pHeight, boolean pTransparent)
  {
    try
    {
      double writeWidth = Math.min(650.0D, pWidth);
      // A zero pWidth makes this 0 / 0, which is NaN, and the int cast turns it into 0, so the
      // image is written as 0 x 0.
      double writeHeight = pHeight * writeWidth / pWidth;
      this.writer.write("<img src=\"" + pImgName + "\" width=\"" + (int)writeWidth + "\" " + "height=\"" + (int)writeHeight + 
        "\" " + "style=\"float:left;\"" + " />\n");
      if (pWidth > 450.0D) {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      logError(e);
    }
    return false;
  }
  
  /**
   * Writes one two-cell row of the details table, and pBoldName bolds only the label.
   */
  private void writeRow(String pName, String pValue, boolean pBoldName)
  {
    try
    {
      this.writer.write("<tr>\n");
      this.writer.write("<td><font size=\"" + this.fontSize + "\">");
      if (pBoldName) {
        this.writer.write("<b>" + pName + "</b>");
      } else {
        this.writer.write(pName);
      }
      this.writer.write("</font></td>\n");
      this.writer.write("<td><font size=\"" + this.fontSize + "\">" + pValue + "</font></td>\n");
      this.writer.write("</tr>\n");
    }
    catch (Exception e)
    {
      logError(e);
    }
  }
  
  /**
   * Every catch in this class calls this handler, so all write errors are logged with the same
   * message and level 0.
   */
  private static void logError(Exception pE)
  {
    LogWriter.printLog(0, "Error while writting html file!", pE);
  }
}

/*
 * Writes an HTML report of business data and material lists to a file. The constructor opens the
 * file. Callers then call writeHead, then body sections (company info, material titles, tables
 * built from beginTable, a header, rows and endTable, plus separators), and finally close, which
 * writes the closing tags and closes the file. Each write method catches its own exceptions and
 * logs them, so a failed write never reaches the caller. Only the constructor throws, and only
 * when the file cannot be opened. Cell text is written one font step below fontSize.
 */
package activeteam.pt.html;

import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.core.BusinessData;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HtmlWriter
{
	// ------------------------------------------------------------------------
	protected PTAppLogic settings = null;
	/**
	 * Shared by every write method; it stays non-null after construction because the constructor
	 * throws when opening fails.
	 */
	public BufferedWriter writer = null;

	/**
	 * Base font size; a settings modifier of 2 gives 3 here, and table cells then use 2.
	 */
	public int fontSize = 1;
	/**
	 * Read only by beginTable for the border width of material tables.
	 */
	public int tableBorder = 1;

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	public HtmlWriter(PTAppLogic settings, String outputFile)
	{
		try {
			this.settings = settings;
			writer = new BufferedWriter(new FileWriter(outputFile));
			// If this line fails after the file is open, the error is only logged and the writer
			// is still usable.
			fontSize += settings.ptSettings._fontModifier;
		} catch(Exception e) {
			logError(e);
			if(writer == null)
				throw new IllegalStateException("Cannot create html file: "+outputFile, e);
		}
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------

	public final void writeHead(String title)
	{
		try
		{
			writer.write("<html><title>"+title+"</title>");
			writer.write(
				"<body text=\"#000000\" leftmargin=\"10\" topmargin=\"0\" marginwidth=\"10\" marginheight=\"5\" bgcolor=\"#FFFFFF\">");
			// This font tag stays open until close() ends it, so writeHead must come before any
			// body method.
			writer.write("<font face=\"Courier New, Courier, mono\" size=\""+
				fontSize+"\">\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void close()
	{
		try
		{
			writer.write("</font>\n");
			writer.write("</body></html>\n");
			// Closing the BufferedWriter flushes it; without close() buffered output may never
			// reach the file.
			writer.close();
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	public final void writeCompanyInfo(BusinessData business_data, boolean is_client_data)
	{
		try
		{
			writer.write("<table width=\"650\" border=\"0\" cellspacing=\"2\" cellpadding=\"2\">\n");
			writer.write("<tr><td width=\"100%\" align=\"left\" colspan=\"2\">\n");

			// Client data gets a bold label instead of a logo; own data shows the logo, linked to
			// the application link, only when a logo path is set.
			if(is_client_data)
				writer.write("<b>"+PTMessages.getString("Client")+"</b>\n");
			else if(business_data._enterpriseLogo != null)
				writer.write("<a href=\""+settings._settings.getAppLink()+"\">"+
					"<img src=\"file://"+business_data._enterpriseLogo+"\" "+
					"align=\"absmiddle\" border=\"0\"/>"+"</a>\n");

			writer.write("<font face=\"Georgia, Times New Roman, Times, serif\" color=\"#000099\" size=\""+(fontSize-1)+"\"><b>\n");
			String name = business_data._businessName;
			writer.write(name);
			writer.write("</b></font>\n");

			writer.write("</td></tr>\n");

			// Second row has two cells: address and assignee on the left (300 px), contact details
			// on the right.
			writer.write("<tr><td width=\"300\">\n");
			writer.write("<font face=\"Courier New, Courier, mono\" size=\""+(fontSize-1)+"\">\n");
			writer.write("<div>\n");

			String address = business_data._address;
			// Optional fields are printed only when non-empty; a null field throws, is logged, and
			// leaves the table half written.
			if(address.length() != 0)
				writer.write(PTMessages.getString("Addr")+address+"<br>\n");

			String assignee = business_data._assignee;
			if(assignee.length() != 0)
				writer.write(PTMessages.getString("Assignee")+assignee+"<br>\n");

			writer.write("</div>\n");
			writer.write("</font>\n");

			writer.write("</td>\n");
			writer.write("<td>\n");
			writer.write("<font face=\"Courier New, Courier, mono\" size=\""+(fontSize-1)+"\">\n");
			writer.write("<div>\n");

			String phone = business_data._telephone;
			if(phone.length() != 0)
				writer.write(PTMessages.getString("Tel")+phone+"<br>\n");

			String fax = business_data._fax;
			if(fax.length() != 0)
				writer.write(PTMessages.getString("Fax")+fax+"<br>\n");

			String contact_email = business_data._email;
			if(contact_email.length() != 0)
				writer.write(PTMessages.getString("Email")+"<a href=\"mailto:"+contact_email+"\">"+contact_email+"</a><br>\n");

			String web_addr = business_data._webAddr;
			if(web_addr.length() != 0)
				writer.write(PTMessages.getString("WebAddr")+"<a href=\""+web_addr+"\">"+web_addr+"</a><br>\n");

			writer.write("</div>\n");
			writer.write("</font>\n");
			writer.write("</td></tr>\n");

			writer.write("</table>\n");
			writer.write("<p>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	public final void writeMaterialTitle(MaterialType type)
	{
		try
		{
			writer.write("<p><b>"+
				CarpentryMaterial.getTypeName(type)+
				"</b><br>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void writeMaterialHeader(
		MaterialType mat_type,
		boolean show_prices,
		boolean show_left_supplies_only)
	{
		try
		{
			writer.write("<tr>\n");

			writer.write("<td width=\"16%\"><font size=\""+(fontSize-1)+"\">\n");
			writer.write("<div align=\"center\"><b>"+PTMessages.getString("Code")+"</b></div>\n");
			writer.write("</font></td>\n");

			writer.write("<td width=\"42%\"><font size=\""+(fontSize-1)+"\">\n");
			writer.write("<div align=\"center\"><b>"+PTMessages.getString("Name")+"</b></div>\n");
			writer.write("</font></td>\n");

			// Quantity columns appear only with show_prices, and the kg column additionally needs
			// _showQuantityInKgs; writeMaterialRow uses the same conditions so cells line up under
			// these headers.
			if(show_prices) {
				if(settings.ptSettings._showQuantityInKgs) {
					writer.write("<td width=\"20%\"><font size=\""+(fontSize-1)+"\">\n");
					writer.write("<div align=\"center\"><b>"+PTMessages.getString("Quantity")+"(kg)</b></div>\n");
					writer.write("</font></td>\n");
				}

				writer.write("<td width=\"20%\"><font size=\""+(fontSize-1)+"\">\n");
				writer.write("<div align=\"center\"><b>"+
					PTMessages.getString("Quantity")+
					"("+CarpentryMaterial.getUnitName(mat_type)+
					")</b></div>\n");
				writer.write("</font></td>\n");
			}

			writer.write("<td width=\"10%\"><font size=\""+(fontSize-1)+"\">\n");
			writer.write("<div align=\"center\"><b>"+PTMessages.getString("UnitPrice")+"</b></div>\n");
			writer.write("</font></td>\n");

			writer.write("<td width=\"12%\"><font size=\""+(fontSize-1)+"\">\n");
			// The last column holds either remaining pieces or total price, matching the choice in
			// writeMaterialRow.
			if(show_left_supplies_only)
				writer.write("<div align=\"center\"><b>"+PTMessages.getString("LeftSupplies")+"</b></div>\n");
			else
				writer.write("<div align=\"center\"><b>"+PTMessages.getString("TotalPrice")+"</b></div>\n");
			writer.write("</font></td>\n");

			writer.write("</tr>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void writeMaterialRow(CarpentryMaterial mat,
		boolean show_prices, boolean show_left_supplies_only)
	{
		try
		{
			writer.write("<tr>\n");
			// exhausted supplies are marked in red
			if(show_left_supplies_only && mat.getFreePieces() <= 0)
				writer.write("<td><font size=\""+(fontSize-1)+"\" color='red'>");
			else
				writer.write("<td><font size=\""+(fontSize-1)+"\">");
			writer.write(mat._code);
			writer.write("</font></td>\n");

			writer.write("<td><font size=\""+(fontSize-1)+"\">");
			writer.write(mat.getName());
			writer.write("</font></td>\n");

			if(show_prices) {
				if(settings.ptSettings._showQuantityInKgs) {
					writer.write("<td><font size=\""+(fontSize-1)+"\">");

					// The kg cell is written even without a weight, left empty, so the column
					// stays aligned.
					if(mat.hasWeight()) {
						// getTotalAmount(false) supplies the weight shown in kg;
						// getTotalAmount(true) below supplies the quantity in the material's unit.
						double weight = mat.getTotalAmount(false);
						writer.write(""+ATToolkit._mmDoubleFormat.format(weight));
					}

					writer.write("</font></td>\n");
				}

				writer.write("<td><font size=\""+(fontSize-1)+"\">");
				writer.write(""+ATToolkit._mmDoubleFormat.format(mat.getTotalAmount(true)));

				// Profiles and length-dependent materials also show how many bars were used.
				if(mat._category == MaterialType.Profile ||
					mat._category == MaterialType.LenDependent)
					writer.write("("+PTMessages.getString("bars")+"="+mat._usedPieces+")");

				writer.write("</font></td>\n");
			}

			writer.write("<td><font size=\""+(fontSize-1)+"\">");
			writer.write(""+ATToolkit._moneyDoubleFormat.format(mat._price));
			writer.write("</font></td>\n");

			writer.write("<td><font size=\""+(fontSize-1)+"\">");
			if(show_left_supplies_only)
				writer.write("" + mat.getFreePieces());
			else {
				double total_value;
				// For bar materials the value is pieces × bar length × unit cost, e.g. 3 pieces ×
				// 6000 × 0.002 = 36; other materials use getTotalValue().
				if(mat._category == MaterialType.Profile || mat._category == MaterialType.LenDependent) {
					int bar_length = settings.carpentrySettings._barLenth;
					total_value = mat._totalNrPieces * bar_length * mat.getUnitCost();
				} else
					total_value = mat.getTotalValue();
				writer.write("" + ATToolkit._moneyDoubleFormat.format(total_value));
			}
			writer.write("</font></td>\n");

			writer.write("</tr>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void writeSuppliesDate(Integer actual_limit)
	{
		try
		{
			writer.write("<br><br><br>\n");
			writer.write(
				"<b>"+PTMessages.getString("SuppliesAsOf")+"</b> "+
				new SimpleDateFormat("dd.MM.yyyy").format(new Date()) + "\n");
			// The limit note is added only when a limit is given.
			if(actual_limit != null)
				writer.write("<br><p>("+PTMessages.getString("onlyInLimit")+" "+
					actual_limit.intValue() + ")</b>");
			writer.write("<p>");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void writeSeparator()
	{
		try
		{
			writer.write("<p><hr width=\"100%\" size=\"2\"/></p>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void beginTable()
	{
		try
		{
			// Same fixed 650 px width as the company table, with the border set by tableBorder.
			writer.write("<table width=\"650\" border=\""+tableBorder+"\" "+
				"cellspacing=\"0\" cellpadding=\"0\">\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void endTable()
	{
		try
		{
			writer.write("</table>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	public final void writeSpacer()
	{
		try
		{
			writer.write("<br><br><br>\n");
		} catch(Exception e) {
			logError(e);
		}
	}

	// ------------------------------------------------------------------------
	// ------------------------------------------------------------------------
	private static void logError(Exception e)
	{
		// Every write method routes its exceptions here, logged at level 0 with the exception
		// attached.
		LogWriter.printLog(0,
			"Error while writting html file!", e);
	}
}

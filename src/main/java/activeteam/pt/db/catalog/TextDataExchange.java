/*
 * Moves catalog data between the ELEMENT table and comma-separated text files, using the
 * connection held by the shared CatalogDatabase; none of these methods opens that connection, so
 * the caller must connect first. exportPrices and importPrices handle code,price lines plus a
 * CURRENCY IS line tied to the settings' currency. exportText and importText handle full or short
 * rows grouped under category header lines. importText writes each row under a "+++"-prefixed
 * code, and cleanupCodes then strips the prefix and deletes every unprefixed row, so an import
 * with at least one good row leaves the table holding only the imported rows. reloadCatalog
 * rebuilds the cache from the database and then disconnects, and printSupplies renders the cache
 * as an HTML report.
 */
package activeteam.pt.db.catalog;

import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.html.HtmlWriter;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.LogWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

public final class TextDataExchange {
	
	public PTAppLogic settings = null;
	public CatalogDatabase database = null;
	
	/**
	 * Position i holds the header for category number i+1: exportText indexes it with CATEGORY-1,
	 * and importText with value()-1.
	 */
	private static final String[] categoryHeaders = {
	       " ==== " + PTMessages.getString("Profiles") + " ==== ",
		   " ==== " + PTMessages.getString("Beads") + " ==== ",
		   " ==== " + PTMessages.getString("Glass") + " ==== ",
		   " ==== " + PTMessages.getString("Fittings") + " ==== ",
		   " ==== " + PTMessages.getString("Accessories") + " ==== ",
		   " ==== " + PTMessages.getString("Others") + " ==== ",
		   " ==== " + PTMessages.getString("Gaskets") + " ==== "
	};
	
	public TextDataExchange(PTAppLogic aSettings, CatalogDatabase aConn)
	{
		settings = aSettings;
		database = aConn;
	}
	
	public final void reloadCatalog() {
		
		database.rebuildCache();
		database.disconnect();
	}
	
	public final void clearElements() {
		
		try {
			
			// A null connection throws here; the exception is caught and only logged.
			Statement dbStmt = database.connection.createStatement();
			dbStmt.executeUpdate("delete from ELEMENT;");
		}
		catch (Exception e) {
			
			LogWriter.printLog(0, "ERROR in emptyDB!", e);
		}
	}
	
	public final void resetElements(String someelem) {
		
		// The argument becomes the whole SET clause verbatim, e.g. "IN_WAREHOUSE=0" gives "update
		// ELEMENT set IN_WAREHOUSE=0;" and affects every row.
		String sql = "update ELEMENT set " + someelem + ";";
		
		try {
			
			Statement dbStmt = database.connection.createStatement();
			dbStmt.executeUpdate(sql);
		}
		catch (Exception e) {
			
			LogWriter.printLog(0, "ERROR in resetDBElem : \"" + sql + "\"!", e);
		}
	}
	
	public final boolean exportPrices(String filePath) {
		
		Statement dbStmt;
		ResultSet tmpResult;
		String sql = "select CODE, PRICE from ELEMENT order by CODE;";
		BufferedWriter dFile = null;
		
		try {
			
			dbStmt = database.connection.createStatement();
			tmpResult = dbStmt.executeQuery(sql);
			dFile = new BufferedWriter(new FileWriter(filePath));
			
			// The first line carries the currency under the pseudo-code CURRENCY IS, which
			// importPrices recognises and stores back into the settings.
			dFile.write("CURRENCY IS," + settings.carpentrySettings._firstCurrency);
			dFile.newLine();
			
			while (tmpResult.next()) {
				
				// Each element becomes one code,price line, which is the layout importPrices
				// splits on commas.
				dFile.write(tmpResult.getString(1) + ',' + tmpResult.getString(2));
				dFile.newLine();
			}
			
		} catch (Exception e) {
			
			LogWriter.printLog(0, "Unable to export prices!", e);
			return false;
		} finally {
			
			try {
				dFile.close();
			} catch (Exception err) {
				
			}
		}
		return true;
	}
	
	public final boolean importPrices(String filePath) {
		
		BufferedReader dFile = null;
		int count = 0;
		String code, price;
		StringTokenizer textLine;
		String line, sql = null;
		PreparedStatement dbStmt;
		
		try {
			
			dFile = new BufferedReader(new FileReader(filePath));
			sql = "update ELEMENT set PRICE=? where CODE=?";
			dbStmt = database.connection.prepareStatement(sql);
			while ((line = dFile.readLine()) != null) {
				
				try {
					
					// Only the first two comma tokens are used. A line with fewer than two throws
					// NoSuchElementException, which is logged below, and that line is skipped.
					textLine = new StringTokenizer(line,",");
					code = textLine.nextToken();
					price = textLine.nextToken();
					
					// The currency line updates settings instead of the table and is not counted.
					if (code.compareTo("CURRENCY IS") == 0) {
						
						settings.carpentrySettings._firstCurrency = price;
					} else {
						
						dbStmt.setString(1, price);
						dbStmt.setString(2, code);
						// A code that matches no row updates nothing but is still counted.
						dbStmt.executeUpdate();
						++count;
					}
				} catch (Exception err) {
					
					LogWriter.printLog(0, "Error while importing prices: \"" + sql + "\"", err);
				}
			}
			
		} catch (Exception err) {
			
			LogWriter.printLog(0, "Error while importing prices", err);
		} finally {
			
			try {
				dFile.close();
			} catch (Exception err) {
				
			}
		}
		// True only if at least one price update statement ran.
		if (count > 0)
			return true;
		return false;
	}
	
	public final boolean exportText(String filePath, boolean extendedFormat) {
		
		Statement dbStmt;
		ResultSet tmpResult;
		String sql;
		String code, name, serial, description;
		int categoryNumber = 0, tmpCategoryNumber;
		String weight, price, width, inWarehouse;
		BufferedWriter dFile = null;
		
		// Ordering by CATEGORY makes each category a contiguous run, so its header is written
		// once.
		sql = "select CATEGORY, CODE, NAME, SERIAL, WEIGHT, PRICE, DESCRIPTION, WIDTH, IN_WAREHOUSE from ELEMENT order by CATEGORY;";
		
		try {
			
			dbStmt = database.connection.createStatement();
			tmpResult = dbStmt.executeQuery(sql);
			dFile = new BufferedWriter(new FileWriter(filePath));
			
			while (tmpResult.next()) {
				
				tmpCategoryNumber = tmpResult.getInt(1);
				// categoryNumber starts at 0, so the first row always writes a header. For
				// example, categories 1,1,3 produce headers for 1 and 3 only.
				if (categoryNumber != tmpCategoryNumber) {
					
					dFile.newLine();
					dFile.newLine();
					dFile.write(categoryHeaders[tmpCategoryNumber-1]);
					dFile.newLine();
					dFile.newLine();
					categoryNumber = tmpCategoryNumber;
				}
				
				// Commas inside values are replaced, by '.' in code and numeric fields and by ';'
				// in text fields, so the comma stays the only separator; e.g. a weight "1,5" is
				// written as "1.5".
				code = tmpResult.getString(2).replace(',', '.');
				name = tmpResult.getString(3).replace(',', ';');
				serial = tmpResult.getString(4).replace(',', ';');
				weight = tmpResult.getString(5).replace(',', '.');
				price = tmpResult.getString(6).replace(',', '.');
				description = tmpResult.getString(7).replace(',', ';');
				width = tmpResult.getString(8).replace(',', '.');
				inWarehouse = tmpResult.getString(9).replace(',', '.');
				
				if (extendedFormat) {
					
					dFile.write(code + ',' + name + ',' + serial + ',' +
							    weight + ',' + price + ',' + description + ',' +
							    width + ',' + inWarehouse);
					dFile.newLine();
				} else {
					
					// The short format keeps only code, name and price, the three fields
					// importText reads when extendedFormat is false.
					dFile.write(code + ',' + name + ',' + price);
					dFile.newLine();
				}
			}
		} catch (Exception e) {
			
			LogWriter.printLog(0, "Unable to export database text file!", e);
			return false;
		} finally {
			
			try {
				dFile.close();
			} catch (Exception err) {
				
			}
		}
		return true;
	}
	
	public final boolean importText(String filePath, boolean extendedFormat) {
		
		MaterialType mat_type = MaterialType.Unknown;
		String code, name, serial, weight, price, description, width, inWarehouse;
		int count = 0;
		StringTokenizer textLine;
		String line, sql = null;
		PreparedStatement selectStmt, deleteStmt, insertStmt;
		ResultSet tmpResult;
		BufferedReader dFile = null;
		
		try {
			
			// Statements are prepared once before the loop and rebound for every line.
			selectStmt = database.connection.prepareStatement(
					"select SERIAL, WEIGHT, DESCRIPTION, WIDTH, IN_WAREHOUSE from ELEMENT where CODE=?");
			deleteStmt = database.connection.prepareStatement("delete from ELEMENT where CODE=?");
			insertStmt = database.connection.prepareStatement(
					"insert into ELEMENT (CATEGORY, CODE, NAME, SERIAL, WEIGHT, PRICE, DESCRIPTION, WIDTH, IN_WAREHOUSE) values (?, ?, ?, ?, ?, ?, ?, ?, ?)");
			dFile = new BufferedReader(new FileReader(filePath));
			
			while ((line = dFile.readLine()) != null) {
				
				if (line.length() == 0 || line.startsWith("#"))
					continue;
				
				// A header line sets the category for the rows that follow. An unrecognised header
				// is skipped and leaves the category unchanged, and rows before any header get
				// MaterialType.Unknown.
				if (line.startsWith(" ==== ")) {
					
					if (line.startsWith(categoryHeaders[MaterialType.Profile.value()-1]))
						mat_type = MaterialType.Profile;
					else if (line.startsWith(categoryHeaders[MaterialType.LenDependent.value()-1]))
						mat_type = MaterialType.LenDependent;
					else if (line.startsWith(categoryHeaders[MaterialType.PerimeterDependent.value()-1]))
						mat_type = MaterialType.PerimeterDependent;
					else if (line.startsWith(categoryHeaders[MaterialType.Glass.value()-1]))
						mat_type = MaterialType.Glass;
					else if (line.startsWith(categoryHeaders[MaterialType.Fittings.value()-1]))
						mat_type = MaterialType.Fittings;
					else if (line.startsWith(categoryHeaders[MaterialType.Accessory.value()-1]))
						mat_type = MaterialType.Accessory;
					else if (line.startsWith(categoryHeaders[MaterialType.Other.value()-1]))
						mat_type = MaterialType.Other;
					else
						continue;
				} else {
					
					try {
						
						// StringTokenizer drops empty tokens, so each ",," gets a space between
						// its commas to keep the field. Two passes are needed because replaceAll
						// does not rescan overlaps: "a,,,b" becomes "a, ,,b" and then "a, , ,b".
						line = line.replaceAll(",,", ", ,").replaceAll(",,", ", ,");
						
						textLine = new StringTokenizer(line, ",");
						
						code = textLine.nextToken();
						name = textLine.nextToken();
						
						if (extendedFormat) {
							
							serial = textLine.nextToken();
							weight = textLine.nextToken();
							price = textLine.nextToken();
							description = textLine.nextToken();
							width = textLine.nextToken();
							inWarehouse = textLine.nextToken();

							// A field left empty in the file arrives as a single space, and the
							// numeric ones default to "0".
							if (weight.compareTo(" ")==0)
								weight = "0";
							if (price.compareTo(" ")==0)
								price = "0";
							if (width.compareTo(" ")==0)
								width = "0";
							if (inWarehouse.compareTo(" ")==0)
								inWarehouse = "0";
						} else {
							
							// In short format the other fields start as defaults and are then
							// overwritten from the existing row with the same code, so only name,
							// price and category come from the file.
							serial = "";
							weight = "0";
							price = textLine.nextToken();
							description = "";
							width = "0";
							inWarehouse = "0";
							
							// This value is kept only for the log messages; the lookup itself uses
							// the prepared selectStmt.
							sql = "select SERIAL, WEIGHT, DESCRIPTION, WIDTH, IN_WAREHOUSE from ELEMENT " +
								  "where CODE=?";
							
							try {
								
								selectStmt.setString(1, code);
								tmpResult = selectStmt.executeQuery();
								if (tmpResult.next()) {
									
									serial = tmpResult.getString(1);
									weight = tmpResult.getString(2);
									description = tmpResult.getString(3);
									width = tmpResult.getString(4);
									inWarehouse = tmpResult.getString(5);
								}
							} catch (Exception err)	{ }
						}
					} catch (Exception err) {
						
						LogWriter.printLog(0, "Error on line " + line + " in file " + filePath, err);
						// A malformed line is logged and skipped, and nothing is deleted or
						// inserted for it.
						continue;
					}
					
					try {
						
						sql = "delete from ELEMENT where CODE=?";
						deleteStmt.setString(1, code);
						// The old row under the plain code is removed before the prefixed row is
						// inserted.
						deleteStmt.executeUpdate();
						
						sql = "insert into ELEMENT (CATEGORY, CODE, NAME, SERIAL, WEIGHT, PRICE, DESCRIPTION, WIDTH, IN_WAREHOUSE) values (?, ?, ?, ?, ?, ?, ?, ?, ?)";
						insertStmt.setString(1, String.valueOf(mat_type.value()));
						// The "+++" prefix marks the row as written by this import, and
						// cleanupCodes relies on it.
						insertStmt.setString(2, "+++" + code);
						insertStmt.setString(3, name);
						insertStmt.setString(4, serial);
						insertStmt.setString(5, weight);
						insertStmt.setString(6, price);
						insertStmt.setString(7, description);
						// Width and stock are trimmed and parsed as integers, e.g. " 12" becomes
						// 12. Text that is not a number throws NumberFormatException, so that row
						// is logged and not counted.
						setNumber(insertStmt, 8, width);
						setNumber(insertStmt, 9, inWarehouse);
						
						insertStmt.executeUpdate();
						++count;
					} catch (Exception err) {
						
						LogWriter.printLog(0, "Error while importing database: \"" + sql + "\"", err);
					}
				}
			}
			// Cleanup runs only when at least one row was inserted, so existing rows are not
			// deleted when nothing was imported.
			if (count > 0)
				cleanupCodes();
			
		} catch (Exception err) {
			
			LogWriter.printLog(0, "Error while importing database \"" + sql + "\"!", err);
			// Failures outside the per-line handling, such as preparing statements or opening the
			// file, are also shown in a dialog; sql can still be null here.
			JOptionPane.showMessageDialog(null,
					"Error while importing database \"" + sql + "\"!",
					"Error", JOptionPane.ERROR_MESSAGE);
		} finally {
			
			try {
				dFile.close();
			} catch (Exception err) {
				
			}
		}
		if (count > 0)
			return true;
		return false;
	}
	
	public final void printSupplies(Integer aDiscount) {
		
		HtmlWriter dFile = new HtmlWriter(settings, settings.getHtmlTmpPath());
		dFile.writeHead(PTMessages.getString("Supplies"));
		
		dFile.writeSuppliesDate(aDiscount);
		// This reads database.cache directly, so the cache must have been loaded.
		database.cache.writeReport(dFile, false, true, aDiscount);
		dFile.close();
	}
	
	private static void setNumber(PreparedStatement stmt, int index, String value) throws SQLException {
		
		// Null becomes SQL NULL of type INTEGER; any other value is trimmed and parsed, and a
		// non-number throws NumberFormatException.
		if (value == null)
			stmt.setNull(index, Types.INTEGER);
		else
			stmt.setInt(index, Integer.parseInt(value.trim()));
	}
	
	// Codes written by the last import carry the "+++" prefix: strip it and drop every other element
	private void cleanupCodes() {
		
		String code, sql;
		// All codes are collected before any change, so the result set is not read while rows are
		// renamed or deleted.
		LinkedList sqlcmds = new LinkedList();
		Statement dbStmt;
		PreparedStatement updateStmt, deleteStmt;
		ResultSet tmpResult;
		
		sql = "select CODE from ELEMENT order by CATEGORY;"; 
		
		try {
			
			dbStmt = database.connection.createStatement();
			tmpResult = dbStmt.executeQuery(sql);
			
			while (tmpResult.next()) {
				
				sqlcmds.add(tmpResult.getString(1));
			}
			
			updateStmt = database.connection.prepareStatement("update ELEMENT set CODE=? where CODE=?");
			deleteStmt = database.connection.prepareStatement("delete from ELEMENT where CODE=?");
			
			for (Object cmd : sqlcmds) {
				
				code = (String)cmd;
				// For example, "+++P100" is renamed to "P100", while an unprefixed "P200" left
				// from before the import is deleted.
				if (code.startsWith("+++")) {
					
					sql = "update ELEMENT set CODE=? where CODE=?";
					updateStmt.setString(1, code.substring("+++".length()));
					updateStmt.setString(2, code);
					updateStmt.executeUpdate();
				} else {
					
					sql = "delete from ELEMENT where CODE=?";
					deleteStmt.setString(1, code);
					deleteStmt.executeUpdate();
				}
			}
			
		} catch (Exception err) {
			
			// The first failure ends the loop, so the remaining codes keep their prefix or stay in
			// the table.
			LogWriter.printLog(0, "Error while cleaning database: \"" + sql + "\"!", err);
		}
	}
}

package activeteam.pt.settings.core;

import activeteam.local.PTMessages;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import com.thoughtworks.xstream.XStream;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.Serializable;

import javax.swing.JApplet;

/**
 * PTSettings contains application's user settings like UI options and business data (company name, address etc).
 * The PTSettings' instance is saved to an XML file and restored by {@link #load}.
 */
public class PTSettings implements Serializable {
	/**
	 * Defines if DB data area is shown.
	 */
	public boolean _showDBDataPanel = false;
	/**
	 * Defines if project's selected polygon data area is shown.
	 */
	public boolean _showPolyDataPanel = false;
	/**
	 * Defines if project's summary area is shown.
	 */
	public boolean _showSummaryPanel = false;
	/**
	 * The password for restricted actions like: remove structure, modify template...
	 */
	public String _adminPsw = "admin";
	/**
	 * Defines if periodical search for updates is applied.
	 */
	public boolean _searchForUpdates = true;
	/**
	 * Defines if projects' changes should be saved when the application window is closed.
	 */
	public boolean _askSavePrj = true;
	/**
	 * Defines if settings are protected by password.
	 */
	public boolean _pswProtectSettings = false;
	/**
	 * Defines if offers and drawings are generated as PDF.
	 */
	public boolean _showDocsAsPDF = false;
	/**
	 * Defines business data (a name, contact information etc.) of user organization.
	 */
	public BusinessData _producer = new BusinessData(false);
	/**
	 * Defines the next sequence number of project (ProjectNo)
	 */
	public int _nextPrjNo = 1;
	/**
	 * VAT (percent)
	 */
	public float _vat = 19.0f; //percent
	/**
	 * Defines offer's introduction text.
	 */
	public String _offerIntro = PTMessages.getString("IntroTxt");
	/**
	 * Defines offer's ending text.
	 */
	public String _offerFinish = PTMessages.getString("EndTxt");
	/**
	 * Defines font's size modifier.
	 */
	public int _fontModifier = 1;
	
	/**
	 * Show details of working drawings (true by default).
	 */
	public boolean _showDrawings = true;
	/**
	 * Show details of used materials for structure in drawings (true by default).
	 */
	public boolean _showMaterials = true;
	/**
	 * Show material quantities in kilograms
	 */
	public boolean _showQuantityInKgs = false;
	/**
	 * Show spans in main drawings
	 */
	public boolean _showDims = true;
	/**
	 * Show optimalization results in Technical drawings
	 */
	public boolean _showOptim = false;
	
	/**
	 * Stored in the XML file and, on Windows, also in a separate file. On load the larger of the
	 * two values wins.
	 */
	public int _usageCounter = 0;
	
	//Target of obsolete XML fields
	private transient String _dummy = null;
	
	private static final String _defaultPsw = "admin";
	private static final long serialVersionUID = 2011L;
	
	/**
	 * Returns <code>true</code> if default, non modified password is used.
	 */
	public boolean isDefaultPsw() {
		// Exact, case-sensitive match against the default password.
		if (_adminPsw.compareTo(_defaultPsw) == 0) {
			return true;
		} 
		return false;
	}
	/**
	 * Sets VAT value in percents, converting from string.
	 */
	public void setVATValue(String vatStr) {
		// Any string that cannot be parsed sets VAT to 1 percent rather than keeping the old
		// value. For example, "19,5" with a comma fails and gives 1.
		try {
			_vat = Float.parseFloat(vatStr);
		} catch (Exception e) {
			_vat = 1; //1%
		}
	}
	
	/**
	 * Overwrites srcPath with this instance as XML. Errors are logged, not thrown. srcUsesPath is
	 * written only on Windows.
	 */
	public void save(String srcPath, String srcUsesPath) {
		FileWriter fw = null;
		try {
			fw = new FileWriter(srcPath, false);
			// Uses the shared factory stream, so element names and permissions match those used by
			// load.
			SettingsXStreamFactory.getPubXStream().toXML(this, fw);
			if (ATToolkit.isWindowsPlatform()) {
				//The usage counter is also kept in a separate file
				ATToolkit.writeObjectToFile(srcUsesPath, new Integer(_usageCounter));
			}
		} catch(Exception ex) {
			LogWriter.printLog(0, "Error while writting \"" + srcPath+"\" file!", ex);
		} finally {
			// Close errors are ignored so they cannot replace the logged write error.
			try { fw.close(); } catch(Exception ex) {}
		}
	}
	/**
	 * Never returns null. If reading or parsing fails, a new instance with default values is
	 * returned.
	 */
	public static PTSettings load(String srcPath, String srcUsesPath, JApplet applet) {
		InputStream in = null;
		PTSettings ptSettings = null;
		try {
			in = ATToolkit.getInputStream(srcPath, applet);
			ptSettings = (PTSettings)SettingsXStreamFactory.getPubXStream().fromXML(in);
			if (ATToolkit.isWindowsPlatform()) {
				try {
					Integer usageCounter = (Integer) ATToolkit.readObjectFromFile(srcUsesPath, null);
					// Keeps the larger counter. XML 5 and file 8 give 8. A missing file or a null
					// value throws here and leaves the XML value unchanged.
					ptSettings._usageCounter = Math.max(ptSettings._usageCounter, usageCounter.intValue());
				} catch (Exception e) {
					//No such file or value is null
				}
			}
		} catch(Exception ex) {
			LogWriter.printLog(0, "Cannot load saved settings!", ex);
			ptSettings = new PTSettings();
		} finally {
			try { in.close(); } catch(Exception ex) {}
		}
		return ptSettings;
	}

	/**
	 * Maps XML element names to fields. Renaming an alias makes existing settings files
	 * unreadable.
	 */
	public static void aliasXStream(XStream xstream) {
		xstream.alias("PTSettings", PTSettings.class);
		xstream.aliasField("showDBDataPanel", PTSettings.class, "_showDBDataPanel");
		xstream.aliasField("showPolyDataPanel", PTSettings.class, "_showPolyDataPanel");
		xstream.aliasField("showSummaryPanel", PTSettings.class, "_showSummaryPanel");
		xstream.aliasField("adminPsw", PTSettings.class, "_adminPsw");
		xstream.aliasField("searchForUpdates", PTSettings.class, "_searchForUpdates");
		xstream.aliasField("askSavePrj", PTSettings.class, "_askSavePrj");
		xstream.aliasField("pswProtectSettings", PTSettings.class, "_pswProtectSettings");
		xstream.aliasField("showDocsAsPDF", PTSettings.class, "_showDocsAsPDF");
		
		xstream.aliasField("producer", PTSettings.class, "_producer");
		// The element is named nextPrjNr, unlike the field. Keep it so existing files still load.
		xstream.aliasField("nextPrjNr", PTSettings.class, "_nextPrjNo");
		xstream.aliasField("vat", PTSettings.class, "_vat");
		xstream.aliasField("offerIntro", PTSettings.class, "_offerIntro");
		xstream.aliasField("offerFinish", PTSettings.class, "_offerFinish");
		
		//Font
		xstream.aliasField("fontModifier", PTSettings.class, "_fontModifier");
		xstream.aliasField("showMaterials", PTSettings.class, "_showMaterials");
		xstream.aliasField("showDrawings", PTSettings.class, "_showDrawings");
		xstream.aliasField("showQuantityInKgs", PTSettings.class, "_showQuantityInKgs");
		xstream.aliasField("showDims", PTSettings.class, "_showDims");
		xstream.aliasField("showOptim", PTSettings.class, "_showOptim");
		
		xstream.aliasField("usageCounter", PTSettings.class, "_usageCounter");
		
		// Elements from older files are bound to the transient _dummy, so they still load. Their
		// values are never written back.
		xstream.aliasField("updateOnExit", PTSettings.class, "_dummy");
		xstream.aliasField("exchange", PTSettings.class, "_dummy");
		xstream.aliasField("secondCurrency", PTSettings.class, "_dummy");
	}
	
	/**
	 * Called on deserialization; returns this instance unchanged.
	 */
	private Object readResolve() {
		return this;
	}

}

/*
 * Holds carpentry pricing, currency, material, bar-cutting and fitting-tolerance values, plus a
 * price table per profile color. load reads them from XML through the XStream from
 * SettingsXStreamFactory and falls back to a fresh default object if anything fails; save writes
 * them back the same way. updateColorDependentData keeps the price table and the ColorPalette
 * keyed by the same color list.
 */
package activeteam.pt.settings.core;

import activeteam.pt.core.FrameType;
import activeteam.pt.core.SwingType;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import com.thoughtworks.xstream.XStream;

import java.io.FileWriter;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.List;

import javax.swing.JApplet;

/**
 * <p>
 * Carpentry settings
 * </p>
 */
public class CarpentrySettings implements Serializable {

	public ColorPalette							_colorPalette				=	new ColorPalette();
	public float								_grossMargin				=	50;
	public String								_firstCurrency				=	"RON";
	public float								_exchange					=	1;
	public String								_secondCurrency				=	"RON";
	/**
	 * Compared against the _pvcMaterial, _metalMaterial and _woodMaterial codes below;
	 * isMetalMaterial tests only the metal code.
	 */
	public int									_profileMaterial			=	CarpentrySettings._pvcMaterial;
	public int									_barLenth					=	6000;
	public int									_barCutLoss					=	4;
	public int									_barPasteLoss				=	3;
	public int									_wndOverlap					=	8;
	public int									_doorOverlap				=	8;
	/**
	 * getOverlap returns the two sliding values when the swing type is HorizSliding or
	 * VertSliding.
	 */
	public int									_slidingWndOverlap			=	-2;
	public int									_slidingDoorOverlap			=	-2;
	public int									_wndGap						=	10;
	public int									_doorGap					=	10;
	public int									_glassCorrection			=	10;
	public int									_movableMullionCorrection	=	80;
	public int									_reinforcementCorrection	=	40;
	public int									_netProfileCorrection		=	20;
	/**
	 * Maps a color name to its profile price. It stays null until updateProfilePrices runs, unless
	 * the loaded XML supplies it.
	 */
	public Hashtable<String, Float>				_profilePricesHash			=	null;
	public static final int						_defaultBarLossPercent		=	8;
	public static final int						_fullBarLossPercent			=	100;
	public static final int						_pvcMaterial				=	0;
	public static final int						_metalMaterial				=	1;
	public static final int						_woodMaterial				=	2;
	private static final long serialVersionUID = 2011L;
	
	/**
	 * This field is private, but aliasXStream still maps it, so it is saved and loaded with the
	 * rest.
	 */
	private int									_barLoss					=	_defaultBarLossPercent;

	public boolean isMetalMaterial(){
		return (_profileMaterial == _metalMaterial);
	}

	/**
	 * Input that cannot be parsed, such as "abc" or null, sets the margin to 0.
	 */
	public void setGrossMargin(String s){
		try {
			_grossMargin = Float.parseFloat(s);
		}
		catch (Exception e){
			_grossMargin = 0;
		}
	}

	/**
	 * On bad input this falls back to 1, not 0 as setGrossMargin does.
	 */
	public void setExchange(String s){
		try {
			_exchange = Float.parseFloat(s);
		}
		catch (Exception e){
			_exchange = 1;
		}
	}

	/**
	 * Only Wnd takes the window values; every other frame type, including Any, Fixed and
	 * BeadFrame, takes the door values. For example, Wnd with TiltTurn gives 8, and BalconyDoor
	 * with HorizSliding gives -2. A null frameType throws NullPointerException at the switch.
	 */
	public int getOverlap(FrameType frameType, SwingType swingType){
		switch (frameType){
			case Wnd:
				// overlap for sliding windows
				if (swingType == SwingType.HorizSliding || swingType == SwingType.VertSliding){
					return _slidingWndOverlap;
				}
				else{
					return _wndOverlap;
				}
			default:
				// overlap for sliding doors
				if (swingType == SwingType.HorizSliding || swingType == SwingType.VertSliding){
					return _slidingDoorOverlap;
				}
				else{
					return _doorOverlap;
				}
		}
	}

	/**
	 * Wnd gives _wndGap; every other frame type gives _doorGap.
	 */
	public int getGap(FrameType frameType){
		switch (frameType){
			case Wnd:
				return _wndGap;
			default:
				return _doorGap;
		}
	}

	/**
	 * Get the maximum length that can be pasted on a bar.
	 */
	public int getMaxPastedBarLen(){
		// The paste loss is taken from both ends. With the defaults, 6000 - 2 * 3 = 5994.
		return (_barLenth - 2 * _barPasteLoss);
	}

	/**
	 * Any value above 50 becomes 100, so 51 gives 100 and 50 stays 50. Values of 50 or less,
	 * including negative ones, are stored as given.
	 */
	public void setBarLoss(int barLoss){
		if (barLoss > 50){
			_barLoss = CarpentrySettings._fullBarLossPercent;
		}
		else{
			_barLoss = barLoss;
		}
	}

	public int getBarLoss(){
		return _barLoss;
	}

	/**
	 * Prices are rebuilt first. A null palette is then replaced with a default one before its
	 * colors are synced to the same list.
	 */
	public void updateColorDependentData(List<String> colorsList){
		updateProfilePrices(colorsList);
		if (_colorPalette == null){
			_colorPalette = new ColorPalette();
		}
		_colorPalette.updateProfileColors(colorsList);
	}

	/**
	 * Load the settings from a given xml file.
	 * 
	 * @param fileName
	 * @param applet
	 * @return the loaded settings, or default settings if loading fails.
	 */
	public static CarpentrySettings load(String fileName, JApplet applet){
		InputStream in = null;
		CarpentrySettings settingsObj = null;
		try {
			// Any exception here, including a ClassCastException when the XML root is not a
			// CarpentrySettings, is caught below.
			try {
				in = ATToolkit.getInputStream(fileName, applet);
				settingsObj = (CarpentrySettings) SettingsXStreamFactory.getPubXStream().fromXML(in);
				// currency might be null if it was not set
				if (settingsObj._firstCurrency == null){
					settingsObj._firstCurrency = "EUR";
				}
				if (settingsObj._secondCurrency == null){
					settingsObj._secondCurrency = "EUR";
				}
			}
			catch (Exception e){
				LogWriter.printLog(0, "Cannot load saved carpentry settings!", e);
				// The finally block still runs before this return. If the stream was never opened,
				// in is null and the close error is swallowed.
				return new CarpentrySettings();
			}
		}
		finally{
			try {
				in.close();
			}
			catch (Exception e){
			}
		}
		
		return settingsObj;
	}

	/**
	 * The file is overwritten, not appended to. Failures are only logged, so the caller cannot
	 * tell whether the save worked.
	 */
	public void save(String fileName){
		FileWriter fw = null;
		try {
			try {
				fw = new FileWriter(fileName, false);
				SettingsXStreamFactory.getPubXStream().toXML(this, fw);
			}
			catch (Exception e){
				LogWriter.printLog(0, new StringBuilder("Error while writting \"").append(fileName).append("\" file!").toString(), e);
			}
		}
		finally{
			try {
				fw.close();
			}
			catch (Exception e){
			}
		}
	}

	/**
	 * Maps each instance field, including the private _barLoss, to an element name without the
	 * leading underscore.
	 */
	public static void aliasXStream(XStream xstream){
		xstream.alias("CarpentrySettings", CarpentrySettings.class);
		xstream.aliasField("colorPalette", CarpentrySettings.class, "_colorPalette");
		xstream.aliasField("grossMargin", CarpentrySettings.class, "_grossMargin");
		xstream.aliasField("firstCurrency", CarpentrySettings.class, "_firstCurrency");
		xstream.aliasField("exchange", CarpentrySettings.class, "_exchange");
		xstream.aliasField("secondCurrency", CarpentrySettings.class, "_secondCurrency");
		xstream.aliasField("profileMaterial", CarpentrySettings.class, "_profileMaterial");
		xstream.aliasField("barLenth", CarpentrySettings.class, "_barLenth");
		xstream.aliasField("barCutLoss", CarpentrySettings.class, "_barCutLoss");
		xstream.aliasField("barPasteLoss", CarpentrySettings.class, "_barPasteLoss");
		xstream.aliasField("barLoss", CarpentrySettings.class, "_barLoss");
		xstream.aliasField("wndOverlap", CarpentrySettings.class, "_wndOverlap");
		xstream.aliasField("doorOverlap", CarpentrySettings.class, "_doorOverlap");
		xstream.aliasField("slidingWndOverlap", CarpentrySettings.class, "_slidingWndOverlap");
		xstream.aliasField("slidingDoorOverlap", CarpentrySettings.class, "_slidingDoorOverlap");
		xstream.aliasField("wndGap", CarpentrySettings.class, "_wndGap");
		xstream.aliasField("doorGap", CarpentrySettings.class, "_doorGap");
		xstream.aliasField("glassCorrection", CarpentrySettings.class, "_glassCorrection");
		xstream.aliasField("movableMullionCorrection", CarpentrySettings.class, "_movableMullionCorrection");
		xstream.aliasField("reinforcementCorrection", CarpentrySettings.class, "_reinforcementCorrection");
		xstream.aliasField("netProfileCorrection", CarpentrySettings.class, "_netProfileCorrection");
		xstream.aliasField("profilePricesHash", CarpentrySettings.class, "_profilePricesHash");
	}

	private Object readResolve(){
		return this;
	}

	/**
	 * Builds a new table with exactly one key per color in colorList. Old prices are kept, new
	 * colors get 0, and colors not in the list are dropped. For example, old {white: 12.5, oak:
	 * 20} with the list [white, walnut] becomes {white: 12.5, walnut: 0}. A duplicate name in the
	 * list simply writes the same key again.
	 */
	private void updateProfilePrices(List<String> colorList){
		Hashtable<String, Float> oldProfilePricesHash = _profilePricesHash;
		_profilePricesHash = new Hashtable<String, Float>();
		for (String currColorName : colorList){
			if (oldProfilePricesHash != null && oldProfilePricesHash.containsKey(currColorName)){
				_profilePricesHash.put(currColorName, oldProfilePricesHash.get(currColorName));
			}
			else{
				_profilePricesHash.put(currColorName, new Float(0.0f));
			}
		}
	}
}

package activeteam.pt.settings.core;

import activeteam.local.PTMessages;

import com.thoughtworks.xstream.XStream;

import java.awt.Color;
import java.io.Serializable;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

/**
 * <p>
 * Color palette to be used for this project.
 * </p>
 */
public class ColorPalette implements Serializable{

	/**
	 * Null until updateProfileColors runs. The getters and setDrawingColor dereference it
	 * directly.
	 */
	public Hashtable<String, Color>	_profileColorsHash	=	null;	// profile color
	public Color					_glass1Color		=	new Color(228, 241, 255);	// used for drawing glass type 1
	public Color					_glass2Color		=	new Color(207, 219, 255);	// used for drawing glass type 2
	public Color					_glass3Color		=	new Color(187, 206, 255);	// used for drawing glass type 3
	public Color					_panelColor			=	new Color(226, 225, 225);	// used for drawing panels
	public Color					_panelingColor		=	new Color(204, 203, 203);	// used for drawing paneling
	public Color					_selColor			=	Color.RED;
	public static final Color		_whiteBarColor		=	new Color(204, 204, 204);	// constant light gray, default for white bars
	public static final Color		_coloredBarColor	=	new Color(231, 196, 178);	// constant salmon color for section bars
	public static final Color		_noGlassColor		=	Color.WHITE;
	private static final long serialVersionUID = 2011L;

	/**
	 * The order follows the hashtable's key enumeration, not the order in which colors were added.
	 */
	public List<String> getColorNames(){
		return Collections.list(_profileColorsHash.keys());
	}

	/**
	 * Get the drawing color for the specified profile.
	 */
	public Color getDrawingColor(String colorName){
		// Names with no stored color draw in the light gray used for white bars.
		Color color = _profileColorsHash.get(colorName);
		if (color == null){
			color = _whiteBarColor;
		}
		return color;
	}

	/**
	 * Store the drawing color for the specified profile.
	 */
	public void setDrawingColor(String colorName, Color drawingColor){
		// Hashtable rejects a null name or color with NullPointerException.
		_profileColorsHash.remove(colorName);
		_profileColorsHash.put(colorName, drawingColor);
	}

	/**
	 * Keeps stored colors for names still listed and drops the rest. A new name that matches the
	 * localized "white", ignoring case, gets the gray; other new names get the salmon color.
	 */
	public void updateProfileColors(List<String> colorsList){
		Hashtable<String, Color> oldProfileColorsHash = _profileColorsHash;
		_profileColorsHash = new Hashtable<String, Color>();
		for (String currColorName : colorsList){
			if (oldProfileColorsHash != null && oldProfileColorsHash.containsKey(currColorName)){
				_profileColorsHash.put(currColorName, oldProfileColorsHash.get(currColorName));
			}
			else{
				Color color = _coloredBarColor;
				if (currColorName.compareToIgnoreCase(PTMessages.getString("white")) == 0){
					color = _whiteBarColor;
				}
				
				_profileColorsHash.put(currColorName, color);
			}
		}
	}

	/**
	 * The static bar colors have no aliases because static fields are never serialized.
	 */
	public static void aliasXStream(XStream xstream){
		xstream.alias("ColorPalette", ColorPalette.class);
		xstream.aliasField("profileColorsHash", ColorPalette.class, "_profileColorsHash");
		xstream.aliasField("glass1Color", ColorPalette.class, "_glass1Color");
		xstream.aliasField("glass2Color", ColorPalette.class, "_glass2Color");
		xstream.aliasField("glass3Color", ColorPalette.class, "_glass3Color");
		xstream.aliasField("panelColor", ColorPalette.class, "_panelColor");
		xstream.aliasField("panelingColor", ColorPalette.class, "_panelingColor");
		xstream.aliasField("selColor", ColorPalette.class, "_selColor");
	}

	private Object readResolve(){
		return this;
	}

}

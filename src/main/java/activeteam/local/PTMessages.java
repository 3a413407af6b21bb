/*
 * Looks up localized text in the ptMessages bundle, which is loaded once when the class is first
 * used; a key with no translation is logged and handed back unchanged.
 */
package activeteam.local;

import activeteam.toolkit.LogWriter;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <p>
 * Localized messages.
 * </p>
 */
public class PTMessages {

	static public ResourceBundle	RESOURCE_BUNDLE	=	ResourceBundle.getBundle("activeteam.local.ptMessages");

	private PTMessages(){
	}

	static public String getString(String key){
		try {
			return RESOURCE_BUNDLE.getString(key);
		}
		catch (MissingResourceException e){
			LogWriter.printLog(1, new StringBuilder("Cannot find translation for: \"").append(key).append("\"").toString(), e);
			// Returning the key itself lets callers still show some text instead of getting null
			// or an exception.
			return key;
		}
	}
}

/*
 * Holds the application settings as public fields with built-in defaults. load reads a properties
 * file and overrides only the keys it finds, then lets applet parameters override the language and
 * config. save writes seven of the fields back under the same keys, so a save followed by a load
 * round-trips them. Read and write errors are logged rather than thrown, leaving the current field
 * values in place. The language code in _lang drives the locale and the web link query.
 */
package activeteam.core;

import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JApplet;

public class AppSettings implements Serializable  {	// NU ar trebui sa se schimbe
	/*																								
 	 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 	 * Nu se schimba!!!!
 	 */
	private static final long serialVersionUID = 2010;

	/*
 	 * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
 	 * Setari pentru aplic.
 	 */
	public String _lang = "En";
	/**
	 * Stored under the key "uiTheme". It must name a LookAndFeel class, because AppLogic passes it
	 * to UIManager.setLookAndFeel.
	 */
	public String _lookAndFeel = "javax.swing.plaf.metal.MetalLookAndFeel";	   
	public String _appName = "ProiectT";
	public String _appVer = "5.0";
	public String _appCopyright = "Copyright (c) 2011 Northwind Labs";
	public String _appLink = "http://www.app-home.example/index.php";
	
	/**
	 * Together with _lang, selects the directory config/<lang>/<config>/ used by AppLogic.
	 */
	public String _config = "Demo";
	/**
	 * This field and _newAppUpdatesUrl are neither loaded nor saved here, so they always hold
	 * these defaults unless code elsewhere assigns them.
	 */
	public String _appUpdatesFileName = "Resources/appUpdates.txt";
	public String _newAppUpdatesUrl = "http://www.app-home.example/download/appUpdates.txt";
	
	/*
     * !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
     * Setari interne					
     */
	private String 	_fileName = null;
	/**
	 * Non-null only when running as an applet. It is handed to ATToolkit.getInputStream and
	 * enables the parameter overrides in load.
	 */
	private JApplet _applet = null;
	
	/**
	 * Constructor pentru o clasa care stocheaza in fisierul <fileName>
	 * 
	 * @param fileName
	 * @param applet
	 */
	public AppSettings(String fileName, JApplet applet) {
		_fileName = fileName;
		_applet = applet;
	}
	
	/**
	 * Incarca setarile
	 */
	public void load() {
		try {
	        // Incarca properties
	        Properties props = new Properties();
	        
	        // Читает настройки из файла
	        InputStream propsIn = ATToolkit.getInputStream(_fileName, _applet);
	        // Parsing completes before any field is assigned. If opening or parsing fails, the
	        // catch leaves every field at its previous value.
	        props.load(propsIn);
	        
	        // Keys absent from the file leave the existing value untouched.
	        if(props.containsKey("lang")) {
	        	_lang = props.getProperty("lang");
	        }
	        if(props.containsKey("uiTheme")) {
	        	_lookAndFeel = props.getProperty("uiTheme");	         
	        }
	        if(props.containsKey("appName")) {
	        	_appName = props.getProperty("appName");
	        }
	        if(props.containsKey("appVer")) {
	        	_appVer = props.getProperty("appVer");
	        }
	        if(props.containsKey("appCopyright")) {
	        	_appCopyright = props.getProperty("appCopyright");	       
	        }
	        if(props.containsKey("appLink")) {
	        	_appLink = props.getProperty("appLink");	       
	        }
	        if(props.containsKey("config")) {
	        	_config = props.getProperty("config");	       
	        }
	        	      
	        propsIn.close();
	        
	        // Pentru applet incarca unele params
	        if(_applet != null) {
	        	// Lang
	           	String aux = _applet.getParameter("lang");
	           	// Applied after the file, so the parameters win. For example, a file lang=En with
	           	// parameter lang=Ro gives Ro. These lines sit inside the try, so they are skipped
	           	// when reading the file threw.
	           	if(aux != null) {
	           		 _lang = aux;
	           	}
	           	// Config
	           	aux = _applet.getParameter("selConfig");
	           	if(aux != null) {
	           		 _config = aux;
	           	}	        	
	        }
	        
		} catch(Exception e) {
			// Logged at level 0; the caller continues with the current values.
			LogWriter.printLog(0, "Error reading \"" + _fileName + "\" file!", e);
		}
	}

	/**
	 * Salvare setari
	 */
	public void save() {
		try {
	        Properties props = new Properties();
	        
	        // Same seven keys that load checks, including "uiTheme" for _lookAndFeel.
	        props.setProperty("lang", _lang);	
	        props.setProperty("uiTheme", _lookAndFeel);
	        props.setProperty("appName", _appName);
	        props.setProperty("appVer", _appVer);
	        props.setProperty("appCopyright", _appCopyright);
	        props.setProperty("appLink", _appLink);
	        props.setProperty("config", _config);
	        
	        // Replaces the whole file, and the comment header written by store is the file name.
	        OutputStream propsOut = new FileOutputStream(_fileName);
	        props.store(propsOut, _fileName);
		    propsOut.close();
	        
		} catch(Exception e) {  
			LogWriter.printLog(0, "Error writting \"" + _fileName + "\" file!", e);
		}
	}
	
	/**
	 * Returnaza web link
	 * 
	 * @return
	 */
	public String getAppLink() {
		// Example: "De" gives _appLink + "?lang=deutsche". Any code not listed, including "En",
		// falls through to "?lang=english".
		if(_lang.compareTo("Ro")==0) {
			return _appLink + "?lang=romanian";
		}
		else if(_lang.compareTo("De")==0) {
			return _appLink + "?lang=deutsche";
		}
		else if(_lang.compareTo("Rs")==0) {
			return _appLink + "?lang=rs";
		}
		else if(_lang.compareTo("Tr")==0) {
			return _appLink + "?lang=tr";
		}
		
		return _appLink + "?lang=english";		
	}
	
	public boolean isRomanianLang() {
		return "Ro".equals(_lang);
	}
	
	/**
	 * Same codes as getAppLink. Unknown codes map to Locale.ENGLISH, which AppLogic installs as
	 * the JVM default.
	 */
	public Locale getLocale() {
		if(_lang.compareTo("Ro")==0) {
			return new Locale("ro");
		}
		else if(_lang.compareTo("De")==0) {	      
	       return Locale.GERMAN;
		}
		else if(_lang.compareTo("Rs")==0) {	      
		       return new Locale("rs");
		}
		else if(_lang.compareTo("Tr")==0) {	      
		       return new Locale("tr");
		}
		
		return Locale.ENGLISH;		
	}
}

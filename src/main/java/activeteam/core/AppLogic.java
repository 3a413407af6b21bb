/*
 * Holds the application's main frame or applet together with its settings, and builds the paths,
 * lists and links the rest of the program uses. The constructor loads the settings first, then
 * creates the home directory, sets the default locale and applies the look and feel. All of these
 * read values from the settings. The other methods branch on isApplet: the application uses the
 * local file system, and the applet uses its code base and parameters. Resource and config paths
 * are built from the settings' _lang and _config values.
 */
package activeteam.core;

import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.BrowserControl;
import activeteam.toolkit.LogWriter;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.UIManager;

/**
 * Contine variabile globale ale aplicatiei si metodele de folosinta frecventa.
 *
 */
public class AppLogic {
	 public JFrame        	_mainFrame = null;
	 public JApplet      	_applet = null;
	 public AppSettings		_settings = null;
	 
	 /**
	  * Relative path passed to AppSettings as both the read and the write location. When saving,
	  * FileOutputStream resolves it against the process working directory.
	  */
	 private String	_appSettingsFilePath = "Resources/appSettings.pw"; 
	 
	  /**
	   * Pentru aplicatie sau applet
	   * 
	   * @param mainFrame
	   * @param applet
	   */
	  public AppLogic(JFrame mainFrame, JApplet applet) {
		  _mainFrame = mainFrame;
		  _applet = applet;
		
		  // Must run before getHomeDir and getLocale below, since both read fields (_appName,
		  // _lang) that load may override.
		  _settings = new AppSettings(_appSettingsFilePath, _applet);
		  _settings.load();
		  
		  // Creeaza home dir
		  ATToolkit.createDir(new File(getHomeDir()));
		  
		  // Local
		  Locale.setDefault(_settings.getLocale());		  	
	      // If the look and feel cannot be applied, the error is only logged and Swing keeps its
	      // current look and feel.
	      try {
	           UIManager.setLookAndFeel(_settings._lookAndFeel);
	      } catch (Exception e) {
	    	  LogWriter.printLog(1, "Look and feel exception!", e);
	      }		  
	  }
	    
	  /**
	   * The applet never writes settings; the application overwrites the settings file with the
	   * current field values.
	   */
	  public void save() {
		  // Nu salva pentru applet
		  if(isApplet()) {
			  return;
		  }
		  
		  _settings.save();
	  }
	  
	  public void load() {
		  _settings.load();
	  }
	  	
	  /**
	   * Returneaza licenta aplicatiei
	   * @return
	   */
	  public String getAppLicence() {	    
	   	 return ("Freeware");
	  }
	  
	  /**
	   * Returneaza informatii pentru notificari
	   * 
	   * @return
	   */
	  public NotificationInfo getNotifInfo() {
		  NotificationInfo info = new NotificationInfo();
		  // Example: config "Demo", version "5.0", lang "En" gives "Demo_5.0_En". The other
		  // NotificationInfo fields keep their empty defaults.
		  info._appInfo = _settings._config + "_" + _settings._appVer + "_" + _settings._lang;
		  
		  return info;		  
	  }

	  /**
	   * Afiseaza in browser fisierul de resurse
	   * 
	   * @param fileName
	   */
	  public void showResourceURL(String fileName) {
		  fileName = getCurrResourcesPath(fileName);
		  
		  // Pentru applet
		  if(isApplet()) {			  
			  BrowserControl.displayURL(_applet.getCodeBase().toString() + fileName);
			  return;
		  }
		  
		  // Pentru aplicatie
		  BrowserControl.displayURL("file://" + new File(fileName).getAbsolutePath()); 
	  }
	  
	  /**
	   * Returneaza lista de configurari
	   * 
	   * @return
	   */
	  public LinkedList<String> getConfigsList() {
		  LinkedList<String> configsList = new LinkedList<String>();
		  
		  // Daca este aplicatie
		  if(!isApplet()) {
			    String path = "config/" + _settings._lang + "/";

			    File folder = new File(path);
			    // listFiles returns null when the folder is missing or is not a directory. The
			    // method then returns an empty list.
			    File[] listOfFiles = folder.listFiles(); 
			    if (listOfFiles == null) {
			    	return configsList;
			    }
	
			    // Only subdirectories count, and those starting with "." are skipped. Their order
			    // is whatever listFiles returns.
			    for (File file : listOfFiles) {
			        if (file.isDirectory()) {
			        	// Ignora fisierele ascunse
			        	if(file.getName().startsWith(".")) {
			        		continue;			        		
			        	}
			    
			        	configsList.addLast(file.getName());
			        }
			    }
			    
			    return configsList;
		  }
		  
		  // Daca este applet
		  String aux = _applet.getParameter("configs");
		  if(aux != null) {
			  StringTokenizer st = new StringTokenizer (aux,",");
			  while(st.hasMoreElements()) {	
				  configsList.add(st.nextToken());
			  }
				  
			  return configsList;
		  }
		  
		  // Aux.
		  configsList.add("Demo");
		  
		  return configsList;		  
	  }
	  
	  /**
	   * Returneaza lista de configurari
	   * 
	   * @return
	   */
	  public String[] getConfigs() {		  
		  LinkedList<String> configsList = getConfigsList();
		  // Array in the same order as getConfigsList.
		  String vConfigs[] = new String[configsList.size()];
		  int i=0;
		  for(String item : configsList) {
			  vConfigs[i] = item;
			  i++;
		  }
		  
		  return vConfigs;		  
	  }

	  public boolean isApplet() {
		  if(_applet != null) {			  
			  return true;
		  }
		  
		  return false;
	  }
	  
	  /**
	   * Returneaza home dir
	   * 
	   * @return
	   */
	  public String getHomeDir() {
		  // With user.home "/home/u" and _appName "ProiectT", this gives "/home/u/ProiectT/",
		  // always with a trailing slash.
		  return System.getProperty("user.home")+"/"+_settings._appName+"/";
	  }
	  
	  public String getTmpDir() {
		  return getHomeDir()+"Tmp/";
	  }
		  
	  public String getCurrConfigPath(String fileName) {
		  // Passing null gives the config directory itself, for example "config/En/Demo/".
		  String resDir = "config/" + _settings._lang+"/"+_settings._config+"/";
		  if(fileName != null) {
			  resDir += fileName;
		  }
		  
		  return resDir;
	  }
	  
	  /**
	   * Returneaza path-ul catre resurse 
	   * @param fileName
	   * @return
	   */
	  public String getCurrResourcesPath(String fileName) {
		  String resDir = "Resources/"+_settings._lang+"/";
		  if(fileName != null) {
			  resDir += fileName;
		  }
		  
		  return resDir;
	  }
}

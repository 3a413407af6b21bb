/*
 * Application-level logic that holds the settings and the trial license and derives the working
 * directories from the home directory. The constructor picks a license, creates the projects, docs
 * and temporary directories and empties the temporary one. load must run before save, getNotifInfo
 * or checkAccess, since they dereference the settings objects it fills. In applet mode save writes
 * nothing and checkAccess always grants access.
 */
package activeteam.pt.settings.store;

import activeteam.core.AppLogic;
import activeteam.core.NotificationInfo;
import activeteam.license.TrialLicense;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.pt.settings.core.PTSettings;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.BrowserControl;
import activeteam.toolkit.LogWriter;

import java.io.File;
import java.text.SimpleDateFormat;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public final class PTAppLogic extends AppLogic {

	public PTSettings ptSettings = null;
	
	public CarpentrySettings carpentrySettings = null;
	
	public TrialLicense licence = null;
	
	public PTAppLogic(JFrame mainFrame, JApplet applet) {
		super(mainFrame, applet);
		// Static back-reference for LogWriter, set before any other setup.
		LogWriter._appLogic = this;
		if(isApplet()) {
			this.licence = new TrialLicense(this, null);
		}
		else {
			// Outside an applet a saved license is reused and linked back to this logic; when
			// readFromFile returns null, a fresh one is created instead.
			this.licence = TrialLicense.readFromFile("Resources/gre.atr");
			if(this.licence == null) {
				this.licence = new TrialLicense(this, null);
			}
			else this.licence.logic = this;
		}
		ATToolkit.createDir(new File(getProjectsDir()));
		ATToolkit.createDir(new File(getDocsDir()));
		ATToolkit.createDir(new File(getTmpDir()));
		// The temporary directory is emptied on every start, so tmp.pdf and tmp.html from an
		// earlier run do not carry over.
		ATToolkit.cleanUpDir(new File(getTmpDir()));
	}
	
	public final void load() {
		this.ptSettings = PTSettings.load(getCurrResourcesPath("ptSettings.pw"), getHomeDir() + "uses.dat", _applet);
		// A missing ptSettings falls back to defaults.
		if(this.ptSettings == null) this.ptSettings = new PTSettings();
		this.carpentrySettings = CarpentrySettings.load(getCurrConfigPath("carpentrySettings.pw"), _applet);
	}
	
	@Override
	public final void save() {
		if(isApplet()) return;
		super.save();
		this.ptSettings.save(getCurrResourcesPath("ptSettings.pw"), getHomeDir() + "uses.dat");
		this.carpentrySettings.save(getCurrConfigPath("carpentrySettings.pw"));
		ATToolkit.writeObjectToFile("Resources/gre.atr", this.licence);
	}
	
	public final String getAppLicence() {
		String message = PTMessages.getString("registered"); //$NON-NLS-1$
		// Gives the registered text when the key is accepted, "TRIAL" when there is no expiry
		// date, and otherwise the expireAt text followed by the date as day.month.year.
		if(!this.licence.keyAccepted) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			if(this.licence.expiryDate == null) message = "TRIAL"; //$NON-NLS-1$
			else
			message = PTMessages.getString("expireAt") + " " + sdf.format(this.licence.expiryDate); //$NON-NLS-1$
		}
		return message;
	}
	
	@Override
	public final NotificationInfo getNotifInfo() {
		NotificationInfo ret = super.getNotifInfo();
		ret._contact = ptSettings._producer._assignee + "_" + ptSettings._usageCounter; //$NON-NLS-1$
		ret._email = ptSettings._producer._email;
		ret._tel = ptSettings._producer._telephone;
		return ret;
	}
	
	public final boolean checkAccess() {
		if(isApplet()) return true;
		// A valid license always grants access. Otherwise, with _usageCounter 38, no server
		// message and no rejection, the dialog is shown and the app link opened, but true is still
		// returned. Above 40, or when rejected, the result is false.
		if(!this.licence.validate()) {
			if(this.ptSettings._usageCounter > 35 || this.licence.serverMessage.length() > 0
				|| this.licence.isRejected()) {
				JOptionPane.showMessageDialog(_mainFrame, PTMessages.getString("PlsReg") + "\n" + this.licence.serverMessage); //$NON-NLS-1$
				BrowserControl.displayURL(_settings.getAppLink());
			}
			if(this.ptSettings._usageCounter > 40 || this.licence.isRejected()) return false;
		}
		return true;
	}
	
	public final String getPdfTmpPath() {
		return getTmpDir() + "tmp.pdf"; //$NON-NLS-1$
	}
	
	public final String getHtmlTmpPath() {
		return getTmpDir() + "tmp.html"; //$NON-NLS-1$
	}
	
	public final String getDocsDir() {
		return getHomeDir() + PTMessages.getString("Docs") + "/"; //$NON-NLS-1$
	}
	
	public final String getProjectsDir() {
		return getHomeDir() + PTMessages.getString("Prjs") + "/"; //$NON-NLS-1$
	}
	
	public final String getAutosaveDir() {
		return getProjectsDir() + "autosave"; //$NON-NLS-1$
	}
	
	public final String getPrjPath() {
		// getAutosaveDir has no trailing slash, so this yields a file named autosave.pwp directly
		// inside the projects directory.
		return getAutosaveDir() + ".pwp"; //$NON-NLS-1$
	}

}

package activeteam.pt.mainApp.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;
import activeteam.ui.FileDownloaderPanel;
import activeteam.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Native user interface of the application, as a standalone frame.
 */
public class PTFrame extends JFrame {
    private PTAppLogic appSettings = null;
    private MainTabs mainTabs = null;
    
    /**
     * Default constructor: 
     * starts application as either a standalone javaw or an applet.
     * 
     * @param applet    the parent applet, if this is executed as a web app
     */
    public PTFrame(JApplet applet) {
        super();
        // prepare frame UI
        setLayout(new BorderLayout());
        setResizable(true);
        setIconImage(IconFactory.getLogoIcon().getImage());
        
        // load settings
        appSettings = new PTAppLogic(this, applet);
        // Settings are loaded before sizing because the frame width depends on the language
        // setting.
        appSettings.load();
        
        // set frame size
        if (appSettings._settings.isRomanianLang()) {
            // frame width for romanian
            setSize(1024, 738);
        } else {
            // frame width for english
            setSize(1044, 738);
        }
        // adjust frame size to current screen if needed
        UIToolkit.adjustFrameSize(this);

        // demo case: warn if the app is not registered and the demo period is over
        if (!appSettings.licence.keyAccepted) {
            Date nowDate = new Date();
            // Unregistered copies past the fixed cutoff from ATToolkit.getDate only get an error
            // dialog; the frame still opens.
            boolean isDemoValid = nowDate.compareTo(ATToolkit.getDate("10.6.2012")) <= 0;
            if (!isDemoValid) {
                JOptionPane.showMessageDialog(this, 
                        PTMessages.getString("NotRegVer"), 
                        PTMessages.getString("Lic"), 
                        JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // prepare properties
        CarpentryMaterial._appLogic = appSettings;
        
        // prepare panels
        mainTabs = new MainTabs(appSettings);
        add(BorderLayout.CENTER, mainTabs);
        
        pack();
        setVisible(true);
        
        // check if pass protection is enabled
        mainTabs.refresh();
    }
    
    /**
     * Quits the application, saving the latest setup.
     * 
     * @param downloadUpdates   if this is true, new updates are downloaded and installed
     */
    public final void closeFrame(boolean downloadUpdates) {
        // save
        mainTabs.reset();
        // close frame and exit
        if (appSettings.isApplet()) {
            // In applet mode the JVM is not exited; the applet disposes this frame and resets its
            // button.
            if (appSettings._applet instanceof PTApplet) {
                ((PTApplet)appSettings._applet).setRunState(true);
            }
        } else {
            // download updates?
            if (downloadUpdates) {
                // UI
                setJMenuBar(null);
                // The whole UI is replaced by the downloader panel. Hiding, packing and showing
                // again lays the frame out around it.
                getContentPane().removeAll();
                FileDownloaderPanel downloader = new FileDownloaderPanel();
                downloader.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
                getContentPane().add(downloader, BorderLayout.NORTH);
                setVisible(false);
                pack();
                setVisible(true);
                // run downloader
                downloader.runDownloader(appSettings, true);
            } else {
                System.exit(0);
            }
        }
    }

    /**
     * Executes the application natively as a standalone.
     * 
     * @param args    command line arguments
     */
    public static void main(String[] args) {
        // A null applet selects standalone mode, where closing the frame exits the JVM.
        new PTFrame(null);
    }
    
    /**
     * Handles and passes window system events.
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        // super is not called, so registered WindowListeners get no events and the default close
        // operation is never applied. Closing always goes through closeFrame, which downloads
        // updates when the licence flags them.
        if(e.getID() == WindowEvent.WINDOW_CLOSING) {
            // close frame and exit
            closeFrame(appSettings.licence.updateRequired);
        }
    }
}

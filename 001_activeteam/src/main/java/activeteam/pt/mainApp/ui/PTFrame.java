package activeteam.pt.mainApp.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.logic.ProjectSettings;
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
 * The program's main GUI.
 */
public class PTFrame extends JFrame {

    private ProjectSettings settings = null;
    private MainTabbedPane tabs = null;

    /**
     * Constructor
     */
    public PTFrame(JApplet applet) {

        //initialize frame
        setLayout(new BorderLayout());
        setResizable(true);
        setIconImage(IconFactory.getLogoIcon().getImage());
        // pack() below sets the final size from the preferred size.
        setSize(924, 680);
        UIToolkit.adjustFrameSize(this);

        //Create a new settings instance
        settings = new ProjectSettings(this, applet);
        // Must be loaded before the license check and before the tabs are built from it.
        settings.load();

        //Warn if app is not registered and the evaluation date has passed
        if (!settings.license.registered && new Date().compareTo(ATToolkit.getDate("10.6.2012")) > 0) {
            // Warns once at start-up; the app still opens.
            JOptionPane.showMessageDialog(this, PTMessages.getString("NotRegVer"), PTMessages.getString("Lic"), JOptionPane.ERROR_MESSAGE);
        }

        //Set app logic in Carpentry material
        CarpentryMaterial._appLogic = settings;

        //Main tabbed pane
        tabs = new MainTabbedPane(settings);

        //Set admin state and check for updates
        tabs.refresh();

        //add main panel and components to frame
        add(tabs, BorderLayout.CENTER);

        //Pack the frame
        pack();

        //Bring to front
        setVisible(true);

    }

    public final void handleExit(boolean saveChanges) {

        // Saves the current tab's data before either exit path.
        tabs.reset();

        //Applet mode
        if (settings.isApplet()) {

            //Close applet
            if (settings._applet instanceof PTApplet) {
                ((PTApplet) settings._applet).close(true);
            }
            // In applet mode nothing is downloaded and the JVM is not exited here.
            return;
        }

        // True replaces the frame content with the downloader instead of exiting.
        if (saveChanges) {

            //Reset menu and content pane
            setJMenuBar(null);
            getContentPane().removeAll();

            //Show download progress
            FileDownloaderPanel panel = new FileDownloaderPanel();
            panel.setBorder(BorderFactory.createEmptyBorder(50, 50, 50, 50));
            getContentPane().add(panel, BorderLayout.NORTH);

            //Pack the frame
            setVisible(false);
            // Hidden, packed and shown again so the frame resizes to the download panel.
            pack();

            //Show it
            setVisible(true);

            //Run downloader
            panel.runDownloader(settings, true);
        } else {

            //Exit
            System.exit(0);
        }

    }

    /**
     * A null applet means standalone mode.
     */
    public static void main(String[] args) {
        new PTFrame(null);
    }

    /**
     * Handle close window
     */
    @Override
    protected void processWindowEvent(WindowEvent e) {
        //Process close window only
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            // Only closing is handled here, so every exit goes through handleExit with the
            // license's update flag.
            handleExit(settings.license.updateOnExit);
        }
    }
}

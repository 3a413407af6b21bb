/*
 * Starts a standalone window that shows one project without the rest of the application. Settings
 * are loaded first because the report writer, the project and the main toolbar are all built from
 * them. The project split pane then receives the project and is registered as config observer of
 * the main toolbar.
 */
package activeteam.pt.prj.ui;

import activeteam.pt.mainApp.ui.MainToolBar;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Project test
 *
 */
public class PrjUITest {
	
    /**
     * Main method
     * @param args arguments
     */
    public static void main(String[] args) {
        JFrame main = new JFrame("Prj Test");
        main.setLayout(new BorderLayout());
        
        PTAppLogic settings = new PTAppLogic(main, null);
        settings.load();        
        // The listener gets the loaded settings and is called when the frame is closing.
        main.addWindowListener(new SettingsCloseListener(settings));
        
        ProjectSplitPane prjSplit = new ProjectSplitPane();
        PrjReportWriter project = new PrjReportWriter(settings);
        project.project = CarpentryPrj.load(settings, settings.getPrjPath(), null);
        // When load returns null, a new project built from the same settings takes its place, so
        // setProject never gets a writer without a project.
        if (project.project == null) project.project = new CarpentryPrj(settings);
        prjSplit.setProject(project);
        MainToolBar copy = new MainToolBar(settings);        
        copy.setConfigObserver(prjSplit);
        
        JPanel bars = new JPanel(new FlowLayout(FlowLayout.LEFT));
        bars.add(prjSplit.getToolBar());
        bars.add(copy);
        main.add(bars, BorderLayout.NORTH);
                   
        main.add(prjSplit, BorderLayout.CENTER);

        main.pack();
        // setSize after pack replaces the packed size with a fixed 1200 by 700 window.
        main.setSize(new Dimension(1200, 700));
        main.setVisible(true);
    }
}

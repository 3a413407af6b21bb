package activeteam.pt.prj.ui;

import activeteam.pt.mainApp.ui.MainToolBar;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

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
        main.addWindowListener(new SettingsCloseListener(settings));
        
        ProjectSplitPane prjSplit = new ProjectSplitPane();
        MainToolBar copy = new MainToolBar(settings);        
        copy.setConfigObserver(prjSplit);
        
        main.add(copy, BorderLayout.NORTH);
                   
        main.add(prjSplit, BorderLayout.CENTER);

        main.pack();
        main.setSize(new Dimension(1200, 700));
        main.setVisible(true);
    }
}

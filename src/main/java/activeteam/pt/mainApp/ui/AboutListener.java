package activeteam.pt.mainApp.ui;

import activeteam.ui.UIToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the 'about' menu item.
 */
final class AboutListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    AboutListener(MainToolBar context) {
        owner = context;
    }

    /**
     * The settings are read from the owner at click time, so the dialog reflects whatever the tool
     * bar holds then.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // show about dialog
        UIToolkit.showAboutDlg(owner.appSettings);
    }
}

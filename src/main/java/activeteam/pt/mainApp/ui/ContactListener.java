package activeteam.pt.mainApp.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the 'contact' menu item.
 */
final class ContactListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    ContactListener(MainToolBar context) {
        owner = context;
    }

    /**
     * The page name must match a resource file that showResourceURL can resolve.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // show contact page in default browser
        owner.appSettings.showResourceURL("contact.html");
    }
}

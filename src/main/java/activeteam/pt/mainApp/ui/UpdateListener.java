package activeteam.pt.mainApp.ui;

import activeteam.toolkit.ATToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the 'update' menu item.
 */
final class UpdateListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    UpdateListener(MainToolBar context) {
        owner = context;
    }

    /**
     * Nothing happens without an internet connection; the cast requires _mainFrame to be a
     * PTFrame.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // close the app and download updates
        if (ATToolkit.hasInternetConnection()) {
            ((PTFrame) owner.appSettings._mainFrame).closeFrame(true);
        }
    }
}

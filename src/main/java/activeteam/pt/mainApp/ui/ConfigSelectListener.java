package activeteam.pt.mainApp.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the config selector combo box.
 */
final class ConfigSelectListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    ConfigSelectListener(MainToolBar context) {
        owner = context;
    }

    /**
     * This fires only while an observer is attached; selectConfig detaches it so programmatic
     * selections do not reach changeConfig.
     */
    @Override
    public final void actionPerformed(ActionEvent a_Evt) {
        // alert whoever's listening for config change
        if (owner.configObserver != null) {
            // changeConfig runs synchronously on the event thread, so the wait cursor covers its
            // whole run.
            owner.appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            owner.configObserver.changeConfig((String)owner.configCombo.getSelectedItem());
            owner.appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}

package activeteam.pt.mainApp.ui;

import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.FileDownloader;
import activeteam.toolkit.LogWriter;

import javax.swing.SwingWorker;

/**
 * Checks for available updates on the background.
 */
final class UpdateChecker extends SwingWorker<Object, Object> {
    // properties
    private boolean updateAvailable = false;
    private MainToolBar owner = null;
    
    UpdateChecker(MainToolBar context) {
        super();
        owner = context;
    }

    /**
     * Attempts to download appUpdates.txt file locally, to the tmp zone.
     */
    private String checkForUpdate() {
        try {
            if (ATToolkit.hasInternetConnection()) {
                // check for updates
                FileDownloader dl = new FileDownloader(owner.appSettings._settings, owner.appSettings.getTmpDir());
                // updateRequired stays true only if it already was and an update is found. Without
                // a connection it is left unchanged.
                updateAvailable = dl.needsUpdate();
                // update?
                owner.appSettings.licence.updateRequired &= updateAvailable;
            }
        } catch (Exception e) {
            // Failures are only logged, and doInBackground always reports success.
            LogWriter.printLog(1, "Error while checking for updates!", e);
        }
        // always ok
        return "success";
    }

    /**
     * This runs on the event dispatch thread after the check, so the menu item is updated there.
     */
    @Override
    protected final void done() {
        // enable the update item
        owner.updateItem.setEnabled(updateAvailable);
    }

    @Override
    public final Object doInBackground() {
        String result = checkForUpdate();
        return result;
    }
}

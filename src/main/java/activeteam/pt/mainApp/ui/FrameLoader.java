package activeteam.pt.mainApp.ui;

import java.awt.Cursor;

import javax.swing.SwingWorker;

/**
 * Worker for loading the main frame in the background.
 */
final class FrameLoader extends SwingWorker {
    // context 
    private PTApplet applet = null;
    
    /**
     * Constructor method. Keeps the parent applet, which receives the loaded frame.
     * 
     * @param ptapplet            initializes the parent applet
     */
    FrameLoader(PTApplet ptapplet) {
        // pass to default thread
        super();
        // save context
        applet = ptapplet;
    }
    
    /** 
     * Executes when this thread exits: signals the applet to start.
     */
    @Override
    protected final void done() {
        // This runs after doInBackground returns, so applet.frame is already assigned when the run
        // state changes.
        applet.setRunState(false);
    }

    /**
     * Creates the new mainframe with the given context applet.
     */
    @Override
    public final Object doInBackground() {
        // wait cursor
        final FrameLoader self = this;
        // PTFrame is constructed on the worker thread, and the applet receives it through its
        // frame field.
        self.applet.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // construct main frame
        self.applet.frame = new PTFrame(self.applet);
        // restore cursor
        self.applet.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        return null;
    }
}

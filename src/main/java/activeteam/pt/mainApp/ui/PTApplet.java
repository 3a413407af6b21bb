package activeteam.pt.mainApp.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JApplet;
import javax.swing.JButton;

/**
 * Web user interface of the application, as an applet.
 */
public class PTApplet extends JApplet implements ActionListener {
    // user interface
    PTFrame frame = null;
    private JButton startButton = new JButton("Start");

    /**
     * Adds start button as this applet's only component.
     */
    @Override
    public void init() {
        super.init();
        // init controls
        startButton.addActionListener(this);
        add(startButton);
    }

    /**
     * Handles and passes the start signal in the applet life cycle
     * (receives the start signal each time you go back to the HTML page
     * containing this applet, after having lost the focus).
     */
    @Override
    public void start() {
        super.start();
    }
    
    /**
     * Handles and passes the stop signal in the applet life cycle
     * (receives the stop signal each time you lose focus).
     */
    @Override
    public void stop() {
        // Leaving the page closes any open frame, which reports back through setRunState(true).
        super.stop();
        closeFrame();
    }

    /**
     * Locks the button until setRunState re-enables it. A second press while a frame is open
     * closes that frame instead of opening another.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        if (e.getSource() == startButton) {
            // lock button
            startButton.setEnabled(false);
            startButton.setText("Please wait...");
            // execute
            if (frame == null) {
                (new FrameLoader(this)).execute(); 
            } else {
                closeFrame();
            }
        }
    }
    
    private void closeFrame() {
        if (frame != null) {
            frame.closeFrame(false);
        }
    }
    
    /**
     * Toggles the start button and the frame state.
     * 
     * @param isAppRunning  flag denoting if the child frame is stopped
     */
    public final void setRunState(boolean isAppRunning) {
        // update frame state
        startButton.setEnabled(true);
        // true means the app stopped: the frame is disposed and cleared so the next press loads a
        // new one, and frame must be set at that point. false marks it running.
        if (isAppRunning) {
            // app stopped, dispose frame
            frame.dispose();
            frame = null;
            startButton.setText("Start");
        } else {
            // app running
            startButton.setText("Stop");
        }
    }
}

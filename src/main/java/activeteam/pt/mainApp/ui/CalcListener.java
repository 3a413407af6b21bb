package activeteam.pt.mainApp.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the calculator button in the tool bar.
 */
final class CalcListener implements ActionListener {

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    CalcListener(MainToolBar context) {

    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // execute windows calculator
        try {
            // The program is started by name, so it must be found on the system path; any failure
            // is only printed.
            Runtime.getRuntime().exec("calc.exe");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}

/*
 * Handles the register menu item: shows a license agreement dialog centred on the main frame, asks
 * for a registration code only if the agreement is accepted, then tries licence.activate and, on
 * failure, licence.sanitize. It works through the owner tool bar's package-visible fields:
 * appSettings for the frame and licence, and pcIdItem and regItem, which it hides after a
 * successful activate. A thanks or error message follows.
 */
package activeteam.pt.mainApp.ui;

import activeteam.local.PTMessages;
import activeteam.ui.dialogs.LicenseDialog;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * ActionListener for the 'register' menu item.
 */
final class RegisterListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    RegisterListener(MainToolBar context) {
        owner = context;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // pick the license agreement text (free or full licence)
        boolean extInDial = true;
        final String freeLicPath = owner.appSettings.getCurrResourcesPath("freeLic.txt");
        final String filePath = extInDial ? null : freeLicPath;
        // extInDial is true here, so filePath is null and the dialog is given the fullLic.txt
        // path; freeLicPath is chosen only when extInDial is false.
        final String fileProdPath = extInDial ? owner.appSettings.getCurrResourcesPath("fullLic.txt") : null;
        // display license agreement
        LicenseDialog licDial = new LicenseDialog(owner.appSettings._mainFrame, filePath != null ? filePath : fileProdPath);
        // Centres the dialog on the frame, e.g. a frame at x 100 that is 1024 wide and a dialog
        // 400 wide give x = 100 + 512 - 200 = 412.
        licDial.setLocation(
                (int) (owner.appSettings._mainFrame.getLocation().getX() + owner.appSettings._mainFrame.getWidth() / 2 - licDial.getWidth() / 2), 
                (int) (owner.appSettings._mainFrame.getLocation().getY() + owner.appSettings._mainFrame.getHeight() / 2 - licDial.getHeight() / 2));
        licDial.setVisible(true);
        // activate license
        String regCode;
        // Short-circuit: no code is requested unless the agreement was accepted. Cancel returns
        // null and skips activation, but an empty code still goes on to activate.
        if (licDial.isAccepted() && (regCode = JOptionPane.showInputDialog(
                owner.appSettings._mainFrame, 
                PTMessages.getString("RegCode"), "")) != null) {
            // wait cursor
            owner.appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // activate
            boolean success = owner.appSettings.licence.activate(regCode);
            // Only an activate success hides the menu items; a sanitize success shows the thanks
            // message but leaves them visible.
            if (success) {
                // hide id and reg items
                owner.pcIdItem.setVisible(false);
                owner.regItem.setVisible(false);
            } else {
                // fall back to the local license check
                success = owner.appSettings.licence.sanitize(regCode);
            }
            // restore cursor
            owner.appSettings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // message
            if (success) {
                // show thanks message
                JOptionPane.showMessageDialog(
                        owner.appSettings._mainFrame, 
                        PTMessages.getString("ThanksReg"),
                        PTMessages.getString("SuccessReg"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else JOptionPane.showMessageDialog(
                    owner.appSettings._mainFrame, 
                    PTMessages.getString("WrongCode"), 
                    PTMessages.getString("OpFailed"),
                    JOptionPane.ERROR_MESSAGE);
        }
    }
}

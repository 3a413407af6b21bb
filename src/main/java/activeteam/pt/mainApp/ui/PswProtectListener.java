package activeteam.pt.mainApp.ui;

import activeteam.ui.UIToolkit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * ActionListener for the Password protection menu item.
 */
final class PswProtectListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    PswProtectListener(MainToolBar context) {
        owner = context;
    }

    /**
     * The check box has already toggled when this runs; the new state is kept only if the admin
     * password test passes.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // toggle password protect settings button
        if (UIToolkit.testAdminPsw(owner.appSettings._mainFrame, owner.appSettings.ptSettings._adminPsw)) {
            // save protection state
            owner.appSettings.ptSettings._pswProtectSettings = owner.pswProtectItem.isSelected();
            // update admin tabs
            if (owner.adminObserver != null) {
                // Admin state is the inverse of protection: the tabs are enabled only when
                // protection is off.
                owner.adminObserver.changeAdminState(!owner.appSettings.ptSettings._pswProtectSettings);
            }
        }
        // set check box item to reflect the protection state
        owner.pswProtectItem.setSelected(owner.appSettings.ptSettings._pswProtectSettings);
    }
}

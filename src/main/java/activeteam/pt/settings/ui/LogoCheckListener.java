/*
 * Ties the logo button's enabled state to the logo check box. Unchecking also clears the stored
 * logo path; checking only enables the button and sets no path.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LogoCheckListener implements ActionListener {
    private BusinessDataPanel businessPanel;

    LogoCheckListener(BusinessDataPanel businessPanel) {
        this.businessPanel = businessPanel;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent e) {
        if (!this.businessPanel.logoCheckBox.isSelected()) {
            this.businessPanel.businessData._enterpriseLogo = null;
            this.businessPanel.logoButton.setEnabled(false);
            return;
        }
        this.businessPanel.logoButton.setEnabled(true);
    }
}

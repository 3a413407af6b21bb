/*
 * Opens the panel's logo file chooser as a save dialog with no parent window. Only on approval
 * does it store the chosen file's absolute path as the enterprise logo; cancelling keeps the
 * previous value.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

final class LogoChooseListener implements ActionListener {
    private BusinessDataPanel businessPanel;

    LogoChooseListener(BusinessDataPanel businessPanel) {
        this.businessPanel = businessPanel;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent e) {
        JFileChooser chooser = BusinessDataPanel.getLogoChooser(this.businessPanel);
        if (chooser.showSaveDialog(null) == JFileChooser.APPROVE_OPTION) {
            this.businessPanel.businessData._enterpriseLogo = chooser.getSelectedFile().getAbsolutePath();
        }
    }
}

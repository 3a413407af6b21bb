/*
 * Copies the business name field of the given business panel into its business data on every focus
 * loss, so the stored name only reflects the text once focus leaves the field.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class BusinessFocusListener extends FocusAdapter {
    private BusinessDataPanel businessPanel;

    BusinessFocusListener(BusinessDataPanel businessPanel) {
        this.businessPanel = businessPanel;
    }

    @Override // java.awt.event.FocusAdapter, java.awt.event.FocusListener
    public final void focusLost(FocusEvent e) {
        this.businessPanel.businessData._businessName = this.businessPanel.businessNameField.getText();
    }
}

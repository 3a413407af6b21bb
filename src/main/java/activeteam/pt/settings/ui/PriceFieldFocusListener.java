/*
 * Commits one profile's price field into the panel's price table on focus loss, then sets the
 * check box and field state from the resulting price. Parsable text such as "12.5" replaces the
 * entry. Unparsable text such as "12,5" is rejected, and the field shows the stored price again.
 * Any zero result, typed or kept, unchecks the box and disables the field.
 */
package activeteam.pt.settings.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

final class PriceFieldFocusListener extends FocusAdapter {
    private ProfilePricesPanel pricesPanel;
    private final String profileName;
    private final JTextField priceField;
    private final JCheckBox priceBox;

    PriceFieldFocusListener(ProfilePricesPanel pricesPanel, String profileName, JTextField priceField, JCheckBox priceBox) {
        this.pricesPanel = pricesPanel;
        this.profileName = profileName;
        this.priceField = priceField;
        this.priceBox = priceBox;
    }

    @Override // java.awt.event.FocusAdapter, java.awt.event.FocusListener
    public final void focusLost(FocusEvent e) {
        Float newPrice = (Float) this.pricesPanel.prices.get(this.profileName);
        try {
            newPrice = new Float(this.priceField.getText());
            this.pricesPanel.prices.remove(this.profileName);
            this.pricesPanel.prices.put(this.profileName, newPrice);
        } catch (Exception e2) {
            this.priceField.setText("" + newPrice.toString());
        }
        this.priceBox.setSelected(newPrice.floatValue() != 0.0f);
        this.priceField.setEnabled(newPrice.floatValue() != 0.0f);
    }
}

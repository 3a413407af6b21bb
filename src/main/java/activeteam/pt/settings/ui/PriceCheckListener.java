/*
 * Reacts to one profile's price check box in a ProfilePricesPanel. The price field is enabled
 * exactly when the box is checked. Checking moves focus to the field with its text selected for
 * retyping. Unchecking puts 0 for that profile into the panel's shared price table and shows "0"
 * in the field.
 */
package activeteam.pt.settings.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

final class PriceCheckListener implements ActionListener {
    private ProfilePricesPanel pricesPanel;
    private final JTextField priceField;
    private final JCheckBox priceBox;
    private final String profileName;

    PriceCheckListener(ProfilePricesPanel pricesPanel, JTextField priceField, JCheckBox priceBox, String profileName) {
        this.pricesPanel = pricesPanel;
        this.priceField = priceField;
        this.priceBox = priceBox;
        this.profileName = profileName;
    }

    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent e) {
        this.priceField.setEnabled(this.priceBox.isSelected());
        if (this.priceBox.isSelected()) {
            this.priceField.requestFocus();
            this.priceField.selectAll();
            return;
        }
        this.pricesPanel.prices.remove(this.profileName);
        this.pricesPanel.prices.put(this.profileName, new Float(0.0f));
        this.priceField.setText("0");
    }
}

/*
 * Shows one row per entry of a color-to-price table: a check box, a price field and the color
 * name. Each row has a check listener and a focus listener, and both write into the table this
 * panel holds.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class ProfilePricesPanel extends JPanel {
    /**
     * Null until loadPrices runs. After that it is the caller's own table, not a copy, so the
     * listeners' edits are visible to whoever passed it in.
     */
    Hashtable prices = null;

    public ProfilePricesPanel() {
        setBorder(BorderFactory.createTitledBorder(PTMessages.getString("ProfilePrices")));
    }

    /**
     * Rebuilds every row on each call, in Hashtable enumeration order, which is not fixed. An
     * empty table yields zero rows. A zero price starts unchecked with its field disabled.
     * setSelected fires no action event, so loading does not run PriceCheckListener and does not
     * reset any price.
     */
    public final void loadPrices(Hashtable profilesPrices, String currency) {
        removeAll();
        setLayout(new GridLayout(profilesPrices.keySet().size(), 1, 0, 0));
        this.prices = profilesPrices;
        Enumeration e = this.prices.keys();
        while (e.hasMoreElements()) {
            String currentColor = (String) e.nextElement();
            Float currentPrice = (Float) this.prices.get(currentColor);
            JCheckBox currentCheckbox = new JCheckBox(String.valueOf(PTMessages.getString("Price")) + " / kg in " + currency);
            JTextField currentPriceField = new JTextField("" + currentPrice.toString(), 5);
            currentCheckbox.addActionListener(new PriceCheckListener(this, currentPriceField, currentCheckbox, currentColor));
            currentPriceField.addFocusListener(new PriceFieldFocusListener(this, currentColor, currentPriceField, currentCheckbox));
            currentCheckbox.setSelected(currentPrice.floatValue() != 0.0f);
            currentPriceField.setToolTipText(PTMessages.getString("FloatTip"));
            currentPriceField.setEnabled(currentPrice.floatValue() != 0.0f);
            JPanel currentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            currentPanel.add(currentCheckbox);
            currentPanel.add(currentPriceField);
            currentPanel.add(new JLabel(String.valueOf(PTMessages.getString("ForColor")) + " " + currentColor));
            add(currentPanel);
        }
    }
}

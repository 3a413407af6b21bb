/*
 * Builds a two-column general settings form and keeps it in step with a PTSettings and a
 * CarpentrySettings handed to loadSettings. The check boxes, the font size box and the
 * look-and-feel box all report to actionPerformed. That method writes each change straight into
 * ptSettings, or for the look and feel into the app logic's settings and main frame. The currency
 * text is copied back only by saveSettings. The static helpers open the palette dialog and the
 * password dialog on the main frame held by the PTAppLogic.
 */
package activeteam.pt.settings.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.settings.core.PTSettings;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.LogWriter;
import activeteam.ui.UIToolkit;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public final class GeneralSettingsPanel extends JPanel implements ActionListener {
    /**
     * Given at construction. It supplies the main frame for dialogs and the look-and-feel refresh,
     * and the settings that hold the look-and-feel class name and admin password.
     */
    PTAppLogic settings = null;
    /**
     * These stay null until loadSettings runs. actionPerformed, saveSettings and showColorPalette
     * all dereference them, so loadSettings must come first.
     */
    PTSettings ptSettings = null;
    CarpentrySettings carpentrySettings = null;
    JTextField vatField = new JTextField("0", 5);
    private JComboBox fontSizeBox = new JComboBox();
    private JCheckBox askSavePrjBox = new JCheckBox(PTMessages.getString("AskSavePrj"));
    private JCheckBox showDocsPdfBox = new JCheckBox(PTMessages.getString("ShowDocsAsPDF"));
    private JButton changePswButton = new JButton(PTMessages.getString("ChangePsw"));
    private JComboBox guiBox = new JComboBox();
    private JTextField currencyField = new JTextField("EUR", 5);

    public GeneralSettingsPanel(PTAppLogic settings) {
        this.settings = settings;
        // One row, two columns: the left holds the offer and currency groups, the right holds the
        // application options.
        setLayout(new GridLayout(1, 2));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JPanel leftPannel = new JPanel(new BorderLayout());
        JPanel rightPannel = new JPanel(new BorderLayout());
        // Six rows for the six entries added below: VAT, font size and four set buttons.
        JPanel offerSettingsPannel = new JPanel(new GridLayout(6, 1, 2, 2));
        offerSettingsPannel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("OfferSettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel vatOfferPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        vatOfferPanel.add(new JLabel(PTMessages.getString("VAT")));
        this.vatField.setToolTipText(PTMessages.getString("FloatTip"));
        this.vatField.addFocusListener(new VatFocusListener(this));
        vatOfferPanel.add(this.vatField);
        vatOfferPanel.add(new JLabel("%"));
        offerSettingsPannel.add(vatOfferPanel);
        JPanel fontSizePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        fontSizePanel.add(new JLabel(PTMessages.getString("SelFontSize")));
        // Item order defines the _fontModifier index: 0, 1, 2 for these three sizes. loadSettings
        // selects by that same index, and actionPerformed stores it.
        this.fontSizeBox.addItem(PTMessages.getString("small"));
        this.fontSizeBox.addItem(PTMessages.getString("normal"));
        this.fontSizeBox.addItem(PTMessages.getString("large"));
        // The listener is attached after the items, so filling the box does not call
        // actionPerformed before any settings exist.
        this.fontSizeBox.addActionListener(this);
        fontSizePanel.add(this.fontSizeBox);
        offerSettingsPannel.add(fontSizePanel);
        JPanel palettePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        palettePanel.add(new JLabel(PTMessages.getString("SetColors")));
        JButton paletteButton = createSetButton();
        paletteButton.addActionListener(new PaletteListener(this));
        palettePanel.add(paletteButton);
        offerSettingsPannel.add(palettePanel);
        JPanel introTextPannel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        introTextPannel.add(new JLabel(PTMessages.getString("SetIntro")));
        JButton introButton = createSetButton();
        introButton.addActionListener(new IntroTextListener(this));
        introTextPannel.add(introButton);
        offerSettingsPannel.add(introTextPannel);
        JPanel endTextPannel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        endTextPannel.add(new JLabel(PTMessages.getString("SetEndTxt")));
        JButton endTextButton = createSetButton();
        endTextButton.addActionListener(new EndTextListener(this));
        endTextPannel.add(endTextButton);
        offerSettingsPannel.add(endTextPannel);
        JPanel projectPannel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        projectPannel.add(new JLabel(PTMessages.getString("SetPrjCounter")));
        JButton projectButton = createSetButton();
        projectButton.addActionListener(new ProjectCounterListener(this));
        projectPannel.add(projectButton);
        offerSettingsPannel.add(projectPannel);
        leftPannel.add(offerSettingsPannel, BorderLayout.NORTH);
        JPanel dbSettingsPannel = new JPanel(new GridLayout(1, 1, 2, 2));
        dbSettingsPannel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("DBSettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel currencyPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        currencyPanel.add(new JLabel(PTMessages.getString("Currency1")));
        this.currencyField.setToolTipText(PTMessages.getString("Currency1Tip"));
        this.currencyField.addFocusListener(new RefreshOnFocusListener(this));
        currencyPanel.add(this.currencyField);
        dbSettingsPannel.add(currencyPanel);
        JPanel dbPannel = new JPanel(new BorderLayout());
        dbPannel.add(dbSettingsPannel, BorderLayout.NORTH);
        leftPannel.add(dbPannel, BorderLayout.CENTER);
        add(leftPannel);
        JPanel appSettingsPannel = new JPanel(new GridLayout(5, 1, 2, 2));
        appSettingsPannel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("AppSettings")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JPanel changePswPannel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.changePswButton.addActionListener(new ReloadListener(this));
        changePswPannel.add(this.changePswButton);
        appSettingsPannel.add(changePswPannel);
        this.askSavePrjBox.addActionListener(this);
        appSettingsPannel.add(this.askSavePrjBox);
        this.showDocsPdfBox.addActionListener(this);
        appSettingsPannel.add(this.showDocsPdfBox);
        JPanel selectGUIPannel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectGUIPannel.add(new JLabel(PTMessages.getString("SelGUI")));
        // The combo lists display names only. actionPerformed maps the chosen name back to a class
        // name by scanning this same installed list.
        for (UIManager.LookAndFeelInfo current : UIManager.getInstalledLookAndFeels()) {
            this.guiBox.addItem(current.getName());
        }
        // The active look and feel is preselected before the listener is attached, so this initial
        // selection does not trigger a switch.
        this.guiBox.setSelectedItem(UIManager.getLookAndFeel().getName());
        this.guiBox.addActionListener(this);
        selectGUIPannel.add(this.guiBox);
        appSettingsPannel.add(selectGUIPannel);
        rightPannel.add(appSettingsPannel, BorderLayout.NORTH);
        add(rightPannel);
    }

    /**
     * Fills the widgets from the given settings. ptSettings is assigned first because
     * setSelectedIndex can fire actionPerformed, which writes _fontModifier back into ptSettings.
     * A _fontModifier outside 0..2 makes setSelectedIndex throw IllegalArgumentException.
     * setSelected on the check boxes fires no action event.
     */
    public final void loadSettings(PTSettings ptSettings, CarpentrySettings carpSettings) {
        this.ptSettings = ptSettings;
        this.carpentrySettings = carpSettings;
        this.vatField.setText("" + this.ptSettings._vat);
        this.currencyField.setText("" + this.carpentrySettings._firstCurrency);
        this.askSavePrjBox.setSelected(ptSettings._askSavePrj);
        this.showDocsPdfBox.setSelected(ptSettings._showDocsAsPDF);
        this.fontSizeBox.setSelectedIndex(ptSettings._fontModifier);
    }

    /**
     * Only the currency text is copied here. Check boxes and font size are written through in
     * actionPerformed as they change.
     */
    public final void saveSettings() {
        this.carpentrySettings._firstCurrency = this.currencyField.getText();
    }

    /**
     * Dispatches on the event source. For guiBox, it finds the installed look and feel whose
     * display name matches the selection. If that class name differs from the stored one, it
     * stores it, installs it, refreshes the main frame's component tree and repacks it so sizes
     * fit the new look. Picking the look already in use returns without changes. Exceptions from
     * installing are logged, not thrown.
     */
    @Override // java.awt.event.ActionListener
    public final void actionPerformed(ActionEvent e) {
        if (e.getSource() == this.askSavePrjBox) {
            this.ptSettings._askSavePrj = this.askSavePrjBox.isSelected();
        } else if (e.getSource() == this.showDocsPdfBox) {
            this.ptSettings._showDocsAsPDF = this.showDocsPdfBox.isSelected();
        } else if (e.getSource() != this.guiBox) {
            if (e.getSource() == this.fontSizeBox) {
                this.ptSettings._fontModifier = this.fontSizeBox.getSelectedIndex();
            }
        } else {
            try {
                for (UIManager.LookAndFeelInfo current : UIManager.getInstalledLookAndFeels()) {
                    // compareTo returning 0 means the two strings are exactly equal.
                    if (current.getName().compareTo((String) this.guiBox.getSelectedItem()) == 0) {
                        if (current.getClassName().compareTo(this.settings._settings._lookAndFeel) != 0) {
                            this.settings._settings._lookAndFeel = current.getClassName();
                            UIManager.setLookAndFeel(this.settings._settings._lookAndFeel);
                            SwingUtilities.updateComponentTreeUI(this.settings._mainFrame);
                            this.settings._mainFrame.setResizable(true);
                            this.settings._mainFrame.pack();
                            return;
                        }
                        return;
                    }
                }
            } catch (Exception ex) {
                LogWriter.printLog(1, "Look and feel exception!", ex);
            }
        }
    }

    /**
     * Shared factory for the icon-only buttons that open the separate setting dialogs; each caller
     * attaches its own listener.
     */
    public static JButton createSetButton() {
        JButton button = new JButton(IconFactory.getSetIcon());
        button.setRolloverIcon(IconFactory.getSetRolloverIcon());
        button.setToolTipText(PTMessages.getString("Set"));
        return button;
    }

    // Opens the drawing colors dialog on the current carpentry palette
    static void showColorPalette(GeneralSettingsPanel panel, ColorPalette palette) {
        // Builds the panel from carpentrySettings, so loadSettings must have run. createDialog
        // gives a modal dialog with a single default button and the logo icon. setVisible blocks
        // until it closes, and closing disposes it.
        ColorPalettePanel palettePanel = new ColorPalettePanel(panel.carpentrySettings._colorPalette);
        JOptionPane pane = new JOptionPane(palettePanel, 3, -1, IconFactory.getLogoIcon());
        JDialog dialog = pane.createDialog(panel.settings._mainFrame, PTMessages.getString("DrawingColors"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
    }

    // Asks for the admin password (unless still default) and then for a new one, entered twice
    static void changePassword(GeneralSettingsPanel panel) {
        // The old-password prompt is skipped while the stored password is still the default;
        // otherwise testAdminPsw must succeed, or nothing happens.
        if (panel.settings.ptSettings.isDefaultPsw() || UIToolkit.testAdminPsw(panel.settings._mainFrame, panel.settings.ptSettings._adminPsw)) {
            JPanel pswPannel = new JPanel(new GridLayout(2, 2));
            JPasswordField newPswField = new JPasswordField("", 15);
            JPasswordField confirmPswField = new JPasswordField("", 15);
            pswPannel.add(new JLabel(PTMessages.getString("NewPsw")));
            pswPannel.add(newPswField);
            pswPannel.add(new JLabel(PTMessages.getString("ConfirmPsw")));
            pswPannel.add(confirmPswField);
            Object[] message = {pswPannel};
            // A plain message with OK and Cancel buttons. The modal dialog blocks in setVisible,
            // after which getValue holds the pressed button.
            JOptionPane pane = new JOptionPane(message, -1, 2);
            JDialog dialog = pane.createDialog(panel.settings._mainFrame, PTMessages.getString("ChangePsw"));
            dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
            dialog.setVisible(true);
            Integer value = (Integer) pane.getValue();
            // Only OK, value 0, goes on. Cancel gives 1 and closing the window gives null; both
            // leave the password unchanged.
            if (value != null && value.intValue() == 0) {
                // Both entries must match exactly; on a mismatch an error dialog is shown and the
                // old password stays.
                if (new String(newPswField.getPassword()).compareTo(new String(confirmPswField.getPassword())) != 0) {
                    JOptionPane.showMessageDialog(panel.settings._mainFrame, PTMessages.getString("PswsDiff"),
                            PTMessages.getString("OpFailed"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
                panel.settings.ptSettings._adminPsw = new String(newPswField.getPassword());
            }
        }
    }
}

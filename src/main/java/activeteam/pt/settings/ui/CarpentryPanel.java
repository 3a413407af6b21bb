package activeteam.pt.settings.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.ui.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Class defines the settings panel
 */
public final class CarpentryPanel extends JPanel {

  //reference for owner class
  PTAppLogic owner = null;
  //reference to settings
  CarpentrySettings carpentrySettings = null;
  //components definition
  JCheckBox cutLossCheck = new JCheckBox(PTMessages.getString("BarCutLoss"));
  IntegerTextField lossField = new IntegerTextField("0", 3, 3);
  JComboBox materialCombo = new JComboBox();
  private ProfilePricesPanel metalPanel = new ProfilePricesPanel();

  /**
   * Constructs the panel
   */
  public CarpentryPanel(PTAppLogic owner) {
    this.owner = owner;
    //general settings - list containing two JPanels
    setLayout(new GridLayout(1, 2));
    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    //big container to hold all panels
    JPanel lossPanel = new JPanel(new GridLayout(4, 1, 0, 0));
    lossPanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(
            PTMessages.getString("CarpentrySettings")),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    //panel for cut loss checkbox - "Cut loss"
    cutLossCheck.addActionListener(new CutLossListener(this));
    lossPanel.add(cutLossCheck);
    //panel for loss percent
    JPanel lossPercentPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    //adding components (label, etc.)
    lossPercentPanel.add(new JLabel(PTMessages.getString("LossPercent")));
    lossField.setToolTipText(PTMessages.getString("LossPercentTip"));
    lossField.addFocusListener(new LossFocusListener(this));
    lossPercentPanel.add(lossField);
    lossPercentPanel.add(new JLabel("%"));
    lossPanel.add(lossPercentPanel);
    //panel where material is selected
    JPanel selectMaterialPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    //adding components (label, etc.)
    selectMaterialPanel.add(new JLabel(PTMessages.getString("SelMat")));
    // Item order fixes the indices 0, 1 and 2 that loadSettings selects from _profileMaterial, so
    // reordering these lines changes which material is shown.
    materialCombo.addItem(PTMessages.getString("PVC"));
    materialCombo.addItem(PTMessages.getString("Metal"));
    materialCombo.addItem(PTMessages.getString("Wood"));
    materialCombo.addActionListener(new MaterialListener(this));
    selectMaterialPanel.add(materialCombo);
    lossPanel.add(selectMaterialPanel);
    //panel for bar dimension settings
    JPanel barSettingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    JButton dimsButton = new JButton(IconFactory.getSetIcon());
    dimsButton.setRolloverIcon(IconFactory.getSetRolloverIcon());
    dimsButton.setToolTipText(PTMessages.getString("Set"));
    dimsButton.addActionListener(new SetDimsListener(this));
    barSettingsPanel.add(new JLabel(PTMessages.getString("SetDims")));
    barSettingsPanel.add(dimsButton);
    lossPanel.add(barSettingsPanel);
    //define the container, which will hold all the data panel
    JPanel containerPanel = new JPanel(new BorderLayout());
    containerPanel.add(lossPanel, BorderLayout.NORTH);
    // GridLayout(1, 2) fills its cells in add order, so this container takes the left cell and the
    // metal prices take the right one.
    add(containerPanel, BorderLayout.WEST);
    //panel on the right side, with metal profile prices
    JPanel metalContainerPanel = new JPanel(new BorderLayout());
    metalContainerPanel.add(metalPanel, BorderLayout.NORTH);
    add(metalContainerPanel, BorderLayout.EAST);
    // Hidden until loadSettings finds a metal material.
    metalPanel.setVisible(false);
    //container done
  }

  /**
   Loads the data from settings object
   @param carpentrySettings the settings object to transfer data from
   */
  public final void loadSettings(CarpentrySettings carpentrySettings) {
    // Must be non-null, as every line below reads from it.
    this.carpentrySettings = carpentrySettings;
    // A bar loss of 100 is the cut loss case: the checkbox is ticked and the percent field is
    // locked. Any other value, for example 5, leaves the box clear and the field editable with 5
    // shown.
    lossField.setText("" + this.carpentrySettings.getBarLoss());
    lossField.setEnabled(this.carpentrySettings.getBarLoss() != 100);
    cutLossCheck.setSelected(this.carpentrySettings.getBarLoss() == 100);
    //update material combo selection
    materialCombo.setSelectedIndex(this.carpentrySettings._profileMaterial);
    //do the same for metal panel
    metalPanel.setVisible(this.carpentrySettings.isMetalMaterial());
    // Prices are reloaded only for metal. Other materials keep the panel hidden and leave its
    // previous rows untouched.
    if (this.carpentrySettings.isMetalMaterial()) {
      metalPanel.loadPrices(this.carpentrySettings._profilePricesHash,
              this.carpentrySettings._firstCurrency);
    }
  }
} //~ end CarpentryPanel class definition

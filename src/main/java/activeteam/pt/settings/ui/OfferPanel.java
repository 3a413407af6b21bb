package activeteam.pt.settings.ui;

import activeteam.core.AppLogic;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.pt.settings.core.PTSettings;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
  Offer tab
 */
public final class OfferPanel extends JPanel {

  //references from the main class
  private AppLogic appLogic = null;
  private PTSettings settings = null;
  CarpentrySettings carpentrySettings = null;
  //components
  private BusinessDataPanel businessPanel =
    new BusinessDataPanel(PTMessages.getString("Producer"), true, 1);
  /**
   * These initial texts are placeholders that loadSettings overwrites.
   */
  JTextField grossMarginField = new JTextField("0", 5);
  private JLabel exchangeLabel = new JLabel();
  JTextField currencyField = new JTextField("EUR", 5);
  JTextField exchangeField = new JTextField("0", 5);
  
  /**
    Constructs the Offer panel
   */
  public OfferPanel(AppLogic appLogic) {
    //general panel layout (2 columns)
    setLayout(new GridLayout(1, 2, 0, 0));
    setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    // appLogic is only used later, by loadSettings, to get the home directory for the logo
    // chooser.
    this.appLogic = appLogic;
    //left part
    JPanel containerPanel = new JPanel(new BorderLayout());
    //right
    JPanel colPanel = new JPanel(new BorderLayout());
    //upper left panel with currency-gross margin data
    JPanel currencyPanel = new JPanel(new GridLayout(2, 1, 0, 0));
    currencyPanel.setBorder(BorderFactory.createCompoundBorder(
      BorderFactory.createTitledBorder
        (PTMessages.getString("OfferSettings")),
        BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    //panel with exchange
    JPanel exchangePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    exchangePanel.add(new JLabel(PTMessages.getString("Exchange")));
    //the first currency is taken from the carpentry settings
    exchangePanel.add(exchangeLabel);
    exchangePanel.add(new JLabel(" = "));
    exchangeField.setToolTipText(PTMessages.getString("FloatTip"));
    // The exchange, currency and margin fields are each committed by their own focus listener when
    // they lose focus.
    exchangeField.addFocusListener(new ExchangeFocusListener(this));
    exchangePanel.add(exchangeField);
    currencyField.setToolTipText(PTMessages.getString("Currency2Tip"));
    currencyField.addFocusListener(new CurrencyFocusListener(this));
    exchangePanel.add(currencyField);
    currencyPanel.add(exchangePanel);
    JPanel marginPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    marginPanel.add(new JLabel(PTMessages.getString("GrossMargin")));
    grossMarginField.setToolTipText(PTMessages.getString("FloatTip"));
    grossMarginField.addFocusListener(new GrossMarginFocusListener(this));
    marginPanel.add(grossMarginField);
    marginPanel.add(new JLabel("%"));
    currencyPanel.add(marginPanel);
    // NORTH keeps the settings box at its natural height instead of stretching it to fill the
    // column.
    containerPanel.add(currencyPanel, BorderLayout.NORTH);
    //producer data (right column)
    JPanel userDataPanel = new JPanel(new BorderLayout());
    userDataPanel.add(businessPanel);
    colPanel.add(userDataPanel, BorderLayout.NORTH);
    //overall window; add containers
    add(containerPanel);
    add(colPanel);
  }

  /**
    Loads the data from the passed settings
    @param ptSettings general settings
    @param carpentrySettings carpentry settings
   */
  public final void loadSettings(PTSettings ptSettings, CarpentrySettings
    carpentrySettings) {
    // This must run before updateFirstCurrencyLabel, because carpentrySettings stays null until it
    // does.
    settings = ptSettings;
    this.carpentrySettings = carpentrySettings;
    //update the exchange value
    exchangeLabel.setText("1 " + carpentrySettings._firstCurrency);
    //update exchange data (interchangeable currency and value)
    exchangeField.setText("" + carpentrySettings._exchange);
    // The label and both exchange fields together show "1 <first currency> = <exchange> <second
    // currency>".
    currencyField.setText("" + carpentrySettings._secondCurrency);
    //update gross margin field
    grossMarginField.setText(
      "" + carpentrySettings._grossMargin);
    //update the producer data
    businessPanel.loadBusinessData(settings._producer, appLogic.getHomeDir());
  }

  /**
    Updates the first currency label upon carpentry settings change
   */
  public final void updateFirstCurrencyLabel() {
    // This uses the carpentrySettings passed to the last loadSettings call, so the label follows
    // later changes to the first currency.
    exchangeLabel.setText("1 " + carpentrySettings._firstCurrency);
  }

} //~ end OfferPanel class definition

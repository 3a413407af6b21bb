package activeteam.pt.settings.ui;

import activeteam.fileChooser.CustomFileViewFactory;
import activeteam.fileChooser.CustomFilterFactory;
import activeteam.fileChooser.ImagePreview;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.BusinessData;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
  Generic class to display company data
 */
public final class BusinessDataPanel extends JPanel {

  //the reference for the business data
  BusinessData businessData = null;
  //directory used when no logo is set
  private String homeDir = "";
  //the panel components
  JTextField businessNameField = new JTextField("", 20);
  JTextField addressField = new JTextField("", 20);
  JTextField telephoneField = new JTextField("", 20);
  JTextField faxField = new JTextField("", 20);
  JTextField emailField = new JTextField("", 20);
  JTextField webAddrField = new JTextField("", 20);
  JTextField assigneeField = new JTextField("", 20);
  JFileChooser logoChooser = null;
  JButton logoButton = new JButton(PTMessages.getString("Set"));
  JCheckBox logoCheckBox = new JCheckBox(PTMessages.getString("UseLogo"));

  /**
    Constructs the panel
    @param title the title for the data
    @param containsLogo does logo panel should be added or not
    @param extraRows number of extra rows (in addition to the 7 normal needed)
   */
  public BusinessDataPanel(String title, boolean containsLogo,
    int extraRows) {
    // BorderLayout lets the text grid sit at the top and the optional logo row at the bottom, each
    // at its natural height.
    super(new BorderLayout());
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.
      createTitledBorder(title),
      BorderFactory.createEmptyBorder(7, 5, 5, 5)));
    //upper container with text data
    JPanel textPanel = new JPanel(new GridLayout(7 + extraRows,
      2, 5, 0));
    //the labels panel and the input fields panel
    textPanel.add(new JLabel(PTMessages.getString("BusinessName")));
    // The grid fills row by row, so each label must be added just before its field. With 14
    // components and 7 + extraRows rows, GridLayout works out the column count; for extraRows = 1
    // that is (14 + 7) / 8 = 2.
    businessNameField.addFocusListener(new BusinessFocusListener(this));
    textPanel.add(businessNameField);
    textPanel.add(new JLabel(PTMessages.getString("Addr")));
    addressField.addFocusListener(new AddressFocusListener(this));
    textPanel.add(addressField);
    textPanel.add(new JLabel(PTMessages.getString("Tel")));
    telephoneField.addFocusListener(new TelephoneFocusListener(this));
    textPanel.add(telephoneField);
    textPanel.add(new JLabel(PTMessages.getString("Fax")));
    faxField.addFocusListener(new FaxFocusListener(this));
    textPanel.add(faxField);
    textPanel.add(new JLabel(PTMessages.getString("Email")));
    emailField.addFocusListener(new EmailFocusListener(this));
    textPanel.add(emailField);
    textPanel.add(new JLabel(PTMessages.getString("WebAddr")));
    webAddrField.addFocusListener(new WebAddressFocusListener(this));
    textPanel.add(webAddrField);
    textPanel.add(new JLabel(PTMessages.getString("Assignee")));
    assigneeField.addFocusListener(new AssigneeFocusListener(this));
    textPanel.add(assigneeField);
    //text panel contains labels and text fields
    add(textPanel, BorderLayout.NORTH);
    // The logo check box and button always exist as fields, but they are only wired and shown when
    // containsLogo is set.
    if (containsLogo) {
      //place the logo panel accordingly = ONLY where needed
      //lower panels contains the logo info
      JPanel logoPanel = new JPanel(new GridLayout(1, 2, 5, 5));
      logoCheckBox.addActionListener(new LogoCheckListener(this));
      logoPanel.add(logoCheckBox);
      logoButton.addActionListener(new LogoChooseListener(this));
      logoPanel.add(logoButton);
      //place the logo data panel at the bottom
      add(logoPanel, BorderLayout.SOUTH);
    } //~ end if
  }

  /**
    Loads the data from passed business data
    @param businessData the business data to be used
    @param homeDir the current directory to point to
   */
  public final void loadBusinessData(BusinessData businessData,
    String homeDir) {
    // businessData must not be null, since every line below reads its fields. It also backs
    // updateLogoChooser.
    this.businessData = businessData;
    this.homeDir = homeDir;
    //fill the text fields from the business data
    businessNameField.setText(this.businessData._businessName);
    addressField.setText(this.businessData._address);
    telephoneField.setText(this.businessData._telephone);
    faxField.setText(this.businessData._fax);
    emailField.setText(this.businessData._email);
    webAddrField.setText(this.businessData._webAddr);
    assigneeField.setText(this.businessData._assignee);
    //update logo components (according to parameter selected)
    logoCheckBox.setSelected(businessData._enterpriseLogo != null);
    logoButton.setEnabled(businessData._enterpriseLogo != null);
    //verify if the logo panel is used AND update it
    updateLogoChooser();
  }

  /**
    Updates the logo chooser panel
   */
  final void updateLogoChooser() {
    //verify if the logo panel is used AND update it
    if (logoChooser != null) {
      // The chooser only exists after getLogoChooser has run, and that call syncs it on creation.
      // Until then there is nothing to update.
      if (businessData._enterpriseLogo != null) {
        File logoFile = new File(businessData._enterpriseLogo);
        logoChooser.setCurrentDirectory(
          new File(logoFile.getParent()));
        logoChooser.setSelectedFile(logoFile);
      } else {
        // With no logo set, the chooser opens in homeDir, which stays "" until loadBusinessData is
        // called.
        logoChooser.setCurrentDirectory(new File(homeDir));
      } //~ end if logo exists, update chooser
    } //~ end if logo enabled
  }

  /**
    Returns the logo file chooser, creating it on first use
    @param panel the panel owning the chooser
    @return the logo file chooser
   */
  static JFileChooser getLogoChooser(BusinessDataPanel panel) {
    // The chooser is built lazily, once per panel. Later calls return the same instance.
    if (panel.logoChooser == null) {
      panel.logoChooser = new JFileChooser();
      panel.logoChooser.setDialogTitle(PTMessages.getString("UseLogo"));
      // Turning off the accept-all filter leaves the image filter as the only choice.
      panel.logoChooser.setAcceptAllFileFilterUsed(false);
      panel.logoChooser.addChoosableFileFilter(
        CustomFilterFactory.getImgFilter());
      panel.logoChooser.setFileView(CustomFileViewFactory.getImgView());
      panel.logoChooser.setAccessory(new ImagePreview(panel.logoChooser));
      // Points the new chooser at the current logo or home directory. This needs loadBusinessData
      // to have run first, because businessData is read here.
      panel.updateLogoChooser();
    } //~ end if chooser not yet created
    return panel.logoChooser;
  }

} //~ end BusinessDataPanel class definition

/*
 * Builds the project toolbar: icon buttons for new, load, save and settings, text buttons for the
 * offer and tech views, a "more" button, and two popup menus for save targets and for adding
 * projects or supplies. Each control gets a listener built with this toolbar, and the static
 * package-level methods take the toolbar as an argument and forward to its private dialog and
 * document helpers. State is shared through appContext, prjContext and dataView: the constructor
 * stores the tree panel, setProject must supply the project context before any action runs, and
 * the new and load actions replace or extend prjContext.project and then hand the context back to
 * the tree panel. showDocument names an HTML file in the temporary directory and passes it to a
 * background HtmlDocWorker, while the generate methods write such files through HtmlOfferWriter
 * and report failures by logging them and showing a message dialog.
 */
package activeteam.pt.prj.ui;

import activeteam.fileChooser.CustomFileViewFactory;
import activeteam.fileChooser.CustomFilterFactory;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.html.HtmlOfferWriter;
import activeteam.pt.junk.ui.JunkMaterialsPanel;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.model.PrjContext;
import activeteam.pt.prj.ui.carpentry.CarpentryTreePanel;
import activeteam.pt.settings.model.ProjectSettings;
import activeteam.pt.settings.ui.ClientPanel;
import activeteam.toolkit.LogWriter;
import activeteam.ui.PosIntegerTextField;
import activeteam.ui.controls.ATTxtBtn;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

public final class ProjectToolBar extends JToolBar {
  /**
   * Both contexts are null until setProject runs; almost every method below dereferences
   * appContext, using its main frame as the dialog parent.
   */
  ProjectSettings appContext = null;
  PrjContext prjContext = null;
  /**
   * Kept so that new and loaded projects can be pushed into the tree view through setPrjContext.
   */
  CarpentryTreePanel dataView = null;

  private JButton newButton = null;
  private JButton loadButton = null;
  JButton saveButton = null;

  private JButton settingsButton = null;
  private JButton offerButton = null;

  private JButton techButton = null;
  /**
   * The three choosers are created lazily on first use and then reused, so the filter and the last
   * directory the user visited carry over between dialogs.
   */
  JFileChooser pdfChooser = null;
  private JFileChooser pwpChooser = null;
  JFileChooser csvChooser = null;

  /**
   * Both popup menus are filled in the constructor but are not added to the toolbar itself.
   */
  JPopupMenu addMenu = new JPopupMenu();
  /**
   * These items and the two PDF items are fields rather than locals so that setProject can disable
   * them in applet mode.
   */
  private JMenuItem suppliesItem = new JMenuItem();
  private JMenuItem previewSuppliesItem = new JMenuItem();
  private JMenuItem poolOutItem = new JMenuItem();

  JPopupMenu saveMenu = new JPopupMenu();
  private JMenuItem saveOfferPdfItem = new JMenuItem();
  private JMenuItem saveTechPdfItem = new JMenuItem();

  public ProjectToolBar(CarpentryTreePanel data) {
    setRollover(true);
    // Save menu
    JMenuItem saveTechCsvItem = new JMenuItem();
    JMenuItem savePrjAsItem = new JMenuItem();
    savePrjAsItem.setText(PTMessages.getString("SavePrjAs"));
    savePrjAsItem.addActionListener(new SavePrjAsListener(this));
    saveOfferPdfItem.setText(PTMessages.getString("SaveOfferAsPdf"));
    saveOfferPdfItem.addActionListener(new SaveOfferPdfListener(this));
    saveTechPdfItem.setText(PTMessages.getString("SaveTechAsPdf"));
    saveTechPdfItem.addActionListener(new SaveTechPdfListener(this));
    saveTechCsvItem.setText(PTMessages.getString("SaveTechAsCsv"));
    saveTechCsvItem.addActionListener(new SaveTechCsvListener(this));
    saveMenu.add(savePrjAsItem);
    saveMenu.addSeparator();
    saveMenu.add(saveOfferPdfItem);
    saveMenu.add(saveTechPdfItem);
    saveMenu.addSeparator();
    saveMenu.add(saveTechCsvItem);
    // Add menu
    JMenuItem addPrjItem = new JMenuItem();
    addPrjItem.setText(PTMessages.getString("AddPrj"));
    addPrjItem.addActionListener(new AddPrjListener(this));
    suppliesItem.setText(PTMessages.getString("Supplies"));
    suppliesItem.addActionListener(new SuppliesListener(this));

    previewSuppliesItem.setText(PTMessages.getString("PreviewLeftSupplies"));
    previewSuppliesItem.addActionListener(new PreviewSuppliesListener(this));
    poolOutItem.setText(PTMessages.getString("PoolOutMaterials"));
    poolOutItem.addActionListener(new PoolOutListener(this));
    addMenu.add(addPrjItem);
    addMenu.addSeparator();
    addMenu.add(suppliesItem);
    addMenu.add(previewSuppliesItem);
    addMenu.add(poolOutItem);
    // Buttons
    this.dataView = data;
    this.newButton = new JButton(IconFactory.getIconFromImgs("new.gif"));
    this.newButton.setMargin(new Insets(1,1,1,1));
    this.newButton.setPreferredSize(new Dimension(22,18));
    this.newButton.setToolTipText(PTMessages.getString("NewPrj"));
    this.newButton.addActionListener(new NewPrjListener(this));
    this.loadButton = new JButton(IconFactory.getIconFromImgs("open.gif"));
    this.loadButton.setMargin(new Insets(1,1,1,1));
    this.loadButton.setPreferredSize(new Dimension(22,18));
    this.loadButton.setToolTipText(PTMessages.getString("LoadPrj"));
    this.loadButton.addActionListener(new LoadPrjListener(this));
    this.saveButton = new JButton(IconFactory.getIconFromImgs("expandableSave.gif"));
    this.saveButton.setMargin(new Insets(1,1,1,1));
    this.saveButton.setPreferredSize(new Dimension(32,18));
    this.saveButton.setToolTipText(PTMessages.getString("Save"));
    this.saveButton.addActionListener(new SaveListener(this));
    this.settingsButton = new JButton(IconFactory.getIconFromImgs("prjSettings.gif"));
    this.settingsButton.setMargin(new Insets(1,1,1,1));
    this.settingsButton.setPreferredSize(new Dimension(24,18));
    this.settingsButton.setToolTipText(PTMessages.getString("PrjSettings"));
    this.settingsButton.addActionListener(new PrjSettingsListener(this));
    this.offerButton = new ATTxtBtn(PTMessages.getString("Offer"),null);
    this.offerButton.setToolTipText(PTMessages.getString("ViewOffer"));
    this.offerButton.addActionListener(new ViewOfferListener(this));
    this.techButton = new ATTxtBtn(PTMessages.getString("Tech"),null);
    this.techButton.setToolTipText(PTMessages.getString("ViewTech"));
    this.techButton.addActionListener(new ViewTechListener(this));
    final JButton moreButton = new ATTxtBtn(PTMessages.getString("More"),IconFactory.getIconFromImgs("expand.gif"));
    moreButton.setToolTipText(PTMessages.getString("MoreOptMenu"));
    moreButton.addActionListener(new MoreListener(this, moreButton));
    // The order of these add calls sets the left-to-right layout: new, load, save, settings, a
    // gap, offer, tech, a smaller gap, then more.
    this.add(this.newButton);
    this.add(this.loadButton);
    this.add(this.saveButton);
    this.add(this.settingsButton);
    this.addSeparator(new Dimension(8,18));
    this.add(this.offerButton);
    this.add(this.techButton);
    this.addSeparator(new Dimension(4,20));
    this.add(moreButton);
  }

  /**
   * Must be called before any toolbar action, since it fills the two context fields the actions
   * read; prj must not be null, or the first line throws.
   */
  public final void setProject(PrjContext prj) {
    this.appContext = prj.settings;
    this.prjContext = prj;
    // Every PDF export and all three supplies actions are disabled when the settings report an
    // applet; the same check runs once for each of the five items.
    this.saveTechPdfItem.setEnabled(!appContext.isApplet());
    this.saveOfferPdfItem.setEnabled(!appContext.isApplet());
    this.suppliesItem.setEnabled(!appContext.isApplet());
    this.previewSuppliesItem.setEnabled(!appContext.isApplet());
    this.poolOutItem.setEnabled(!appContext.isApplet());
  }

  /**
   * Returns false only when the user cancels; when asking is switched off in the options, it
   * returns true at once without saving.
   */
  final boolean confirmSavePrj() {
    if (this.appContext.options._askSavePrj) {
      int ris = JOptionPane.showConfirmDialog(appContext._mainFrame,
                                              PTMessages
                                              .getString(
          "DoSavePrj"), PTMessages.getString("Attention"),
                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                              JOptionPane.QUESTION_MESSAGE);
      // YES saves the project synchronously through runSave and then lets the caller continue.
      if (ris == JOptionPane.YES_OPTION) {
        runSave(SaveTarget.Prj);
      }
      else if (ris != JOptionPane.NO_OPTION) {
        return false;
      }
    }
    return true;
  }

  // The project itself is saved synchronously, the other targets in the background.
  private void runSave(SaveTarget fileType) {
    // When saving is not allowed, this returns silently, so neither the worker nor any message
    // appears.
    if (!this.appContext.isSaveAllowed()) {
      return;
    }
    if (fileType == SaveTarget.Prj) {
      new SaveWorker(this, fileType).doInBackground();
    }
    else {
      new SaveWorker(this, fileType).execute();
    }
  }

  /**
   * Shows a modal options dialog and, only on OK, writes the tech document to htmlPath; it returns
   * false on cancel, on close, or when writing throws.
   */
  private boolean generateTechDoc(final String htmlPath) {
    boolean ok = true;
    JPanel optPanel = new JPanel(new GridLayout(6, 1));
    JCheckBox junkBox = new JCheckBox(PTMessages.getString("AddJunk"));
    JCheckBox drwBox = new JCheckBox(PTMessages.getString("ShowDrawings"));
    JCheckBox matBox = new JCheckBox(PTMessages.getString("ShowMaterials"));
    JCheckBox kgBox = new JCheckBox(PTMessages.getString("ShowKgQuantity"));
    JCheckBox optimBox = new JCheckBox(PTMessages.getString("ShowDims"));
    JCheckBox kcOptimBox = new JCheckBox(PTMessages.getString("ShowOptim"));
    // The project's junk list is emptied before the dialog opens, so only junk added through this
    // dialog's junk box ends up in the document.
    prjContext.project._junkMaterials.clear();
    // The junk box always starts unchecked, while the other boxes mirror the stored options their
    // listeners receive.
    junkBox.setSelected(false);
    junkBox.addActionListener(new AddJunkListener(this, junkBox));
    drwBox.setSelected(this.appContext.options._showDrawings);
    drwBox.addActionListener(new ShowDrawingsListener(this, drwBox));
    matBox.setSelected(this.appContext.options._showMaterials);
    matBox.addActionListener(new ShowMaterialsListener(this, matBox));
    kgBox.setSelected(this.appContext.options._showQuantityInKgs);
    kgBox.addActionListener(new ShowQuantityListener(this, kgBox));
    optimBox.setSelected(this.appContext.options._showDims);
    // The dims and optim listeners each receive both boxes, so either listener can read or change
    // the other box.
    optimBox.addActionListener(new ShowDimsListener(this, optimBox, kcOptimBox));
    kcOptimBox.setSelected(this.appContext.options._showOptim);
    kcOptimBox.addActionListener(new ShowOptimListener(this, kcOptimBox, optimBox));
    optPanel.add(junkBox);
    optPanel.add(drwBox);
    optPanel.add(matBox);
    optPanel.add(kgBox);
    optPanel.add(optimBox);
    optPanel.add(kcOptimBox);
    JOptionPane optPane = new JOptionPane(optPanel, JOptionPane.QUESTION_MESSAGE,
                                          JOptionPane.OK_CANCEL_OPTION,
                                          IconFactory.getLogoIcon());
    JDialog dialog = optPane.createDialog(appContext._mainFrame,
                                          PTMessages.getString("ViewTech"));
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
    // The value is null when the window is closed, and 0 (OK_OPTION) when OK is pressed; any other
    // value means cancel.
    Integer value = (Integer) optPane.getValue();
    if (value == null || value.intValue() != 0) ok = false; else {
      try {
        final PrjContext ctx = prjContext;
        final String path = htmlPath;
        // Each generated HTML document (tech, offer, or HTML supplies) bumps the usage counter in
        // the shared options.
        ctx.settings.options._usageCounter++;
        HtmlOfferWriter writer = new HtmlOfferWriter(ctx.settings, path);
        writer.writeTitle(ctx.project.getTitle());
        // The tech sheet shows the client's contact data with the flag true, while the offer shows
        // the producer's with false.
        writer.writeContactData(ctx.project._clientData, true);
        writer.writeTechNo(ctx.project._currPrjNo);
        ctx.project.printTech(writer);
        writer.finish();
        ok = true;
      }
      catch (Exception ex) {
        ok = false;
        LogWriter.printLog(0, "Error while generating the tech documentation!",ex);
        JOptionPane.showMessageDialog(this.appContext._mainFrame,
                                      PTMessages.getString("DocGenFailed"),
                                      PTMessages.getString("OpFailed"),
                                      JOptionPane.ERROR_MESSAGE);
      }
    }
    return ok;
  }

  /**
   * Writes the offer as HTML to htmlPath: title, producer contact, offer header with client,
   * element lines, then the discounted total. It returns false and shows an error dialog if any
   * step throws.
   */
  final boolean generateOfferDoc(final String htmlPath) {
    try {
      final PrjContext ctx = this.prjContext;
      final String path = htmlPath;
      ctx.settings.options._usageCounter++;
      HtmlOfferWriter writer = new HtmlOfferWriter(ctx.settings, path);
      writer.writeTitle(ctx.project.getTitle());
      writer.writeContactData(ctx.settings.options._producer, false);
      writer.writeOfferHeader(ctx.project._currPrjNo, ctx.project._clientData);
      // printElements returns the net sum, and the VAT percentage is added on top; for example,
      // 1000 with a VAT of 20 gives 1000 * 120 / 100 = 1200 before the discount.
      double sum = ctx.project.printElements(writer) * (100.0F + ctx.settings.options._vat) / 100.0;
      writer.writeTotalCostWithDiscount(ctx.project._discount, sum);
      writer.finish();
      return true;
    }
    catch (Exception ex) {
      LogWriter.printLog(0,"Error while generating the offer!", ex);
      JOptionPane.showMessageDialog(this.appContext._mainFrame,
                                    PTMessages.getString("DocGenFailed"),
                                    PTMessages.getString("OpFailed"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * One path serves two formats: with exportCsv it is a CSV target written by the centralizer's
   * writer, otherwise an HTML file built like the other documents.
   */
  private boolean generateSuppliesDoc(final String path, final boolean exportCsv) {
    try {
      if (exportCsv) {
        // The CSV branch neither increments the usage counter nor writes a title or project
        // number.
        prjContext.project._centralizerLogic.writer.writeTo(path, null);
      }
      else {
        final PrjContext ctx = prjContext;
        final String htmlPath = path;
        ctx.settings.options._usageCounter++;
        HtmlOfferWriter writer = new HtmlOfferWriter(ctx.settings, htmlPath);
        writer.writeTitle(ctx.project.getTitle());
        writer.writeSupplies();
        writer.writeTechNo(ctx.project._currPrjNo);
        ctx.project.printSupplies(writer);
        writer.finish();
      }
      return true;
    }
    catch (Exception ex) {
      LogWriter.printLog(0, "Error while generating the supplies!", ex);
      JOptionPane.showMessageDialog(this.appContext._mainFrame,
                                    PTMessages.getString("DocGenFailed"),
                                    PTMessages.getString("OpFailed"),
                                    JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  /**
   * Shows the number, client and discount dialog for prj; with verifInput it has OK and Cancel
   * buttons, otherwise only a default button.
   */
  private boolean editProjectSettings(final CarpentryPrj prj, final boolean verifInput) {
    JPanel settingsPnl = new JPanel(new BorderLayout());
    JPanel prjNoPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    prjNoPnl.add(new JLabel(PTMessages.getString("PrjNr")));
    final PosIntegerTextField prjNr = new PosIntegerTextField("0", 5, 5);
    prjNr.setText(prj._currPrjNo + "");
    prjNoPnl.add(prjNr);
    settingsPnl.add(prjNoPnl, BorderLayout.NORTH);
    ClientPanel clientPanel = new ClientPanel(PTMessages.getString("Client"), false, 0);
    clientPanel.setClientData(prj._clientData, null);
    settingsPnl.add(clientPanel, BorderLayout.CENTER);
    JPanel discountPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
    discountPnl.add(new JLabel(PTMessages.getString("Discount")));
    final PosIntegerTextField discount = new PosIntegerTextField("0", 2, 2);
    discount.setText(prj._discount + "");
    discountPnl.add(discount);
    discountPnl.add(new JLabel("%"));
    settingsPnl.add(discountPnl, BorderLayout.SOUTH);
    int plMsgType = (verifInput) ? JOptionPane.OK_CANCEL_OPTION :
        JOptionPane.
        DEFAULT_OPTION;
    JOptionPane optPane = new JOptionPane(settingsPnl,
                                          JOptionPane.QUESTION_MESSAGE,
                                          plMsgType,
                                          IconFactory.getLogoIcon());
    JDialog dialog = optPane.createDialog(this.appContext._mainFrame,
                                          PTMessages.getString("PrjSettings"));
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
    System.gc();
    // The number and discount are written back before the dialog result is checked, so they are
    // kept even when the user cancels or closes the dialog.
    prj._currPrjNo = (prjNr.getIntValue());
    prj._discount = discount.getIntValue();
    // The frame title is refreshed because getTitle is read right after the project number may
    // have changed.
    this.appContext._mainFrame.setTitle(prj.getTitle());
    Integer value = (Integer) optPane.getValue();
    // Returns true only when buttons were shown and OK (value 0) was pressed; without verifInput
    // the result is always false.
    if (verifInput && value != null && value.intValue() == 0) {
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * The chooser accepts only the project file filter; the starting directory is read from the
   * settings once, at creation.
   */
  final JFileChooser getPwpChooser() {
    if (this.pwpChooser == null) {
      this.pwpChooser = new JFileChooser();
      this.pwpChooser.setAcceptAllFileFilterUsed(false);
      this.pwpChooser.addChoosableFileFilter(CustomFilterFactory.getPwpFilter());
      this.pwpChooser.setFileView(CustomFileViewFactory.getPwpFileView());
      File pwpDir = new File(appContext.getPwpDir());
      this.pwpChooser.setCurrentDirectory(pwpDir);
    }
    return this.pwpChooser;
  }

  /**
   * Asks about saving the current project first, then builds a fresh project from the settings and
   * shows its settings dialog.
   */
  static void newProject(ProjectToolBar toolBar) {
    if (toolBar.confirmSavePrj()) {
      CarpentryPrj prj = new CarpentryPrj(toolBar.appContext);
      // The new project replaces the current one only when its settings dialog ends with OK;
      // otherwise it is dropped and the view stays as it was.
      if (toolBar.editProjectSettings(prj, true)) {
        toolBar.prjContext.project = prj;
        toolBar.dataView.setPrjContext(toolBar.prjContext);
        toolBar.dataView.addNewData();
      }
    }
  }

  /**
   * With add, the chosen file is merged into the current project; without it, the file replaces
   * the current project, and no save prompt is shown here.
   */
  static void loadProject(ProjectToolBar toolBar, boolean add) {
    JFileChooser chooser = toolBar.getPwpChooser();
    if (add) {
      chooser.setDialogTitle(PTMessages.getString("AddPrj"));
    }
    else {
      chooser.setDialogTitle(PTMessages.getString("LoadPrj"));
    }
    if (chooser.showOpenDialog(toolBar.appContext._mainFrame) == JFileChooser.APPROVE_OPTION) {
      File selectedFile = chooser.getSelectedFile();
      try {
        String prjName = null;
        // When adding, the current project's name is passed to load; for a plain load the name
        // stays null.
        if (add) {
          prjName = toolBar.prjContext.project.getPrjName();
        }
        CarpentryPrj prj = CarpentryPrj.load(toolBar.appContext, selectedFile.getPath(), prjName);
        // A null project from load is turned into an exception so that it reaches the same error
        // dialog and log entry as a read failure.
        if (prj != null) {
          if (add) {
            toolBar.prjContext.project.addProject(prj);
          }
          else {
            toolBar.prjContext.project = prj;
          }
          toolBar.dataView.setPrjContext(toolBar.prjContext);
          toolBar.appContext._mainFrame.setTitle(toolBar.prjContext.project.getTitle());
          return;
        }
        throw new Exception("Cannot load project");
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(toolBar.appContext._mainFrame,
                                      PTMessages.getString("CannotLoad"),
                                      PTMessages.getString("OpFailed"),
                                      JOptionPane.ERROR_MESSAGE);
        LogWriter.printLog(1, "Cannot load file!", ex);
      }
    }
  }

  // The settings dialog is always shown without OK/Cancel buttons here; the flag is ignored.
  static boolean showProjectSettings(ProjectToolBar toolBar, CarpentryPrj prj, boolean verifInput) {
    return toolBar.editProjectSettings(prj, false);
  }

  /**
   * Builds a unique temporary HTML path and hands it to a background worker; if saving is not
   * allowed, nothing happens.
   */
  static void showDocument(ProjectToolBar toolBar, DocType docType) {
    if (toolBar.appContext.isSaveAllowed()) {
      String prefix = "offer";
      // Tech and Supplies get their own prefix, and every other document type keeps the "offer"
      // prefix.
      switch (docType) {
        case Tech:
          prefix = "tech";
          break;
        case Supplies:
          prefix = "supplies";
          break;
        default:
          break;
      }
      // Plain concatenation with no separator, using a static counter shared across projects that
      // is incremented after use; a tmp dir of "/tmp/" with a counter at 3 gives "/tmp/tech3", and
      // the counter moves to 4.
      String htmlPath = String.valueOf(toolBar.appContext.getTmpDir()) + prefix
          + CarpentryPrjElem._htmlCounter++;
      new HtmlDocWorker(toolBar, docType, htmlPath).execute();
    }
  }

  /**
   * Same lazy pattern as the PDF chooser; both start in the export directory but keep their own
   * last directory once created.
   */
  static JFileChooser getCsvChooser(ProjectToolBar toolBar) {
    if (toolBar.csvChooser == null) {
      toolBar.csvChooser = new JFileChooser();
      toolBar.csvChooser.setAcceptAllFileFilterUsed(false);
      toolBar.csvChooser.addChoosableFileFilter(CustomFilterFactory.getCsvFilter());
      toolBar.csvChooser.setFileView(CustomFileViewFactory.getCsvFileView());
      toolBar.csvChooser.setCurrentDirectory(new File(toolBar.appContext.getExportDir()));
    }
    return toolBar.csvChooser;
  }

  static JFileChooser getPdfChooser(ProjectToolBar toolBar) {
    if (toolBar.pdfChooser == null) {
      toolBar.pdfChooser = new JFileChooser();
      toolBar.pdfChooser.setAcceptAllFileFilterUsed(false);
      toolBar.pdfChooser.addChoosableFileFilter(CustomFilterFactory.getPdfFilter());
      toolBar.pdfChooser.setFileView(CustomFileViewFactory.getPdfFileView());
      toolBar.pdfChooser.setCurrentDirectory(new File(toolBar.appContext.getExportDir()));
    }
    return toolBar.pdfChooser;
  }

  /**
   * Package-level entry into the private tech generator, which shows the options dialog first.
   */
  static boolean buildTechDoc(ProjectToolBar toolBar, String htmlPath) {
    return toolBar.generateTechDoc(htmlPath);
  }

  /**
   * Package-level entry into the private supplies generator; exportCsv selects CSV or HTML output.
   */
  static boolean buildSuppliesDoc(ProjectToolBar toolBar, String path, boolean exportCsv) {
    return toolBar.generateSuppliesDoc(path, exportCsv);
  }

  /**
   * The panel is given the project's centralizer logic and junk list; the dialog has only a
   * default button, and its result is never read.
   */
  static void showJunkDialog(ProjectToolBar toolBar) {
    JunkMaterialsPanel junkPanel = new JunkMaterialsPanel();
    junkPanel.setCentralizerLogic(toolBar.prjContext.project._centralizerLogic);
    junkPanel.setJunkMaterials(toolBar.prjContext.project._junkMaterials);
    Object[] message = {junkPanel};
    JOptionPane optPane = new JOptionPane(message,
                                          JOptionPane.INFORMATION_MESSAGE,
                                          JOptionPane.DEFAULT_OPTION,
                                          IconFactory.getLogoIcon());
    JDialog dialog = optPane.createDialog(toolBar.appContext._mainFrame,
                                          PTMessages.getString("AddJunk"));
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);
  }

  /**
   * Package-level entry into runSave; the project target runs on the calling thread, and the other
   * targets run on a worker.
   */
  static void startSave(ProjectToolBar toolBar, SaveTarget fileType) {
    toolBar.runSave(fileType);
  }

  /**
   * Asks for confirmation only when supplies were already extracted; the short-circuit skips the
   * dialog on the first extraction.
   */
  static void poolOutMaterials(ProjectToolBar toolBar) {
    if (!toolBar.prjContext.project._isSuppliesOut
        || JOptionPane.showConfirmDialog(toolBar.appContext._mainFrame,
                                         PTMessages.getString("AlreadyExtr"),
                                         PTMessages.getString("Attention"),
                                         JOptionPane.YES_NO_OPTION,
                                         JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
      toolBar.appContext._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The wait cursor covers the extraction, which runs on the calling thread and blocks until
      // it returns.
      boolean extracted = toolBar.prjContext.project.extractSupplies();
      toolBar.appContext._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      if (extracted) {
        JOptionPane.showMessageDialog(toolBar.appContext._mainFrame,
                                      PTMessages.getString("ExtrSuccess"),
                                      PTMessages.getString("Success"),
                                      JOptionPane.INFORMATION_MESSAGE);
        return;
      }
      JOptionPane.showMessageDialog(toolBar.appContext._mainFrame,
                                    PTMessages.getString("ErrSaveUsedPieces"),
                                    PTMessages.getString("OpFailed"),
                                    JOptionPane.ERROR_MESSAGE);
    }
  }
}

/*
 * Builds the project toolbar. Its file buttons create, open and save-as a project or edit project
 * settings, its view buttons render offer, tech or supplies documents to temporary files, and its
 * PDF buttons save documents. A small menu offers CSV export, adding another project and pooling
 * out materials. Each button's listener is given this toolbar, and the package-private methods
 * share the settings and context fields. Both fields stay null until setProject runs, so
 * setProject must be called before any button or menu item is used.
 */
package activeteam.pt.prj.ui;

import activeteam.fileChooser.CustomFileViewFactory;
import activeteam.fileChooser.CustomFilterFactory;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.combo.MaterialsPanel;
import activeteam.pt.html.CutListWriter;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.report.PrjReportWriter;
import activeteam.pt.prj.ui.carpentry.ElemListPanel;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.settings.ui.BusinessDataPanel;
import activeteam.toolkit.BrowserControl;
import activeteam.toolkit.LogWriter;
import activeteam.ui.PosIntegerTextField;
import activeteam.ui.controls.ATTxtBtn;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * The project toolbar
 * with the build in actions and items ( {@link #suppliesBtn}
 * {@link #offerPdfBtn}, {@link #techPdfBtn}) 
 */
public final class ProjectToolBar extends JToolBar {
	/**
	 * Application settings, taken from the writer in setProject and null before that.
	 */
	PTAppLogic settings = null;
	/**
	 * Writer holding the current project; newProject, loadProject and refreshProject replace or
	 * extend context.project.
	 */
	PrjReportWriter context = null;
	ElemListPanel elemView = null;
	private JButton newBtn = null;
	private JButton openBtn = null;
	private JButton saveBtn = null;
	private JButton settingsBtn = null;
	private JButton offerViewBtn = null;
	private JButton techViewBtn = null;
	private JButton suppliesBtn = null;
	private JButton offerPdfBtn = null;
	private JButton techPdfBtn = null;

	/**
	 * The choosers below are created lazily by their getters.
	 */
	JFileChooser pdfChooser = null;
	private JFileChooser pwpChooser = null;
	JFileChooser csvChooser = null;
	
	/**
	 * Overflow menu shown as "..." at the end of the toolbar, with mnemonic P.
	 */
	private JMenu menu = new JMenu();
	private JMenuItem addPrjItem = new JMenuItem();
	private JMenuItem poolItem = new JMenuItem();
	private JMenuItem csvItem = new JMenuItem();

	/**
	 * Creates the toolbar and all the involved components
	 * @param elemPanel the list panel
	 */
	public ProjectToolBar(ElemListPanel elemPanel) {
		// The constructor only builds components and listeners; settings and context stay null
		// here, so nothing below reads them until setProject.
		setRollover(true);
		elemView = elemPanel;
		newBtn = new JButton(IconFactory.getIconFromImgs("new.gif"));
		newBtn.setMargin(new Insets(1, 1, 1, 1));
		newBtn.setPreferredSize(new Dimension(22, 18));
		newBtn.setToolTipText(PTMessages.getString("NewPrj"));
		newBtn.addActionListener(new NewPrjListener(this));
		openBtn = new JButton(IconFactory.getIconFromImgs("open.gif"));
		openBtn.setMargin(new Insets(1, 1, 1, 1));
		openBtn.setPreferredSize(new Dimension(22, 18));
		openBtn.setToolTipText(PTMessages.getString("LoadPrj"));
		openBtn.addActionListener(new LoadPrjListener(this));
		saveBtn = new JButton(IconFactory.getSaveIcon());
		saveBtn.setMargin(new Insets(1, 1, 1, 1));
		saveBtn.setPreferredSize(new Dimension(22, 18));
		saveBtn.setToolTipText(PTMessages.getString("SavePrjAs"));
		saveBtn.addActionListener(new SavePrjListener(this));
		settingsBtn = new JButton(IconFactory.getIconFromImgs("prjSettings.gif"));
		settingsBtn.setMargin(new Insets(1, 1, 1, 1));
		settingsBtn.setPreferredSize(new Dimension(24, 18));
		settingsBtn.setToolTipText(PTMessages.getString("PrjSettings"));
		settingsBtn.addActionListener(new PrjSettingsListener(this));
		offerPdfBtn = new ATTxtBtn(PTMessages.getString("Offer"), IconFactory.getSaveIcon());
		offerPdfBtn.setToolTipText(PTMessages.getString("SaveOfferAsPdf"));
		offerPdfBtn.addActionListener(new SaveOfferPdfListener(this));
		techPdfBtn = new ATTxtBtn(PTMessages.getString("Tech"), IconFactory.getSaveIcon());
		techPdfBtn.setToolTipText(PTMessages.getString("SaveTechAsPdf"));
		techPdfBtn.addActionListener(new SaveTechsPdfListener(this));
		offerViewBtn = new ATTxtBtn(PTMessages.getString("Offer"), null);
		offerViewBtn.setToolTipText(PTMessages.getString("ViewOffer"));
		offerViewBtn.addActionListener(new ExportOfferListener(this));
		techViewBtn = new ATTxtBtn(PTMessages.getString("Tech"), null);
		techViewBtn.setToolTipText(PTMessages.getString("ViewTech"));
		techViewBtn.addActionListener(new ExportTechListener(this));

		suppliesBtn = new ATTxtBtn(PTMessages.getString("Supplies"), null);
		suppliesBtn.setToolTipText(PTMessages.getString("Supplies"));
		suppliesBtn.addActionListener(new ExportSuppliesListener(this));
		
		add(newBtn);
		add(openBtn);
		add(saveBtn);
		add(settingsBtn);

		addSeparator(new Dimension(8, 18));
		
		add(offerViewBtn);
		add(techViewBtn);
		add(suppliesBtn);
		
		addSeparator(new Dimension(8, 18));
				
		add(offerPdfBtn);
		add(techPdfBtn);


		menu.setMnemonic('P');
		menu.setText("...");

		addPrjItem.setText(PTMessages.getString("AddPrj"));
		addPrjItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				// true appends the chosen project's elements to the open project instead of
				// replacing it.
				loadProject(true);
			}
		});
		
		poolItem.setText(PTMessages.getString("PoolOutMaterials"));
		poolItem.setMnemonic('e');
		poolItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_E, ActionEvent.CTRL_MASK));
		poolItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				int showConfirmDialog;
				// If supplies are not yet pooled out, the condition short-circuits and no question
				// is asked; otherwise the user must answer Yes to pool them out again.
				if (!context.project._isSuppliesOut || (showConfirmDialog = JOptionPane
						.showConfirmDialog(settings._mainFrame,
								PTMessages.getString("AlreadyExtr"),
								PTMessages.getString("Attention"),
								JOptionPane.YES_NO_OPTION,
								JOptionPane.QUESTION_MESSAGE)) == JOptionPane.YES_OPTION) {
					// The wait cursor covers updateSuppliesOut and the report written after it; it
					// is reset after both the success and the failure branch.
					settings._mainFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					if (context.project.updateSuppliesOut()) {
						JOptionPane.showMessageDialog(
								settings._mainFrame,
								PTMessages.getString("ExtrSuccess"),
								PTMessages.getString("Success"),
								JOptionPane.INFORMATION_MESSAGE);
						
						// On success the report is rewritten to the temporary HTML path and opened
						// in the browser through a file URL built from its absolute path.
						context.writeReport(settings.getHtmlTmpPath(), true);
						BrowserControl.displayURL("file://" + new File(settings.getHtmlTmpPath()).getAbsolutePath());
					} else {
						JOptionPane.showMessageDialog(
								settings._mainFrame,
								PTMessages.getString("ErrSaveUsedPieces"),
								PTMessages.getString("OpFailed"),
								JOptionPane.ERROR_MESSAGE);
					}
					settings._mainFrame.setCursor(Cursor.getDefaultCursor());
				}
			}
		});

		csvItem.setText(PTMessages.getString("SaveTechAsCsv"));
		csvItem.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				runAction(ExportTarget.TechsCsv);
			}
		});
		menu.add(csvItem);
		
		menu.addSeparator();
		menu.add(addPrjItem);
		menu.addSeparator();
		menu.add(poolItem);
		// The menu is placed in its own JMenuBar, held by a panel, so it can sit in the toolbar as
		// an ordinary component.
		JPanel panel = new JPanel(new BorderLayout());
		JMenuBar bar = new JMenuBar();
		bar.add(menu);
		panel.add(bar, BorderLayout.CENTER);

		addSeparator(new Dimension(4, 20));
		add(panel);
	}

	/**
	 * Set project
	 * @param project the project
	 */
	public final void setProject(PrjReportWriter project) {
		// Must run before any action, since every handler below reads settings and context.
		settings = project.appLogic;
		context = project;
		//enable them only if not applet
		offerPdfBtn.setEnabled(!settings.isApplet());
		techPdfBtn.setEnabled(!settings.isApplet());
		suppliesBtn.setEnabled(!settings.isApplet());
		// offerViewBtn, techViewBtn and csvItem are not changed here and stay enabled.
		poolItem.setEnabled(!settings.isApplet());
	}

	/**
	 * Asks user to save project if needed
	 * @return false if the user canceled, true otherwise
	 */
	final boolean askSaveIfNeeded() {
		// When asking is turned off in the settings, nothing is saved and true is returned.
		if (settings.ptSettings._askSavePrj) {
			int showConfirmDialog;
			// Yes saves through runAction and continues, No continues without saving, and Cancel
			// or closing the dialog returns false so the caller keeps the current project.
			if ((showConfirmDialog = JOptionPane.showConfirmDialog(
					settings._mainFrame,
					PTMessages.getString("DoSavePrj"),
					PTMessages.getString("Attention"),
					JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE)) == JOptionPane.YES_OPTION) {
				runAction(ExportTarget.Prj);
			} else if (showConfirmDialog != JOptionPane.NO_OPTION) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs the save/export action for the given target
	 * @param exportTarget what to save or export
	 */
	void runAction(ExportTarget exportTarget) {
		// Every export and save-as stops here when checkAccess fails.
		if (!settings.checkAccess()) {
			return;
		}
		// the project itself is saved synchronously
		if(exportTarget == ExportTarget.Prj) {
			// Calling doInBackground directly runs the save on the current thread, so it finishes
			// before askSaveIfNeeded returns and the caller replaces the project.
			new DocumentSaver(this, exportTarget).doInBackground();
		} else {
			// Other targets are started with execute, and this method returns at once.
			new DocumentSaver(this, exportTarget).execute();
		}
	}

	/**
	 * Creates a new project after asking to save the current one
	 */
	void newProject() {
		if (askSaveIfNeeded()) {
			// The new project becomes current only when its settings dialog is confirmed with OK;
			// otherwise it is dropped and the list is left as it was.
			CarpentryPrj prj = new CarpentryPrj(settings);
			if (editProjectSettings(prj, true)) {
				context.project = prj;
				elemView.fillList(prj._prjElemList);
				elemView.insertNewData();
			}
		}
	}

	/**
	 * Loads a project file
	 * @param addNew true to add the elements of the loaded project to the current one
	 */
	void loadProject(boolean addNew) {
		// One chooser serves both load and add; only its title differs.
		JFileChooser chooser = getPwpChooser();
		if (addNew) {
			chooser.setDialogTitle(PTMessages.getString("AddPrj"));
		} else {
			chooser.setDialogTitle(PTMessages.getString("LoadPrj"));
		}
		if (chooser.showOpenDialog(settings._mainFrame) == JFileChooser.APPROVE_OPTION) {
			File selectedFile = chooser.getSelectedFile();
			try {
				// Only when adding is the current project's config passed to load; a plain load
				// passes null.
				String projectConfig = null;
				if (addNew) {
					projectConfig = context.project.getConfig();
				}
				CarpentryPrj prj;
				if ((prj = CarpentryPrj.load(settings,
						selectedFile.getPath(), projectConfig)) != null) {
					if (addNew) {
						// Adding appends the loaded elements to the current list and keeps the
						// current project's other data.
						context.project._prjElemList.addAll(prj._prjElemList);
					} else {
						context.project = prj;
					}
					elemView.fillList(context.project._prjElemList);
					settings._mainFrame.setTitle(context.project.getTitle());
				} else {
					// A null result is turned into an exception so both kinds of failure end in
					// the same error dialog and log entry.
					throw new Exception("Cannot load project");
				}
			} catch (Exception e) {
				JOptionPane.showMessageDialog(settings._mainFrame,
						PTMessages.getString("CannotLoad"),
						PTMessages.getString("OpFailed"),
						JOptionPane.ERROR_MESSAGE);
				LogWriter.printLog(1, "Cannot load file!", e);
			}
		}
	}

	/**
	 * Shows the given project in the element list
	 * @param prj the project
	 * @param addNew true to add its elements to the current project
	 */
	void refreshProject(CarpentryPrj prj, boolean addNew) {
		// Same update as after a successful load, for a project the caller already holds.
		if (addNew) {
			context.project._prjElemList.addAll(prj._prjElemList);
		} else {
			context.project = prj;
		}
		elemView.fillList(context.project._prjElemList);
		settings._mainFrame.setTitle(context.project.getTitle());
	}

	/**
	 * Shows the current project again
	 */
	void refresh() {
		// Passing the current project with false refills the element list and the window title
		// without changing the project.
		refreshProject(context.project, false);
	}

	/**
	 * Saves the project
	 * @param saveAs true to save it to a chosen file, false to the working project file
	 */
	void saveProject(boolean saveAs) {
		// Save as goes through runAction and its access check; a plain save writes straight to the
		// settings' project path without that check.
		if (saveAs) {
			runAction(ExportTarget.Prj);
		} else {
			context.project.save(settings.getPrjPath());
		}
	}

	/**
	 * Generates a temporary document of the given type and shows it
	 * @param docType the document type
	 */
	void openDocument(DocumentKind docType) {
		if (settings.checkAccess()) {
			// Any kind other than Tech and Supplies gets the name offer.
			String name = "offer";
			switch (docType) {
			case Tech:
				name = "tech";
				break;
			case Supplies:
				name = "supplies";
				break;
			default:
				break;
			}
			// The static counter makes each temporary path distinct: with the counter at 3, a Tech
			// document goes to getTmpDir() + "tech3" and the counter moves to 4.
			String path = settings.getTmpDir() + name + CarpentryPrjElem._htmlCounter++;
			new DocumentOpener(this, docType, path).execute();
		}
	}

	/**
	 * Generate tech
	 * @param cutlistPath the output path
	 * @return true if success or cancel
	 */
	boolean generateTechDoc(String cutlistPath) {
		JPanel panel = new JPanel(new GridLayout(6, 1));
		final JCheckBox junkBox = new JCheckBox(PTMessages.getString("AddJunk"));
		final JCheckBox drawingsBox = new JCheckBox(PTMessages.getString("ShowDrawings"));
		final JCheckBox materialsBox = new JCheckBox(PTMessages.getString("ShowMaterials"));
		final JCheckBox kgBox = new JCheckBox(PTMessages.getString("ShowKgQuantity"));
		final JCheckBox dimsBox = new JCheckBox(PTMessages.getString("ShowDims"));
		final JCheckBox optimBox = new JCheckBox(PTMessages.getString("ShowOptim"));
		JOptionPane pane;
		JDialog dialog;

		// Junk materials are cleared on each call, so only junk picked in this dialog reaches the
		// document.
		context.project._junkMaterials.clear();		

		junkBox.setSelected(false);
		junkBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				// Ticking the box opens a materials editor on the project's junk list, and
				// unticking it empties that list again.
				if (junkBox.isSelected()) {
					final MaterialsPanel panel = new MaterialsPanel();
					panel
							.setSource(context.project._centralizerLogic);
					panel.setMaterials(context.project._junkMaterials);

					Object[] contents = {panel};
					JOptionPane junkPane = new JOptionPane(contents,
							JOptionPane.INFORMATION_MESSAGE,
							JOptionPane.DEFAULT_OPTION,
							IconFactory.getLogoIcon());
					JDialog junkDialog = junkPane.createDialog(settings._mainFrame,
							PTMessages.getString("AddJunk"));
					junkDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
					junkDialog.setVisible(true);
				} else {
					context.project._junkMaterials.clear();
				}
			}
		});

		drawingsBox.setSelected(settings.ptSettings._showDrawings);
		drawingsBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				// The option listeners write the settings at once, so choices stay changed even
				// when the dialog is cancelled.
				settings.ptSettings._showDrawings = drawingsBox.isSelected();
			}
		});

		materialsBox.setSelected(settings.ptSettings._showMaterials);
		materialsBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				settings.ptSettings._showMaterials = materialsBox.isSelected();
			}
		});

		kgBox.setSelected(settings.ptSettings._showQuantityInKgs);
		kgBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				settings.ptSettings._showQuantityInKgs = kgBox.isSelected();
			}
		});

		dimsBox.setSelected(settings.ptSettings._showDims);
		dimsBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				// Optimisation needs dimensions: turning dimensions off also turns optimisation
				// off, and turning optimisation on below turns dimensions on.
				settings.ptSettings._showDims = dimsBox.isSelected();
				if (!settings.ptSettings._showDims) {
					optimBox.setSelected(false);
					settings.ptSettings._showOptim = false;
				}
			}
		});

		optimBox.setSelected(settings.ptSettings._showOptim);
		optimBox.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent event) {
				settings.ptSettings._showOptim = optimBox.isSelected();
				if (settings.ptSettings._showOptim) {
					dimsBox.setSelected(true);
					settings.ptSettings._showDims = true;
				}
			}
		});

		panel.add(junkBox);
		panel.add(drawingsBox);
		panel.add(materialsBox);
		panel.add(kgBox);
		panel.add(dimsBox);
		panel.add(optimBox);

		pane = new JOptionPane(panel,
				JOptionPane.QUESTION_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION,
				IconFactory.getLogoIcon());
		dialog = pane.createDialog(settings._mainFrame, PTMessages.getString("ViewTech"));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);

		Integer value;
		// Cancel or closing the dialog skips generation and still returns true; only an exception
		// while writing returns false.
		if ((value = (Integer) pane.getValue()) != null
				&& value.intValue() == JOptionPane.OK_OPTION) {
			try {
				// The usage counter goes up before writing, so a failed write still counts.
				context.appLogic.ptSettings._usageCounter++;
				CutListWriter writer = new CutListWriter(context.appLogic, cutlistPath);
				// Sections go out in a fixed order: head, client data, tech number, the project's
				// report sections, then close.
				writer.writeHead(context.project.getTitle());
				writer.writeCompanyInfo(context.project._clientData, true);
				writer.writeTechNo(context.project._currPrjNo);
				context.project.fillReportSections(writer);
				writer.close();
			} catch (Exception e) {
				LogWriter.printLog(0, "Error while generating the tech documentation!", e);
				JOptionPane.showMessageDialog(settings._mainFrame,
						PTMessages.getString("DocGenFailed"),
						PTMessages.getString("OpFailed"),
						JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

	

	/**
	 * @param offerPath
	 *            the output path
	 * @return true if success
	 */
	final boolean generateOffer(String offerPath) {
		try {
			context.appLogic.ptSettings._usageCounter++;
			CutListWriter writer = new CutListWriter(context.appLogic, offerPath);
			writer.writeHead(context.project.getTitle());
			// The offer header uses the producer's data, while the tech document uses the
			// client's.
			writer.writeCompanyInfo(context.appLogic.ptSettings._producer, false);
			writer.writeOfferHeader(context.project._currPrjNo, context.project._clientData);
			// total including VAT
			double total = context.project.calculatePrice(writer) * (100.0F + context.appLogic.ptSettings._vat) / 100.0;
			// The discount is handed to the writer together with the VAT total and is not
			// subtracted here.
			writer.writeTotalCostWithDiscount(context.project._discount, total);
			writer.close();
			return true;
		} catch (Exception e) {
			// Any exception is logged, shown to the user and turned into false.
			LogWriter.printLog(0, "Error while generating the offer!", e);
			JOptionPane.showMessageDialog(settings._mainFrame,
					PTMessages.getString("DocGenFailed"),
					PTMessages.getString("OpFailed"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * @param outPath
	 *            the output path
	 * @return true if success
	 */
	final boolean generateSupplies(String outPath) {
		try {
			// Writes the same report as the pooling menu item, but with false as the second
			// argument.
			context.writeReport(outPath, false);	
			return true;
		} catch (Exception e) {
			LogWriter.printLog(0, "Error while generating the supplies!", e);
			JOptionPane.showMessageDialog(settings._mainFrame,
					PTMessages.getString("DocGenFailed"),
					PTMessages.getString("OpFailed"),
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	/**
	 * Edit project settings
	 * @param project the project
	 * @param confirmable if yes/no confirm is required
	 * @return true if should continue
	 */
	final boolean editProjectSettings(CarpentryPrj project,
			boolean confirmable) {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel prjNoPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		prjNoPanel.add(new JLabel(PTMessages.getString("PrjNr")));
		PosIntegerTextField prjNoField = new PosIntegerTextField("0", 5, 5);
		// The fields start from the project's current number and discount.
		prjNoField.setText("" + project._currPrjNo);
		prjNoPanel.add(prjNoField);
		panel.add(prjNoPanel, BorderLayout.NORTH);

		BusinessDataPanel clientPanel = new BusinessDataPanel(PTMessages
				.getString("Client"), false, 0);
		clientPanel.loadBusinessData(project._clientData, null);
		panel.add(clientPanel, BorderLayout.CENTER);

		JPanel discountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		discountPanel.add(new JLabel(PTMessages.getString("Discount")));
		PosIntegerTextField discountField = new PosIntegerTextField("0", 2, 2);
		discountField.setText("" + project._discount);
		discountPanel.add(discountField);
		discountPanel.add(new JLabel("%"));
		panel.add(discountPanel, BorderLayout.SOUTH);
        
        // Without confirmable the dialog shows only a default button.
        int optionType = confirmable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION;
        JOptionPane pane = new JOptionPane(panel,
				JOptionPane.QUESTION_MESSAGE,
				optionType,
				IconFactory.getLogoIcon());	        
		JDialog dialog = pane.createDialog(settings._mainFrame, PTMessages.getString("PrjSettings"));
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
		
		System.gc();

		// Values are written back before the answer is checked, so number, discount and window
		// title change however the dialog was closed.
		project._currPrjNo = prjNoField.getIntValue();
		project._discount = discountField.getIntValue();
		settings._mainFrame.setTitle(project.getTitle());
		
		Integer value = (Integer) pane.getValue();
		// With confirmable false the result is always false; with true it is true only for OK.
		return confirmable && value != null
				&& value.intValue() == JOptionPane.OK_OPTION;
	}

	

	final JFileChooser getPwpChooser() {
		// Built on first use, after setProject has set settings, which the start directory needs;
		// the directory is read once, so later settings changes do not move it.
		if (pwpChooser == null) {
			pwpChooser = new JFileChooser();
			// Only the project-file filter is offered, with no "all files" option.
			pwpChooser.setAcceptAllFileFilterUsed(false);
			pwpChooser.addChoosableFileFilter(CustomFilterFactory
					.getPwpFilter());
			pwpChooser.setFileView(CustomFileViewFactory
					.getPwpFileView());
			pwpChooser.setCurrentDirectory(new File(settings
					.getProjectsDir()));
		}
		return pwpChooser;
	}

	JFileChooser getCsvChooser() {
		// Same lazy pattern as the project chooser, starting in the documents directory.
		if (csvChooser == null) {
			csvChooser = new JFileChooser();
			csvChooser.setAcceptAllFileFilterUsed(false);
			csvChooser.addChoosableFileFilter(CustomFilterFactory
					.getCsvFilter());
			csvChooser.setFileView(CustomFileViewFactory
					.getCsvFileView());
			csvChooser.setCurrentDirectory(new File(settings
					.getDocsDir()));
		}
		return csvChooser;
	}

	JFileChooser getPdfChooser() {
		// Same lazy pattern, limited to PDF files in the documents directory.
		if (pdfChooser == null) {
			pdfChooser = new JFileChooser();
			pdfChooser.setAcceptAllFileFilterUsed(false);
			pdfChooser.addChoosableFileFilter(CustomFilterFactory
					.getPdfFilter());
			pdfChooser.setFileView(CustomFileViewFactory
					.getPdfFileView());
			pdfChooser.setCurrentDirectory(new File(settings
					.getDocsDir()));
		}
		return pdfChooser;
	}
}

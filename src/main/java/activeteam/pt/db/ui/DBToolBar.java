/*
 * Builds the toolbar for the database view. It holds an allow-edit checkbox, a save-all button, a
 * supplies report button and an Edit menu with CSV and zip import/export and reset actions. Each
 * control gets a small listener that calls back into a package-private method here. loadDatabase
 * must run before any action, because it supplies settings and dbTransfer and creates both file
 * choosers; until then those fields are null. Data-changing actions go through confirmReset, which
 * asks for confirmation and then the admin password, and most actions call dataPanel.updateTables
 * before touching dbTransfer.
 */
package activeteam.pt.db.ui;

import activeteam.fileChooser.CustomFileViewFactory;
import activeteam.fileChooser.CustomFilterFactory;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.BrowserControl;
import activeteam.toolkit.LogWriter;
import activeteam.toolkit.ZipPackager;
import activeteam.ui.IntegerTextField;
import activeteam.ui.UIToolkit;
import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.settings.store.PTAppLogic;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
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

public final class DBToolBar extends JToolBar
{
	//-- Data
    PTAppLogic settings		     = null;
    /**
     * Data exchange used by every import, export, reset and supplies action. It is null until
     * loadDatabase runs and package-private so the listeners can reach it.
     */
    TextDataExchange dbTransfer  = null;
    /**
     * Tables panel given to the constructor. Its setEditable follows the checkbox, and its
     * updateTables is the call the save-all button makes and the one other actions run first.
     */
    MaterialTabs dataPanel	     = null;

	//-- UI Components
	JCheckBox allowEditBox 		 = new JCheckBox(PTMessages.getString("AllowEdit"));
	/**
	 * Enabled only while editing is allowed, as set by setEditable.
	 */
	private JButton saveAllButton= new JButton(IconFactory.getIconFromImgs("saveAll.gif"));
	private JButton suppliesButton= new JButton(IconFactory.getIconFromImgs("supplies.gif"));
	/**
	 * Both choosers are created on the first loadDatabase call and reused afterwards; each one
	 * accepts only its own zip or csv filter.
	 */
	JFileChooser zipFileChooser	 = null;
	JFileChooser csvFileChooser	 = null;

	private JMenu editMenu 		 = new JMenu();
	private JMenu exportMenu 	 = new JMenu();
	private JMenuItem exportPricesItem 	 = new JMenuItem();
	private JMenuItem exportFullDBItem 	 = new JMenuItem();
	private JMenuItem exportDBItem 	 	 = new JMenuItem();
	private JMenuItem exportCfgItem		 = new JMenuItem();

	private JMenu importMenu	 = new JMenu();
	private JMenuItem importPricesItem 	 = new JMenuItem();
	private JMenuItem importFullDBItem 	 = new JMenuItem();
	private JMenuItem importDBItem 	 	 = new JMenuItem();
	private JMenuItem importCfgItem		 = new JMenuItem();

	private JMenuItem emptyDBItem 	 		= new JMenuItem();
	private JMenuItem resetSuppliesItem 	= new JMenuItem();
	private JMenuItem resetPricesItem 	 	= new JMenuItem();

    /**
     * Wires each control to its listener and lays out the toolbar. No data is touched here, so the
     * toolbar can be built before a database is loaded.
     */
    public DBToolBar(MaterialTabs paramPanel)
    {
    	setRollover(true);
    	this.dataPanel = paramPanel;

    	//--- Buttons
    	allowEditBox.setMargin(new Insets(1, 1, 1, 1));
		// The listener passes the box's new state to setEditable, which can clear the tick again.
		allowEditBox.addActionListener(new AllowEditListener(this));

		saveAllButton.setMargin(new Insets(1, 1, 1, 1));
		saveAllButton.setToolTipText(PTMessages.getString("SaveAll"));
		saveAllButton.addActionListener(new SaveAllListener(this));

		suppliesButton.setMargin(new Insets(1, 1, 1, 1));
		suppliesButton.setToolTipText(PTMessages.getString("Supplies"));
		suppliesButton.addActionListener(new SuppliesListener(this));

		//--- Menu
		editMenu.setMnemonic('E');
		editMenu.setText(PTMessages.getString("Edit"));

		//Export
		exportMenu.setMnemonic('E');
		// The Export submenu uses the same 'E' mnemonic as the Edit menu that contains it.
		exportMenu.setText(PTMessages.getString("Exp"));

		exportPricesItem.setText(PTMessages.getString("ExpPrices"));
		exportPricesItem.addActionListener(new ExportPricesListener(this));

		exportFullDBItem.setText(PTMessages.getString("ExpFullDB"));
		exportFullDBItem.addActionListener(new ExportFullDBListener(this));

		exportDBItem.setText(PTMessages.getString("ExpDB"));
		exportDBItem.addActionListener(new ExportDBListener(this));

		exportCfgItem.setText(PTMessages.getString("ExpCfg"));
		exportCfgItem.addActionListener(new ExportCfgListener(this));

		//Import
		importMenu.setMnemonic('I');
		importMenu.setText(PTMessages.getString("Imp"));

		importPricesItem.setText(PTMessages.getString("ImpPrices"));
		importPricesItem.addActionListener(new ImportPricesListener(this));

		importFullDBItem.setText(PTMessages.getString("ImpFullDB"));
		importFullDBItem.addActionListener(new ImportFullDBListener(this));

		importDBItem.setText(PTMessages.getString("ImpDB"));
		importDBItem.addActionListener(new ImportDBListener(this));

		importCfgItem.setText(PTMessages.getString("ImpCfg"));
		importCfgItem.addActionListener(new ImportCfgListener(this));

		//Reset
        resetSuppliesItem.setText(PTMessages.getString("ResetSupplies"));
        resetSuppliesItem.addActionListener(new ResetSuppliesListener(this));

        resetPricesItem.setText(PTMessages.getString("ResetPrices"));
        resetPricesItem.addActionListener(new ResetPricesListener(this));

        emptyDBItem.setText(PTMessages.getString("EmptyDB"));
        emptyDBItem.addActionListener(new EmptyDBListener(this));

        //Menu Bar
		exportMenu.add(exportPricesItem);
		exportMenu.add(exportFullDBItem);
		exportMenu.add(exportDBItem);
		exportMenu.add(exportCfgItem);

        importMenu.add(importPricesItem);
		importMenu.add(importFullDBItem);
		importMenu.add(importDBItem);
		importMenu.add(importCfgItem);

		editMenu.add(exportMenu);
		editMenu.add(importMenu);
		editMenu.addSeparator();
		editMenu.add(resetSuppliesItem);
		editMenu.add(resetPricesItem);
		editMenu.add(emptyDBItem);

		this.add(allowEditBox, null);
		// Separators of 8 by 18 pixels sit between the checkbox, save-all, supplies and the menu.
		this.addSeparator(new Dimension(8, 18));
		this.add(saveAllButton, null);
		this.addSeparator(new Dimension(8, 18));
		this.add(suppliesButton, null);
		this.addSeparator(new Dimension(8, 18));

		// The Edit menu gets its own menu bar, centred in a BorderLayout panel that is added as
		// the last toolbar item.
		JPanel panel = new JPanel(new BorderLayout());
		JMenuBar menuBar;
		(menuBar = new JMenuBar()).add(editMenu);
		panel.add(menuBar, BorderLayout.CENTER);
		this.add(panel);
    }

    /**
     * Binds the toolbar to a data exchange: it takes that exchange's settings, turns editing off,
     * creates the file choosers on the first call only and points both at the home directory. A
     * later call with another exchange rebinds every action and locks editing again without
     * rebuilding the choosers.
     */
    public final void loadDatabase(TextDataExchange dbTransfer)
    {
        this.settings = dbTransfer.settings;
        this.dbTransfer = dbTransfer;
        // With false, setEditable skips the password check and just unticks the box, disables
        // save-all and makes dataPanel read-only.
        setEditable(false);

		// Create the file choosers.
        if (this.zipFileChooser == null)
        {
        	// Removing the accept-all filter makes the dialog list only files the zip filter
        	// admits; the csv chooser below is set up the same way.
        	this.zipFileChooser = new JFileChooser();
        	this.zipFileChooser.setAcceptAllFileFilterUsed(false);
        	this.zipFileChooser.addChoosableFileFilter(CustomFilterFactory.getZipFilter());
        	this.zipFileChooser.setFileView(CustomFileViewFactory.getZipFileView());
        }

        if(this.csvFileChooser == null) {
        	this.csvFileChooser = new JFileChooser();
        	this.csvFileChooser.setAcceptAllFileFilterUsed(false);
        	this.csvFileChooser.addChoosableFileFilter(CustomFilterFactory.getCsvFilter());
        	this.csvFileChooser.setFileView(CustomFileViewFactory.getCsvFileView());
        }

        // Start both choosers in the home directory
        try
        {
            // Any exception here, such as a null home directory reaching the File constructor, is
            // logged at level 1 and swallowed. The choosers then keep their previous or default
            // directory.
            this.zipFileChooser.setCurrentDirectory(new File(this.settings.getHomeDir()));
            this.csvFileChooser.setCurrentDirectory(new File(this.settings.getHomeDir()));
        }
        catch(Exception e)
        {
            LogWriter.printLog(1, "setCurrentDirectory throwed exception!", e);
        }
    }

    /**
     * Turns editing on or off and keeps the checkbox, save-all button and panel in step. Turning
     * it on needs either the default password still in place or a passing UIToolkit.testAdminPsw;
     * otherwise flag is forced to false. Example: the user ticks the box, the password test fails,
     * the box is unticked again and the panel stays read-only. It reads settings, so loadDatabase
     * must have run first.
     */
    void setEditable(boolean flag)
    {
        if(flag)
        {
        	// Short-circuit: when isDefaultPsw is true, testAdminPsw is not called.
        	if(settings.ptSettings.isDefaultPsw() ||
        	       UIToolkit.testAdminPsw(
        	        settings._mainFrame,
        	        settings.ptSettings._adminPsw))
        	{
        		// updateTables runs only on the way into edit mode, not when leaving it.
        		this.dataPanel.updateTables();
        	}
            else flag = false;
        }

        // Set from the final flag, so after a failed password test the box shows the refused
        // state.
        allowEditBox.setSelected(flag);
        saveAllButton.setEnabled(flag);
        dataPanel.setEditable(flag);
    }

    /**
     * Asks a Yes/No question, then runs the admin password test. It returns true only when the
     * answer is not NO_OPTION and the test passes. Any other dialog result, including closing it,
     * counts as not No and moves on to the test. Unlike setEditable, it does not check
     * isDefaultPsw.
     */
    final boolean confirmReset()
    {
    	int conf;
            if((conf = JOptionPane.showConfirmDialog(
            		settings._mainFrame,
                    PTMessages.getString("ResetContinue"),
                    PTMessages.getString("Attention"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE)) != JOptionPane.NO_OPTION &&
                    UIToolkit.testAdminPsw(
                    		settings._mainFrame,
                            settings.ptSettings._adminPsw))
            	{ return true; }
            	else return false;
    }

    /**
     * Shows an OK/Cancel dialog with a max-in checkbox and a units field. On OK it calls
     * updateTables, rebuilds the database cache, prints the supplies report with the chosen limit
     * and opens the HTML temp file in the browser. Cancel or closing the dialog does none of this.
     */
    void showSuppliesDialog()
    {
    	JPanel panel;
    	(panel = new JPanel(new GridLayout(2,1, 5, 5))).setBorder(
    				BorderFactory.createCompoundBorder(
    				BorderFactory.createTitledBorder(""),
    				BorderFactory.createEmptyBorder(5,5,5,5)));

    	JCheckBox maxInCheckbox = new JCheckBox(PTMessages.getString("MaxInSupplies"));
    	// Field text starts as 0.
    	IntegerTextField maxUnitsField = new IntegerTextField("0", 10, 5);

    	// Starts ticked, so by default the field value is passed on; unticking it disables the
    	// field through MaxInSuppliesListener.
    	maxInCheckbox.setSelected(true);
    	maxInCheckbox.addActionListener(new MaxInSuppliesListener(this, maxInCheckbox, maxUnitsField));

    	panel.add(maxInCheckbox);
    	JPanel innerPanel;
    	(innerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))).add(new JLabel(PTMessages.getString("MaxUnits")));
    	innerPanel.add(maxUnitsField);

    	panel.add(innerPanel);
    	JOptionPane optionsPane;
    	JDialog dialog;
			(dialog = (optionsPane = new JOptionPane(
        				panel,
        				JOptionPane.INFORMATION_MESSAGE,
        				JOptionPane.OK_CANCEL_OPTION,
        				IconFactory.getLogoIcon()))
        				.createDialog(this,PTMessages.getString("Supplies"))).setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// setVisible blocks here because the option pane dialog is modal, so getValue is read
			// only after the dialog closes.
			dialog.setVisible(true);
        	Integer conf2;
        	// Only an OK press continues; a null value from closing the window, or Cancel, skips
        	// the report.
        	if((conf2 = (Integer) optionsPane.getValue()) != null && conf2.intValue() == JOptionPane.OK_OPTION)
        	{
        		// maxIn stays null when the box is unticked; ticked with 12 typed, printSupplies
        		// gets 12.
        		Integer maxIn = null;
        		if(maxInCheckbox.isSelected())
        		    maxIn = new Integer(maxUnitsField.getIntValue());

        		this.dataPanel.updateTables();
        		dbTransfer.database.rebuildCache();
        		dbTransfer.printSupplies(maxIn);

        		// Launch the browser
            	BrowserControl.displayURL("file://" + new File(settings.getHtmlTmpPath()).getAbsolutePath());
        	}
            // Help Java GC
            System.gc();
    }

    /**
     * Exports to a CSV file in one of three modes. It calls updateTables, picks a dialog title and
     * suggested file name from the mode and shows a save dialog. On approval it calls exportPrices
     * or exportText, with the full flag true only for CsvFull. A false return shows the ExpFailed
     * message; success and cancel are silent.
     */
    void exportData(CsvExportMode csvMode)
    {
    	String title = "";
    	String fileName = "";
    	final String FILE_EXT = "csv";
    	final String config = this.settings._settings._config;;

		this.dataPanel.updateTables();

		// If csvMode matches none of these cases, title and name stay empty and the second switch
		// leaves error false, so nothing is written or reported.
		switch(csvMode){

		case CsvPrices:
			title 	 = PTMessages.getString("ExpPrices");
			// The localized prefix is joined directly to the config name: prefix prices and config
			// shop give pricesshop.csv.
			fileName = PTMessages.getString("prices") + config + "." + FILE_EXT;
		break;
		case CsvPartial:
			title 	 = PTMessages.getString("ExpDB");
			fileName = PTMessages.getString("db") + config + "."+ FILE_EXT;
		break;
		case CsvFull:
			title 	 = PTMessages.getString("ExpFullDB");
			fileName = PTMessages.getString("fullDB") + config + "." + FILE_EXT;
		break;
		}

   		csvFileChooser.setDialogTitle(title);
   	    csvFileChooser.setSelectedFile(new File(fileName));

   	    int returnVal;
	   	if((returnVal = csvFileChooser.showSaveDialog(settings._mainFrame)) == JFileChooser.APPROVE_OPTION) {

            String selectedPath, filePath;
            // The export writes to the result of applyExtToFilePath with csv, not to the raw
            // selection.
            filePath = ATToolkit.applyExtToFilePath( selectedPath = csvFileChooser.getSelectedFile().getPath(), FILE_EXT );

            boolean error = false;
            switch(csvMode){
            case CsvPrices:
            	error = dbTransfer.exportPrices( filePath ) ? false : true;
            break;
            case CsvPartial:
            	error = dbTransfer.exportText( filePath, false ) ? false : true;
            break;
            case CsvFull:
            	error = dbTransfer.exportText( filePath, true ) ? false : true;
            break;
            }

			if(error)
				JOptionPane.showMessageDialog(settings._mainFrame, PTMessages.getString("ExpFailed"), title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Packs the current config directory into a zip. It calls updateTables, rebuilds the cache,
     * suggests the config name plus .zip and zips getCurrConfigPath(null) to the chosen path. Only
     * a failed zipDir shows a message.
     */
    void exportConfig()
    {
    	this.dataPanel.updateTables();
   		// rebuildCache runs before the save dialog opens, so it happens even when the user
   		// cancels.
   		this.dbTransfer.database.rebuildCache();
   		int returnVal;

   		final String title = PTMessages.getString("ExpCfg");
   		final String fileName = this.settings._settings._config + "." + "zip";
   		this.zipFileChooser.setDialogTitle(title);
        this.zipFileChooser.setSelectedFile(new File(fileName));

        if ((returnVal = zipFileChooser.showSaveDialog(settings._mainFrame)) == JFileChooser.APPROVE_OPTION)
        {
            String selectedPath, filePath;
            filePath = ATToolkit.applyExtToFilePath( selectedPath = this.zipFileChooser.getSelectedFile().getPath(), "zip" );
			boolean error = ZipPackager.zipDir(settings.getCurrConfigPath(null), filePath) ? false : true;
			if(error)
				JOptionPane.showMessageDialog(settings._mainFrame, PTMessages.getString("ExpFailed"), title, JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Reads a CSV file in one of three modes, but only after confirmReset passes. It calls
     * updateTables, suggests the same file name exportData would, then calls importPrices or
     * importText. On failure an error dialog is shown; on success updateTables runs again after
     * the load.
     */
    void importData(CsvExportMode csvMode){

    	if(confirmReset()) {

    		this.dataPanel.updateTables();

    		String title = "";
    		String fileName = "";
    		final String FILE_EXT = "csv";
    		final String config = this.settings._settings._config;;


    		switch(csvMode){

    		case CsvPrices:
    			title = PTMessages.getString("ImpPrices");
    			fileName = PTMessages.getString("prices") + config + "." + FILE_EXT;
    		break;
    		case CsvPartial:
    			title = PTMessages.getString("ImpDB");
    			fileName = PTMessages.getString("db") + config + "." + FILE_EXT;
    		break;
    		case CsvFull:
    			title = PTMessages.getString("ImpFullDB");
    			fileName = PTMessages.getString("fullDB") + config + "." + FILE_EXT;
    		break;
    		}

       		csvFileChooser.setDialogTitle(title);
       	    csvFileChooser.setSelectedFile(new File(fileName));

       	    int returnVal;
    	    if((returnVal = this.csvFileChooser.showOpenDialog(this.settings._mainFrame)) == JFileChooser.APPROVE_OPTION)
    	    {
                String selectedPath, filePath;
                filePath = ATToolkit.applyExtToFilePath( selectedPath = csvFileChooser.getSelectedFile().getPath(), FILE_EXT );

                boolean error = false;
                switch(csvMode){
                case CsvPrices:
                	error = dbTransfer.importPrices( filePath ) ? false : true;
                break;
                case CsvPartial:
                	error = dbTransfer.importText( filePath, false ) ? false : true;
                break;
                case CsvFull:
                	error = dbTransfer.importText( filePath, true ) ? false : true;
                break;
                }

				if(error) {
					JOptionPane.showMessageDialog(settings._mainFrame, PTMessages.getString("ImpFailed"), title, JOptionPane.ERROR_MESSAGE);
				}
				else { // NOT error
					this.dataPanel.updateTables();
				}
    		}
    	}
    }

    /**
     * Restores a config from a zip after confirmReset. The folder name is taken from the archive
     * by getParentDirName with carpentry.script. The database is disconnected first only when that
     * name equals the current config. connect then runs whether or not the unzip succeeded. On
     * success dataPanel.changeConfig switches to that folder name; on failure an error is shown
     * and the current config stays.
     */
    void importConfig() {

    	if(confirmReset()){

    		final String title = PTMessages.getString("ImpCfg");
    		final String fileName = this.settings._settings._config + "." + "zip";
    		this.zipFileChooser.setDialogTitle(title);
    		this.zipFileChooser.setSelectedFile(new File(fileName));

	   	    int returnVal;
	        if((returnVal = this.zipFileChooser.showOpenDialog(this.settings._mainFrame)) == JFileChooser.APPROVE_OPTION)
	        {
	            final String selectedPath, filePath;
	            filePath = ATToolkit.applyExtToFilePath( selectedPath = zipFileChooser.getSelectedFile().getPath(), "zip" );
				final String parentDirName = ZipPackager.getParentDirName(filePath, "carpentry.script");
				// Example: with current config shop, an archive folder shop disconnects first,
				// while folder other leaves the connection as it is; a null name compares unequal.
				if(this.settings._settings._config.equals(parentDirName))
					this.dbTransfer.database.disconnect();
				final boolean error = ZipPackager.unzipFile(filePath) ? false : true;
				this.dbTransfer.database.connect();

				if(error) {
					JOptionPane.showMessageDialog(settings._mainFrame, PTMessages.getString("ImpFailed"), title, JOptionPane.ERROR_MESSAGE);
					return;
	            }
				// Reached only when unzipFile returned true, because the failure branch returns.
				this.dataPanel.changeConfig(parentDirName);
	        }
    	}
    }
}

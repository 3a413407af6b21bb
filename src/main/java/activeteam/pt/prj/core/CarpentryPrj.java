/*
 * Holds a carpentry project (number, client, discount and a list of project elements) and saves it
 * to or restores it from XML through a shared XStream setup. The configuration drives everything
 * else: setConfig reloads the application settings, rebuilds the catalog database and the template
 * repository, and hands both to every element. Reports therefore work only after a configuration
 * has been applied. The report, price, CSV and warehouse methods each build a fresh material store
 * from all elements and total it using the project's summed piece count.
 */
package activeteam.pt.prj.core;

import activeteam.local.PTMessages;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.materials.PolygonMaterialStore;
import activeteam.pt.html.CutListWriter;
import activeteam.pt.settings.core.BusinessData;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.pt.tmpl.core.TmplFactory;
import activeteam.pt.tmpl.loader.TmplReader;
import activeteam.pt.tmpl.loader.TmplRepository;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

public class CarpentryPrj implements Serializable {
	public int _currPrjNo = 0; // The identification number for project
	public int _discount = 0;
	public BusinessData _clientData = new BusinessData(true);

	public LinkedList _prjElemList = new LinkedList();
	public boolean _isSuppliesOut = false;
	
	public transient PTAppLogic _appLogic = null;
	public transient CatalogDatabase _centralizerLogic = null;
	public transient TmplRepository _tmplLogic = null;
	public transient LinkedList _junkMaterials = new LinkedList();
	
	private String _config = null;
	
	private static final long serialVersionUID = 2011;
	
	public CarpentryPrj(PTAppLogic appLogic) {
		_appLogic = appLogic;
		// Takes the next project number from settings and advances it, so a settings value of 7
		// gives this project number 7 and leaves 8 for the next one.
		_currPrjNo = _appLogic.ptSettings._nextPrjNo;
		_appLogic.ptSettings._nextPrjNo++;

		// _config is still null here, so the full reload runs even though forceUpdate is false.
		setConfig(_appLogic._settings._config, false);
	}
	
	public final String getTitle() {
		String prjTitle = "", client = "";
		
		client = this._clientData._businessName;
		// An empty business name is replaced by the localized "unknown" text in the title.
		if(client.length() == 0) client = PTMessages.getString("unknown");
		prjTitle = _appLogic._settings._appName + " - " + PTMessages.getString("PrjTitle") + " " + 
			_currPrjNo + "  " + PTMessages.getString("Client") + " " + client;
		return prjTitle;
	}
	
	public final boolean save(String xmlFileName) {
		FileWriter prjReader = null;
		XStream xStream = null;
		
		try {
			prjReader = new FileWriter(xmlFileName, false);
			xStream = ProjectXStream.getXStream();
			xStream.toXML(this, prjReader);
			// The writer is closed here to flush before reporting success. The finally block
			// closes it again and swallows any error, including the one raised when the FileWriter
			// constructor failed and the writer is still null.
			prjReader.close();
			return true;
		} catch(IOException ex) {
			LogWriter.printLog(
					0, 
					"Error while saving project in " + xmlFileName + "!", 
					ex);
			return false;
		} finally { try { prjReader.close(); } catch (Exception ex1) {} }
	}

	public final void setConfig(String config, boolean forceUpdate) {
		boolean hasChanged = false;
		
		// A change means either that no configuration is set yet or that the text differs.
		hasChanged = (_config == null ||
					  _config.compareTo(config) != 0);
		if(hasChanged || forceUpdate) {
			_config = config;
			// Current settings are saved while the old configuration is still set; only then is
			// the new one stored and the settings reloaded for it.
			_appLogic.save();
			_appLogic._settings._config = _config;
			_appLogic.load();
			_centralizerLogic = new CatalogDatabase(_appLogic);
			_centralizerLogic.loadCache();			
			// Replaces a static factory, so the template reader is shared by everything using
			// TmplFactory, not just this project.
			TmplFactory.Factory = new TmplReader(_appLogic, _centralizerLogic.cache);
			_tmplLogic = new TmplRepository(_appLogic);
			_tmplLogic.load();
			_appLogic.carpentrySettings.updateColorDependentData(_centralizerLogic.listProfiles());
			
			CarpentryPrjElem projectElement = null;
			// Existing elements are relinked to the newly built logic objects; on a new project
			// the list is empty.
			for(Iterator elemIterator = _prjElemList.iterator() ; elemIterator.hasNext() ; ) {
				projectElement = (CarpentryPrjElem)elemIterator.next();
				projectElement.setLogics(_tmplLogic, _centralizerLogic);
			}
		}	
	}
	
	public final String getConfig() {
		return _config;
	}
	
	public static CarpentryPrj load(
		PTAppLogic appLogic,
		String xmlFileName,
		String currConfig) {
		FileReader fileReader = null;
		CarpentryPrj carpentryPrj = null;
		XStream xStream = null;
		
		try {
			fileReader = new FileReader(xmlFileName); // Open project file
			xStream = ProjectXStream.getXStream();
			carpentryPrj = (CarpentryPrj)xStream.fromXML(fileReader); // Create project out of the xml info
			// _appLogic is transient and arrives null from XML, so it must be set before setConfig
			// uses it.
			carpentryPrj._appLogic = appLogic;
			//Make sure that project has the input currConfig (ignored if null)
			if(currConfig == null || currConfig.compareTo(carpentryPrj._config) == 0) {
				if(!appLogic.getConfigsList().contains(carpentryPrj._config)) 
					throw new Exception("Invalid project configuration!");
				// Forced, because _config already equals itself and would otherwise skip the
				// reload.
				carpentryPrj.setConfig(carpentryPrj._config, true);
			} else carpentryPrj = null;
		} catch (Exception ex) {
			LogWriter.printLog(
					0, 
					"Error while loading project from " + xmlFileName + "!", 
					ex);
			carpentryPrj = null;
		}
		finally { try { fileReader.close(); } catch (Exception ex1) {} }
		return carpentryPrj;
	}
	
	public final boolean updateSuppliesOut() {		
		PolygonMaterialStore dbModel = createDbModel();
		
		dbModel.totalCost(100, countPieces());
		// The outcome is kept in _isSuppliesOut and is later written into reports by fillReport.
		_isSuppliesOut = _centralizerLogic.updateWarehouse(dbModel);
		return _isSuppliesOut;
	}
	
	public final void fillReport(CutListWriter report) {
		PolygonMaterialStore dbModel = createDbModel();
		
		report.writeStaffAndSupplies(_isSuppliesOut);
		dbModel.totalCost(100, countPieces());
		dbModel.writeReport(report, true, true, null);
	}
		
	public final double calculatePrice(CutListWriter report) {
		CarpentryPrjElem projectElem = null;
		double cost = 0.0;
		double totalArea = 0.0;
		Iterator elemIterator = null;
		
		for(elemIterator = _prjElemList.iterator() ; elemIterator.hasNext() ; ) {
			projectElem = (CarpentryPrjElem)elemIterator.next();
			// Every element receives the whole project's piece count: elements with 2 and 3 pieces
			// each get 5.
			cost += projectElem.calculatePrice(report, countPieces());
			// Area is weighted by pieces, so an area of 1.5 with 4 pieces adds 6.0.
			totalArea += projectElem.getArea() * projectElem._piecesCount;
		}
		report.writeTotalSqm(ATToolkit._moneyDoubleFormat.format(totalArea));
		return cost;
	}
	
	public final void writeTo(BufferedWriter o) {
		PolygonMaterialStore dbModel = createDbModel();
		
		dbModel.totalCost(100, countPieces());
		dbModel.writeCsv(o);
	}
	
	public final void fillReportSections(CutListWriter cutListWriter) {
		Iterator elemIterator = null;
		PolygonMaterialStore dbModel = createDbModel();
		
		//Writing a drawing for every element
		if(_appLogic.ptSettings._showDrawings) {
			for(elemIterator = _prjElemList.iterator() ; elemIterator.hasNext() ; ) {
				((CarpentryPrjElem)elemIterator.next()).
					renderDrawing(cutListWriter);
			}
		} 
		
		//Writing list of materials required for entire project
		if(_appLogic.ptSettings._showMaterials) {
			cutListWriter.writeNeededStaff();
			
			// The same store is totalled twice: first with 100, shown as the cost with leftover
			// material, then with the configured bar loss.
			double cost = dbModel.totalCost(100, countPieces());
			dbModel.writeReport(cutListWriter, true, false, null);
			cutListWriter.writeTotalCostWithLeftMaterial(ATToolkit._moneyDoubleFormat.format(cost), _appLogic.carpentrySettings._firstCurrency);
	
			//Cost computed with the configured bar loss
			cost = dbModel.totalCost(_appLogic.carpentrySettings.getBarLoss(), countPieces());
			cutListWriter.writeTotalCost(ATToolkit._moneyDoubleFormat.format(cost), _appLogic.carpentrySettings._firstCurrency);
		}
		
		//Writing list of cuts required
		if(_appLogic.ptSettings._showDims) {
			cutListWriter.writeCutMeasures();
			// _junkMaterials is transient, so its contents are never saved with the project.
			dbModel.writeCutList(cutListWriter, _appLogic.ptSettings._showOptim, countPieces(), _junkMaterials);
			cutListWriter.writeGlassCut();
			dbModel.writeGlassList(cutListWriter);
		}
	}
	
	//-------------------------------------------------------------------------
	// Private methods
	//-------------------------------------------------------------------------

	private Object readResolve() {
		// Field initializers do not run on deserialization, so the transient list would otherwise
		// be null when fillReportSections uses it.
		_junkMaterials = new LinkedList();
		return this;
	}
	
	private int countPieces() {
		int nrPieces = 0;
		
		for(Iterator elemIterator = _prjElemList.iterator() ; elemIterator.hasNext() ; ) {
			// An empty project counts 0 pieces.
			nrPieces += ((CarpentryPrjElem)elemIterator.next())._piecesCount;
		}
		return nrPieces;
	}
	
	private PolygonMaterialStore createDbModel() {
		// Needs _centralizerLogic, which setConfig sets. A new store is built on each call, so
		// totals never accumulate across reports.
		PolygonMaterialStore model = new PolygonMaterialStore(_appLogic, _centralizerLogic.cache);
		
		for(Iterator elemIterator = _prjElemList.iterator() ; elemIterator.hasNext() ; )
			((CarpentryPrjElem)elemIterator.next()).exportMaterials(model, _tmplLogic);
		return model;
	}
}

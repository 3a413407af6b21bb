/*
 * Keeps the material catalog in memory as a MaterialStore that is backed by a serialized file and
 * by the ELEMENT table of an SQL database. loadCache reads the file first. If that fails, it
 * connects, rebuilds the store from the table, saves it and disconnects. The lookup methods all
 * read `cache` directly, so one of loadCache or rebuildCache must run before them. updateWarehouse
 * opens its own connection and writes stock changes back for each material that was used. It then
 * closes the connection and rewrites the cache file.
 */
package activeteam.pt.db.catalog;

import activeteam.pt.core.MaterialType;
import activeteam.pt.db.materials.MaterialStore;
import activeteam.pt.db.materials.PolygonMaterialStore;
import activeteam.pt.prj.core.CarpentryMaterial;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.DBManager;
import activeteam.toolkit.LogWriter;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public final class CatalogDatabase {
	
	/**
	 * Stays null until loadCache or rebuildCache assigns it; the lookup methods and
	 * updateWarehouse dereference it without checking.
	 */
	public MaterialStore cache = null;
	/**
	 * Set by connect and cleared by disconnect; it is public because TextDataExchange runs its
	 * statements on it.
	 */
	public Connection connection = null;
	private PTAppLogic settings = null;
	/**
	 * A non-null manager means connect has already run, so a second connect call opens nothing
	 * new.
	 */
	private DBManager dbManager = null;
	
	public CatalogDatabase(PTAppLogic aSettings) {
		
		settings = aSettings;
	}
	
	public final void loadCache() {
		
		try {
			
			cache = (MaterialStore)ATToolkit.readObjectFromFile(cachePath(), settings._applet);
		} catch (Exception err) {
			
			// A missing or unreadable cache file is not fatal: the store is rebuilt from the
			// database instead.
			LogWriter.printLog(1, "Error while loading " + cachePath() + " file!", err);
			
			// Create cache
			connect();
			rebuildCache();
			disconnect();
		}
	}
	
	public final void saveCache() {
		
		ATToolkit.writeObjectToFile(cachePath(), cache);
	}
	
	public final void rebuildCache() {
		
		MaterialStore tmpCache = buildCache();
		// buildCache returns null on any database error, including a null connection. The existing
		// store is then kept, or an empty one is created, so callers never see a null cache.
		if (tmpCache == null) {
			
			if (cache == null) {
				
				cache = new MaterialStore(settings);
			}
			return;
		}
		cache = tmpCache;
		// The file is rewritten only after a successful build, so a failed rebuild leaves the last
		// good file in place.
		saveCache();
	}
	
	public final CarpentryMaterial findMaterial(String someCode)
	{
		return cache.find(someCode);
	}
	
	public final List listMaterials(MaterialType aCategory) {
		
		return cache.sortedKeys(aCategory, 0);
	}
	
	public final List listProfiles() {
		
		return cache.sortedKeys(MaterialType.Profile, 1);
	}
	
	public final CarpentryMaterial[] materialsByType(MaterialType aCategory) {
		
		return cache.sortedMaterials(aCategory);
	}
	
	private MaterialStore buildCache() {
		
		MaterialStore __retCache = new MaterialStore(settings);
		Statement dbStmt;
		
		try {
			
			dbStmt = connection.createStatement();
			// Rows are read in CODE order, so the store receives materials sorted by code.
			ResultSet tmpResult = dbStmt.executeQuery("select CATEGORY, CODE, NAME, SERIAL, WEIGHT, PRICE, DESCRIPTION, WIDTH, IN_WAREHOUSE from ELEMENT order by CODE;");
			
			while (tmpResult.next()) {
				
				CarpentryMaterial tmpMat = new CarpentryMaterial();
				tmpMat._category = MaterialType.getType(tmpResult.getInt(1));
				tmpMat._code = tmpResult.getString(2);
				tmpMat.setName(tmpResult.getString(3));
				tmpMat._serial = tmpResult.getString(4);
				tmpMat.setWeight(tmpResult.getString(5));
				tmpMat.setPrice(tmpResult.getString(6));
				tmpMat._description = tmpResult.getString(7);
				tmpMat._width = tmpResult.getInt(8);
				tmpMat._piecesInWarehouse = tmpResult.getInt(9);
				
				__retCache.add(tmpMat);
			}
		} catch (Exception e) {
			
			LogWriter.printLog(0, "Unable to export database to hash table!", e);
			// A partial store is discarded rather than returned, so a mid-read failure cannot
			// replace a complete cache.
			return null;
		}
		return __retCache;
	}
	
	public final boolean updateWarehouse(PolygonMaterialStore aMaterialDictionary) {
		
		Hashtable materials;
		CarpentryMaterial mat;
		String code;
		Enumeration e;
		boolean errors = false;
		PreparedStatement dbStmt = null;
		
		// A failed connect and a failed prepare both lead to the same logged abort, and nothing is
		// merged or written.
		if (!connect()) {
			
			errors = true;
		}
		try {
			
			dbStmt = connection.prepareStatement("update ELEMENT set IN_WAREHOUSE=? where CODE=?");
		} catch (Exception err) {
			
			errors = true;
		}
		
		if (errors) {
			
			LogWriter.printLog(0, "DB fatal error!", null);
			disconnect();
			return false;
		}
		
		// Usage from the dictionary is merged into the cached materials first, so _usedPieces is
		// current when the loop tests it.
		cache.mergeUsage(aMaterialDictionary);
		
		// Each index of MaterialType.values() selects one hash table of the store, and every code
		// in every table is visited.
		for (int i = 0; i<MaterialType.values().length; ++i) {
			
			materials = cache.tableFor(i);
			e = materials.keys();
			
			while (e.hasMoreElements())	{
				
				code = (String)e.nextElement();
				if (code != null) {
					
					mat = (CarpentryMaterial)materials.get(code);

					// Only materials with a nonzero usage are committed and written, so untouched
					// stock rows cost no update.
					if (mat._usedPieces != 0) {
						
						// The commit runs before _piecesInWarehouse is read, so the value written
						// is the one after the commit.
						mat.commitUsedPieces();
						
						try {
							
							dbStmt.setInt(1, mat._piecesInWarehouse);
							dbStmt.setString(2, code);
							dbStmt.executeUpdate();
						} catch (Exception err) {
							
							// A failed row is logged and skipped; the loop continues and the
							// method still returns true.
							LogWriter.printLog(0, "Unable to update SQL supplies!", err);
						}
					}
				}
			}
		}
		
		disconnect();
		// The cache file is saved after the database, so the committed stock counts also survive a
		// restart without a rebuild.
		saveCache();
		
		return true;
	}
	
	public final boolean connect() {
		
		// Connect to database
		try {
			
			if (dbManager == null) {
				
				dbManager = new DBManager(settings.getCurrConfigPath("carpentry"));
				connection = dbManager.getConnection();
			}
		}
		catch (java.lang.ClassNotFoundException e) {
			
			LogWriter.printLog(0, "Cannot find the database driver classes!", e);
			return false;
		}
		catch (java.sql.SQLException e) {
			
			LogWriter.printLog(0, "Cannot connect to this database!", e);
			return false;
		}
		return true;
	}
	
	public final boolean disconnect() {
		
		try {
			
			if (connection != null) {
				
				// The connection is closed before the manager shuts down, and both fields are
				// reset so a later connect starts fresh.
				connection.close();
				connection = null;
			}
			if (dbManager != null) {
				
				dbManager.shutdown();
				dbManager = null;
			}
		} catch (SQLException e) {
			
			LogWriter.printLog(0, "Unable to close database!", e);
			return false;
		}
		return true;
	}
	
	private String cachePath() {
		
		return settings.getCurrConfigPath("centralizer.hash");
	}
}

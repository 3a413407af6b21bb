/*
 * Tests the material tabs of the database screen against a temporary config directory under
 * config/En, made from a copied script, with user.home pointed at a JUnit temp directory. Each
 * test starts from two seeded ELEMENT rows, P1 in category 1 and G1 in category 3, and a newly
 * initialized MaterialTabs. It drives the tabs' table models, the text exchange and the catalog
 * cache, and checks the results both through the models and through direct SQL on the catalog
 * connection. Teardown disconnects, restores user.home and then deletes the config tree.
 */
package activeteam.pt.db.ui;

import static activeteam.pt.prj.PrjFixture.OK;
import static activeteam.pt.prj.PrjFixture.all;
import static activeteam.pt.prj.PrjFixture.answer;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.local.PTMessages;
import activeteam.pt.core.MaterialType;
import activeteam.pt.db.catalog.CatalogDatabase;
import activeteam.pt.db.catalog.TextDataExchange;
import activeteam.pt.settings.store.PTAppLogic;
import activeteam.toolkit.ZipPackager;
import activeteam.ui.db.JDBCTableModel;
import activeteam.ui.db.JDBCTablePanel;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DB tab jobs on a throwaway copy of the Demo config (config/En/dbtest*)
 */
class MaterialTabsTest {
	/**
	 * Kept so closeTab can restore the real home, because each test redirects it.
	 */
	private static final String USER_HOME = System.getProperty("user.home");
	@TempDir
	Path home;
	private Path cfg;
	private PTAppLogic settings;
	private CatalogDatabase database;
	private TextDataExchange app;
	private MaterialTabs tabs;

	@BeforeEach
	void openTab() throws Exception {
		// Settings the program writes now land in the per-test temp directory; closeTab puts the
		// old value back.
		System.setProperty("user.home", home.toString());
		// A uniquely named dbtest directory whose file name is then used as the config name, so
		// load() and the database resolve to it.
		cfg = Files.createTempDirectory(Path.of("config", "En"), "dbtest");
		Files.copy(Path.of("config/En/Demo/carpentry.script"), cfg.resolve("carpentry.script"));
		settings = new PTAppLogic(null, null);
		settings._settings._config = cfg.getFileName().toString();
		settings.load();
		database = new CatalogDatabase(settings);
		database.loadCache();
		database.connect();
		app = new TextDataExchange(settings, database);
		// P1 is expected on tab 0 and G1 on tab 3, with tab 1 empty.
		sql("insert into ELEMENT (CATEGORY, CODE, NAME, PRICE, IN_WAREHOUSE) values (1, 'P1', 'Frame', '12.5', 4), (3, 'G1', 'Glass 4mm', '30', 0)");
		tabs = new MaterialTabs();
		tabs.initialize(app, true);
	}

	@AfterEach
	void closeTab() throws Exception {
		database.disconnect();
		System.setProperty("user.home", USER_HOME);
		// Files.walk lists a directory before its contents, so reverse order deletes files before
		// the directories that hold them, since File.delete fails on a non-empty directory.
		try (Stream<Path> files = Files.walk(cfg)) {
			files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		}
	}

	private void sql(String statement) throws Exception {
		database.connection.createStatement().executeUpdate(statement);
	}

	private String query(String select) throws Exception {
		// Joins the first column of every row with single spaces, e.g. "G1 P1" for two codes
		// ordered by CODE; empty when there are no rows.
		ResultSet rs = database.connection.createStatement().executeQuery(select);
		StringBuilder rows = new StringBuilder();
		while (rs.next())
			rows.append(rs.getString(1)).append(' ');
		return rows.toString().trim();
	}

	private JDBCTableModel model(int tab) {
		// Model column 0 is the check mark, so model column c shows the query's c-th column
		// (1-based), e.g. CODE at 3.
		return ((JDBCTablePanel) tabs.getComponentAt(tab)).getTableModel();
	}

	@Test
	void openShowsEachCategory() {
		assertEquals(7, tabs.getTabCount());
		assertEquals("P1", model(0).getValueAt(0, 3));
		assertEquals("G1", model(3).getValueAt(0, 3));
		assertEquals(0, model(1).getRowCount());
	}

	@Test
	void savedRowsReachTableAndCache() throws Exception {
		tabs.setEditable(true);
		// Tab 2 has no seeded rows, so the new row is row 0; CATEGORY is never set here, yet the
		// saved row has CATEGORY 7, so it comes from the tab's forced field.
		model(2).addNewRow();
		model(2).setValueAt("K1", 0, 3);
		tabs.updateTables();
		// The catalog is reloaded and the cache rebuilt before K1 is looked up with the category
		// the tab gave it.
		app.reloadCatalog();
		database.loadCache();
		assertEquals(MaterialType.PerimeterDependent, database.findMaterial("K1")._category);
		database.connect();
		assertEquals("K1", query("select CODE from ELEMENT where CATEGORY = 7"));
		// a row that cannot be written is reported; then nothing is written and the changes stay
		model(0).addNewRow();
		model(0).setValueAt("P2", 1, 3);
		model(0).setValueAt("P".repeat(65), 0, 3);
		List<String> shown = new ArrayList<String>();
		// updateRowsInDB rolls back the whole transaction when any checked row fails, so neither
		// row is written; exactly one message dialog with the OpFailed text is expected, answered
		// with OK.
		answer(((JDBCTablePanel) tabs.getComponentAt(0))::updateTable,
				d -> shown.add(all(d, JOptionPane.class).get(0).getMessage().toString()) ? OK : null);
		assertEquals(List.of(PTMessages.getString("OpFailed")), shown);
		assertEquals("P1", query("select CODE from ELEMENT where CATEGORY = 1"));
		// After a failed save the rows keep their in-memory changes, because the query is run
		// again only on success.
		assertEquals("P2", model(0).getValueAt(1, 3));
	}

	@Test
	void csvExportsImportBack() throws Exception {
		String prices = home.resolve("prices.csv").toString(), full = home.resolve("full.csv").toString();
		settings.carpentrySettings._firstCurrency = "EUR";
		// With EUR as the first currency, the prices file must start with that currency line.
		assertTrue(app.exportPrices(prices));
		assertTrue(app.exportText(full, true));
		assertEquals("CURRENCY IS,EUR", Files.readAllLines(Path.of(prices)).get(0));
		// Prices are zeroed and the currency switched, so the import must restore both: 30 for G1
		// and 12.5 for P1 in CODE order.
		app.resetElements("PRICE='0'");
		settings.carpentrySettings._firstCurrency = "RON";
		assertTrue(app.importPrices(prices));
		assertEquals("EUR", settings.carpentrySettings._firstCurrency);
		assertEquals("30 12.5", query("select PRICE from ELEMENT order by CODE"));
		// A category-6 row that the full file lacks; after the import with the flag set only G1
		// and P1 remain, and tab 6 is empty.
		sql("insert into ELEMENT (CATEGORY, CODE) values (6, 'X1')");
		// G1 with neither serial nor weight: two empty fields in a row
		Path csv = Path.of(full);
		// Empties the third and fourth fields of the G1 line only, e.g. "G1,x,a,b,rest" becomes
		// "G1,x,,,rest".
		Files.write(csv, Files.readAllLines(csv).stream().map(row -> row.replaceFirst("^(G1,[^,]*),[^,]*,[^,]*,", "$1,,,")).toList());
		assertTrue(app.importText(full, true));
		tabs.updateTables();
		assertEquals("G1 P1", query("select CODE from ELEMENT order by CODE"));
		// G1's price is still 30, so the blank fields did not shift the later columns.
		assertEquals("30", query("select PRICE from ELEMENT where CODE = 'G1'"));
		assertEquals(0, model(6).getRowCount());
		assertEquals("Frame", model(0).getValueAt(0, 4));
	}

	@Test
	void resetsAndEmptyDB() throws Exception {
		// P1 was seeded with 4 in IN_WAREHOUSE; after the reset, model column 10 must show 0.
		app.resetElements("IN_WAREHOUSE='0'");
		tabs.updateTables();
		assertEquals("0", model(0).getValueAt(0, 10).toString());
		app.clearElements();
		tabs.updateTables();
		assertEquals(0, model(0).getRowCount());
	}

	@Test
	void suppliesReport() throws Exception {
		database.rebuildCache();
		// Seeded values: P1 has 4 in IN_WAREHOUSE and G1 has 0; with argument 1 the report must
		// hold G1 but not P1.
		app.printSupplies(null);
		assertTrue(Files.readString(Path.of(settings.getHtmlTmpPath())).contains("P1"));
		app.printSupplies(Integer.valueOf(1));
		String report = Files.readString(Path.of(settings.getHtmlTmpPath()));
		assertTrue(report.contains("G1") && !report.contains("P1"));
	}

	@Test
	void configZipImportsOverTheOpenConfig() throws Exception {
		String zip = home.resolve("cfg.zip").toString();
		database.rebuildCache();
		// getParentDirName is expected to name the temporary config as the folder that holds the
		// script inside the zip.
		assertTrue(ZipPackager.zipDir(settings.getCurrConfigPath(null), zip));
		assertEquals(cfg.getFileName().toString(), ZipPackager.getParentDirName(zip, "carpentry.script"));
		app.clearElements();
		// The connection is closed while the unzip writes the files back over the open config, and
		// it is opened again afterwards.
		database.disconnect();
		assertTrue(ZipPackager.unzipFile(zip));
		database.connect();
		// After the switch, tab 0 shows P1 again and the cache finds G1, so the cleared rows came
		// back from the zip.
		tabs.changeConfig(cfg.getFileName().toString());
		assertEquals("P1", model(0).getValueAt(0, 3));
		assertEquals("G1", database.findMaterial("G1")._code);
	}

	@Test
	void dataKeptAfterRestart() throws Exception {
		app.reloadCatalog();
		// A new CatalogDatabase on the same settings, connected without loading a cache, must
		// still see both seeded rows.
		database = new CatalogDatabase(settings);
		database.connect();
		assertEquals("G1 P1", query("select CODE from ELEMENT order by CODE"));
	}
}

/*
 * Copies the Demo catalog script into a temporary directory, opens it with DBManager and shows
 * ELEMENT rows of category 1 in an editable JDBCTablePanel. Rows added to the model stay pending
 * until updateTable writes them, after which plain SQL queries read them back.
 */
package activeteam.ui.db;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import activeteam.toolkit.DBManager;

import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pending rows of the DB table panel reach table ELEMENT of a copy of the Demo catalog
 */
class JDBCTableModelTest {
	@TempDir
	Path dir;
	private DBManager db;
	private JDBCTablePanel panel;
	private JDBCTableModel model;

	@BeforeEach
	void open() throws Exception {
		Files.copy(Path.of("config/En/Demo/carpentry.script"), dir.resolve("carpentry.script"));
		db = new DBManager(dir.resolve("carpentry").toString());
		panel = new JDBCTablePanel(db.getConnection(), "select * from ELEMENT WHERE CATEGORY = 1 order by CODE;",
				new int[] {2, 1}, new String[] {"Code", "Name", "Range", "Weight", "Price", "Color", "Width", "Quantity"}, null, null, true);
		model = panel.getTableModel();
		// Column 2 is forced to 1 on new rows; the first test reads it back as CATEGORY 1.
		model.setForcedField(2, Integer.valueOf(1));
		panel.setEditable(true);
	}

	@AfterEach
	void close() throws Exception {
		db.shutdown();
	}

	private void addRow(String code) {
		panel.addNewRow();
		// Column 3 holds the code, and the new row is the last one, at getRowCount() - 1.
		model.setValueAt(code, model.getRowCount() - 1, 3);
	}

	@Test
	void pendingRowIsWrittenAndReadBack() throws Exception {
		addRow("P1");
		// Column 10 is read back from the database as IN_WAREHOUSE, here 7.
		model.setValueAt(BigInteger.valueOf(7), 0, 10);
		assertTrue(model.needUpdate());
		panel.updateTable();
		ResultSet rs = db.getConnection().createStatement().executeQuery("select CATEGORY, CODE, IN_WAREHOUSE from ELEMENT");
		assertTrue(rs.next());
		assertEquals("1 P1 7", rs.getInt(1) + " " + rs.getString(2) + " " + rs.getInt(3));
		assertEquals(1, model.getRowCount());
		// After the write, column 0 of the row reads null.
		assertNull(model.getValueAt(0, 0));
		assertEquals("P1", model.getValueAt(0, 3));
	}

	@Test
	void pagingAndDeletingRows() throws Exception {
		addRow("A");
		addRow("B");
		addRow("C");
		panel.updateTable();
		// With pages of two rows, previousElements shows A and B, and nextElements then shows C
		// alone with no page after it.
		model.setNoOfRows(2);
		model.previousElements();
		assertEquals(2, model.getRowCount());
		assertTrue(model.hasNext());
		model.nextElements();
		assertEquals("C", model.getValueAt(0, 3));
		assertFalse(model.hasNext());
		// The removed row leaves the view until showRemovedRows shows it marked; updateTable then
		// deletes it, and a count of 2 shows ELEMENT held no other rows.
		model.removeRow(0);
		assertEquals(0, model.getRowCount());
		model.showRemovedRows();
		assertTrue(model.isRowRemoved(0));
		panel.updateTable();
		ResultSet rs = db.getConnection().createStatement().executeQuery("select count(*) from ELEMENT");
		rs.next();
		assertEquals(2, rs.getInt(1));
	}
}

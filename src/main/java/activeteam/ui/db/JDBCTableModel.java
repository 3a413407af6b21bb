package activeteam.ui.db;

import activeteam.toolkit.LogWriter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/**
 * Table model over the result of a database query, read one page at a time.
 * Column 0 holds the check mark of a row's pending operation (null when there is none),
 * columns 1..N hold the query's columns. Changes are kept in memory until updateRowsInDB
 * writes the checked rows with INSERT, UPDATE or DELETE statements.
 */
public class JDBCTableModel extends AbstractTableModel {
	/**
	 * Constructor of the class
	 * @param conn - database connection
	 */
	public JDBCTableModel(Connection conn) {
		_conn = conn;
	}
	/**
	 * Runs a query and shows the rows of the current page
	 * @param query - the query
	 */
	public void executeNewQuery(String query) {
		int oldCount = _view.size();
		_query = query;
		_rows.clear();
		_showRemoved = false;
		_hasNext = false;
		try {
			Statement stmt = _conn.createStatement();
			ResultSet rs = stmt.executeQuery(query);
			readColumns(rs.getMetaData());
			for(int i = 0; i < _crtStartPos && rs.next(); i++)
				continue;
			while(rs.next()) {
				if(_noOfRows > 0 && _rows.size() == _noOfRows) {
					_hasNext = true;
					break;
				}
				Object[] data = new Object[_colNames.length];
				for(int c = 0; c < data.length; c++) {
					String value = rs.getString(c + 1);
					if(_isInt[c])
						data[c] = BigInteger.valueOf(rs.getLong(c + 1));
					else
						data[c] = value == null ? "" : value;
				}
				_rows.add(new Row(data, false));
			}
			stmt.close();
		}
		catch(SQLException e) {
			LogWriter.printLog(0, "Cannot run the query \"" + query + "\"!", e);
		}
		updateView(oldCount);
	}
	public int getColumnCount() {
		return _colNames.length + 1;
	}
	public String getColumnName(int col) {
		return col == 0 ? "#" : _colNames[col - 1];
	}
	public Class<?> getColumnClass(int col) {
		if(col == 0)
			return Boolean.class;
		return _isInt[col - 1] ? BigInteger.class : String.class;
	}
	public int getRowCount() {
		return _view.size();
	}
	public Object getValueAt(int row, int col) {
		Row r = _view.get(row);
		return col == 0 ? r.mark : r.data[col - 1];
	}
	/*
	 * The check mark is editable when the row has a pending operation,
	 * the data when the table is editable, the row is not removed and the column is not in the key
	 */
	public boolean isCellEditable(int row, int col) {
		Row r = _view.get(row);
		return col == 0 ? r.mark != null : _tableEditable && !r.removed && !_isKey[col - 1];
	}
	/*
	 * Sets a check mark, or a data value marking the row to be saved
	 */
	public void setValueAt(Object value, int row, int col) {
		Row r = _view.get(row);
		if(col == 0)
			r.mark = (Boolean) value;
		else if(value == null || value.equals(r.data[col - 1]))
			return;
		else {
			r.data[col - 1] = value;
			r.mark = Boolean.TRUE;
		}
		fireTableRowsUpdated(row, row);
	}
	/**
	 * Sets the number of rows on a page
	 * @param noOfRows - number of rows, 0 for all the rows
	 */
	public void setNoOfRows(int noOfRows) {
		_noOfRows = Math.max(noOfRows, 0);
	}
	public int getNoOfRows() {
		return _noOfRows;
	}
	/**
	 * Sets the position of the first row of the page
	 * @param pos - row position in the query result
	 */
	public void setCrtStartPos(int pos) {
		_crtStartPos = pos;
	}
	/**
	 * Shows the next page
	 */
	public void nextElements() {
		if(_hasNext)
			_crtStartPos += _noOfRows;
		executeNewQuery(_query);
	}
	/**
	 * Shows the previous page
	 */
	public void previousElements() {
		_crtStartPos = Math.max(0, _crtStartPos - _noOfRows);
		executeNewQuery(_query);
	}
	public boolean hasNext() {
		return _hasNext;
	}
	public boolean hasPrev() {
		return _crtStartPos > 0;
	}
	public void setTableEditable(boolean isEditable) {
		_tableEditable = isEditable;
	}
	/**
	 * Sets the value that every new row gets in a column
	 * @param col - column index
	 * @param value - the value; integers are kept as BigInteger
	 */
	public void setForcedField(int col, Object value) {
		_forcedFields.put(col, value instanceof Number ? BigInteger.valueOf(((Number) value).longValue()) : value);
	}
	/**
	 * Adds a new row, to be inserted, at the end of the table
	 */
	public void addNewRow() {
		Object[] data = new Object[_colNames.length];
		for(int c = 0; c < data.length; c++)
			data[c] = _defaults[c];
		for(Map.Entry<Integer, Object> field : _forcedFields.entrySet())
			data[field.getKey() - 1] = field.getValue();
		_rows.add(new Row(data, true));
		updateView(-1);
		fireTableRowsInserted(_view.size() - 1, _view.size() - 1);
	}
	/**
	 * Adds a copy of a row, to be inserted, after it
	 * @param row - row index
	 */
	public void duplicateRow(int row) {
		Row src = _view.get(row);
		_rows.add(_rows.indexOf(src) + 1, new Row(src.data.clone(), true));
		updateView(-1);
		fireTableRowsInserted(row + 1, row + 1);
	}
	/**
	 * Marks a row to be deleted; it is hidden unless the removed rows are shown
	 * @param row - row index
	 */
	public void removeRow(int row) {
		Row r = _view.get(row);
		r.removed = true;
		r.mark = Boolean.TRUE;
		updateView(-1);
		if(_showRemoved)
			fireTableRowsUpdated(row, row);
		else
			fireTableRowsDeleted(row, row);
	}
	public boolean isRowRemoved(int row) {
		return _view.get(row).removed;
	}
	/**
	 * Shows the removed rows
	 */
	public void showRemovedRows() {
		int oldCount = _view.size();
		_showRemoved = true;
		updateView(oldCount);
	}
	/**
	 * Places the rows with pending operations first
	 */
	public void sortByOperations() {
		sortRows(Comparator.comparing(r -> r.mark == null));
	}
	/**
	 * Sorts the rows by a column when its header is clicked; a second click reverses the order
	 * @param table - the table showing the model
	 */
	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			@SuppressWarnings("unchecked")
			public void mouseClicked(MouseEvent e) {
				final int col = table.convertColumnIndexToModel(table.getColumnModel().getColumnIndexAtX(e.getX()));
				if(col < 0)
					return;
				if(table.getCellEditor() != null)
					table.getCellEditor().stopCellEditing();
				if(col == 0) {
					sortByOperations();
					return;
				}
				_ascending = col != _sortCol || !_ascending;
				_sortCol = col;
				Comparator<Row> byCol = (r1, r2) -> ((Comparable<Object>) r1.data[col - 1]).compareTo(r2.data[col - 1]);
				sortRows(_ascending ? byCol : byCol.reversed());
			}
		});
	}
	/**
	 * @return true if there are rows checked to be saved
	 */
	public boolean needUpdate() {
		for(Row r : _rows) {
			if(Boolean.TRUE.equals(r.mark))
				return true;
		}
		return false;
	}
	/**
	 * Writes the checked rows to the database in one transaction, then runs the query again
	 * @return false if a row could not be saved; then nothing is written and the rows keep their changes
	 */
	public boolean updateRowsInDB() {
		int values = 0;
		boolean saved = true;
		for(boolean isKey : _isKey)
			values += isKey ? 0 : 1;
		try {
			_conn.setAutoCommit(false);
			for(Row r : _rows) {
				if(!Boolean.TRUE.equals(r.mark))
					continue;
				try {
					if(r.removed && !r.isNew)
						write("delete from " + _table + " where " + names(true, "=?", " and "), r, false);
					else if(!r.removed && r.isNew)
						write("insert into " + _table + " (" + names(false, "", ", ") + ") values (?" + ", ?".repeat(values - 1) + ")", r, true);
					else if(!r.removed)
						write("update " + _table + " set " + names(false, "=?", ", ") + " where " + names(true, "=?", " and "), r, true);
				}
				catch(SQLException e) {
					LogWriter.printLog(0, "Cannot save a row of " + _table + "!", e);
					saved = false;
				}
			}
			if(saved)
				_conn.commit();
			else
				_conn.rollback();
			_conn.setAutoCommit(true);
		}
		catch(SQLException e) {
			LogWriter.printLog(0, "Cannot save the rows of " + _table + "!", e);
			saved = false;
		}
		if(saved)
			executeNewQuery(_query);
		return saved;
	}
	/*
	 * Reads the column names, types and default values, the table name and its primary key
	 */
	private void readColumns(ResultSetMetaData meta) throws SQLException {
		int n = meta.getColumnCount();
		_colNames = new String[n];
		_isInt = new boolean[n];
		_isKey = new boolean[n];
		_defaults = new Object[n];
		List<String> keys = new ArrayList<String>();
		Map<String, String> defaults = new HashMap<String, String>();
		if(n > 0) {
			_table = meta.getTableName(1);
			ResultSet rs = _conn.getMetaData().getPrimaryKeys(null, meta.getSchemaName(1), _table);
			while(rs.next())
				keys.add(rs.getString("COLUMN_NAME"));
			rs.close();
			rs = _conn.getMetaData().getColumns(null, meta.getSchemaName(1), _table, null);
			while(rs.next())
				defaults.put(rs.getString("COLUMN_NAME"), rs.getString("COLUMN_DEF"));
			rs.close();
		}
		for(int c = 0; c < n; c++) {
			int type = meta.getColumnType(c + 1);
			_colNames[c] = meta.getColumnName(c + 1);
			_isInt[c] = type == Types.INTEGER || type == Types.SMALLINT || type == Types.TINYINT || type == Types.BIGINT;
			_isKey[c] = keys.contains(_colNames[c]);
			String def = defaults.get(_colNames[c]);
			if(_isInt[c])
				_defaults[c] = def != null && def.matches("-?\\d+") ? new BigInteger(def) : BigInteger.ZERO;
			else
				_defaults[c] = def != null && def.startsWith("'") ? def.substring(1, def.length() - 1).replace("''", "'") : "";
		}
	}
	/*
	 * Runs a statement with the row's values (all but the key) followed by its key
	 */
	private void write(String sql, Row r, boolean withValues) throws SQLException {
		PreparedStatement stmt = _conn.prepareStatement(sql);
		int p = 1;
		for(int c = 0; withValues && c < r.data.length; c++) {
			if(!_isKey[c])
				stmt.setObject(p++, r.data[c]);
		}
		for(int c = 0; !r.isNew && c < r.data.length; c++) {
			if(_isKey[c])
				stmt.setObject(p++, r.data[c]);
		}
		stmt.executeUpdate();
		stmt.close();
	}
	/*
	 * Joins the names of the key (or of the other) columns, each followed by a suffix
	 */
	private String names(boolean key, String suffix, String separator) {
		StringBuilder names = new StringBuilder();
		for(int c = 0; c < _colNames.length; c++) {
			if(_isKey[c] != key)
				continue;
			if(names.length() > 0)
				names.append(separator);
			names.append(_colNames[c]).append(suffix);
		}
		return names.toString();
	}
	private void sortRows(Comparator<Row> comparator) {
		_rows.sort(comparator);
		updateView(_view.size());
	}
	/*
	 * Rebuilds the list of shown rows; with an old row count it tells the listeners that the data changed
	 */
	private void updateView(int oldCount) {
		_view.clear();
		for(Row r : _rows) {
			if(_showRemoved || !r.removed)
				_view.add(r);
		}
		if(oldCount < 0)
			return;
		if(!_view.isEmpty())
			fireTableDataChanged();
		else if(oldCount > 0)
			fireTableRowsDeleted(0, oldCount - 1);
	}
	/* A table row: the column values, the check mark and the pending operation */
	private static class Row {
		Row(Object[] data, boolean isNew) {
			this.data = data;
			this.isNew = isNew;
			mark = isNew ? Boolean.TRUE : null;
		}
		Object[] data;
		Boolean mark;
		boolean removed = false;
		boolean isNew;
	}
	/* Database connection */
	private Connection _conn = null;
	private String _query = null;
	/* Table name, columns names, integer and key columns */
	private String _table = null;
	private String[] _colNames = new String[0];
	private boolean[] _isInt = new boolean[0];
	private boolean[] _isKey = new boolean[0];
	/* Values of the columns in a new row: the database defaults */
	private Object[] _defaults = new Object[0];
	/* Rows of the page and the shown rows */
	private List<Row> _rows = new ArrayList<Row>();
	private List<Row> _view = new ArrayList<Row>();
	/* Paging */
	private int _noOfRows = 0;
	private int _crtStartPos = 0;
	private boolean _hasNext = false;
	/* State */
	private boolean _tableEditable = false;
	private boolean _showRemoved = false;
	private Map<Integer, Object> _forcedFields = new HashMap<Integer, Object>();
	/* Header sort */
	private int _sortCol = -1;
	private boolean _ascending = true;
	private static final long serialVersionUID = 42L;
}

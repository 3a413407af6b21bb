package activeteam.ui.db;

import activeteam.local.PTMessages;
import activeteam.ui.IntegerTextField;
import activeteam.ui.controls.ActiveButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigInteger;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Class to implement the DB tables panel. The panel includes buttons to add, delete,
 * duplicate and sort rows, to show removed rows, to access the next/previous page,
 * to save the changes and to set the number of rows on a page.
 * Optionally a data panel with a text field for each table field is shown.
 */
public class JDBCTablePanel extends JPanel implements ActionListener, TableModelListener, ListSelectionListener {
	/**
	 * Constructor of the class. Creates the table object and her data model, places the 
	 * table into a scroll pane and adds the toolbar buttons and the optional data panel
 	 * @param conn - Database connection
 	 * @param query - Database query that was set for the corresponding tables
	 * @param vDelCols - an array of columns indexes that will not be included when the data from the
	 * 					 DBase be mapped to the Table
	 * @param vFields - DB table fields names
	 * @param vSizes - DB table fields' width in percents
	 * @param vTooltips - DB table fields' tooltips
	 * @param hasDataPanel - whether the data panel with the text fields is shown
     */	
	public JDBCTablePanel(Connection conn, String query, int[] vDelCols, String[] vFields, int[] vSizes, String[] vTooltips, boolean hasDataPanel) {
		_vFields = vFields;
		/* Create the table model and his columns */
		createTable(conn, query, 0, vDelCols, vSizes, vTooltips);
		/* Track changes */
		_model.addTableModelListener(this);
		/* Track selections */
		ListSelectionModel rowSM = _tableView.getSelectionModel();
        rowSM.addListSelectionListener(this);
		/* Place the table and buttons into panels */
		JPanel tablePanel = new JPanel(new BorderLayout());
		JScrollPane scrollpane = new JScrollPane(_tableView);
		scrollpane.setPreferredSize(new Dimension(500, 400));
		// Set buttons to be active
		_addBtn.addActionListener(this);
		_dupBtn.addActionListener(this);
		_delBtn.addActionListener(this);
		_showBtn.addActionListener(this);
		_sortBtn.addActionListener(this);
		_prevBtn.addActionListener(this);
		_updateBtn.addActionListener(this);
		_nextBtn.addActionListener(this);
		// Panels to organize table toolbar
		JPanel toolBarPanel = new JPanel(new GridLayout(2, 1));
		_editToolBarPanel = new JPanel(new GridLayout(1, 5));
		JPanel navSaveToolBarPanel = new JPanel(new GridLayout(1, 3));
		// Add buttons to panels
		_editToolBarPanel.add(_addBtn);
		_editToolBarPanel.add(_delBtn);
		_editToolBarPanel.add(_showBtn);
		_editToolBarPanel.add(_sortBtn);
		_editToolBarPanel.add(_dupBtn);
		navSaveToolBarPanel.add(_prevBtn);
		navSaveToolBarPanel.add(_updateBtn);
		navSaveToolBarPanel.add(_nextBtn);
		toolBarPanel.add(_editToolBarPanel);
		toolBarPanel.add(navSaveToolBarPanel);
		// Disable navigation buttons if there are no more rows
		if(!_model.hasNext())
			_nextBtn.setEnabled(false);
		if(!_model.hasPrev())
			_prevBtn.setEnabled(false);
		// Organize Table panel
		setLayout(new BorderLayout());
		// Add panels to the newly created panel
		tablePanel.add(scrollpane, BorderLayout.CENTER);
		tablePanel.add(toolBarPanel, BorderLayout.SOUTH);
		add(tablePanel, BorderLayout.CENTER);
		/* Set the data panel associated with the selected table */
		JLabel[] vLabels = new JLabel[_vFields.length];
		// Create fields labels
		for(int i = 0; i < _vFields.length; i++)
			vLabels[i] = new JLabel(_vFields[i]);
		// Create tabular text fields
		if(hasDataPanel) {
			JPanel editPanel = new JPanel(new BorderLayout());
			JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			_vTextFields = new JTextField[_vFields.length];
			for(int i = 0; i < _vFields.length; i++) {
				if(_tableView.getColumnClass(i + 1) == BigInteger.class)
					_vTextFields[i] = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
				else
					_vTextFields[i] = new JTextField(IntegerTextField.MAX_LEN);
				_vTextFields[i].setEditable(false);
				_vTextFields[i].addActionListener(this);
				_vTextFields[i].addFocusListener(new FocusAdapter() {
					public void focusLost(FocusEvent e) {
						if(_selRow < 0)
							return;
						fireNoTableChanged = true;
						Object obj = null;
						for(int i = 0; i < _vTextFields.length; i++) {
							obj = _tableView.getValueAt(_selRow, i + 1);
							if(_vTextFields[i].getText().compareTo(obj.toString()) != 0) {
								if(obj instanceof Number) {
									String val = _vTextFields[i].getText();
									try {
										_tableView.setValueAt(new BigInteger(val), _selRow, i + 1);
									}
									catch(NumberFormatException ex) {
										_vTextFields[i].setText(obj.toString());
									}
								}
								else if(obj instanceof String)
									_tableView.setValueAt(_vTextFields[i].getText(), _selRow, i + 1);
							}
						}
						fireNoTableChanged = false;
					}
				});
			}
			JPanel northPanel = new JPanel(new GridLayout(vLabels.length, 1));
			// Organize labels and textboxes
			for(int i = 0; i < _vFields.length; i++) {
				JPanel elementPanel = new JPanel(new BorderLayout());
				elementPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));
				elementPanel.add(vLabels[i], BorderLayout.NORTH);
				elementPanel.add(_vTextFields[i], BorderLayout.CENTER);
				northPanel.add(elementPanel);
			}
			_vTextFields[_vFields.length - 1].setNextFocusableComponent(_vTextFields[0]);
			editPanel.add(northPanel, BorderLayout.NORTH);
			// Add set number of operations labels and button
			southPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			southPanel.add(new JLabel(PTMessages.getString("Rows")));//$NON-NLS-1$
			_rowsTextField = new IntegerTextField(_model.getNoOfRows() + "", 2, 2);//$NON-NLS-1$
			southPanel.add(_rowsTextField);
			_setNoOfRowsBtn.addActionListener(this);
			southPanel.add(_setNoOfRowsBtn);
			editPanel.add(southPanel, BorderLayout.SOUTH);
			// Add to panel
			add(editPanel, BorderLayout.WEST);
			if(_vTextFields.length != 0 && _vTextFields[0].isEditable()) {
				_vTextFields[0].requestFocus();
				_vTextFields[0].selectAll();
			}
		}
		if(_tableView.getRowCount() > 0)
			_tableView.setRowSelectionInterval(0, 0);
	}
	/**
	 * Sets the table to be editable or not and depending on it set the visibility of
	 * the editing toolbar and the save button
	 * @param isEditable - set table to be visible and editable or not
	 */
	public void setEditable(boolean isEditable) {
		_editToolBarPanel.setVisible(isEditable);
		_updateBtn.setVisible(isEditable);
		_model.setTableEditable(isEditable);
	}
	/**
	 * Catch actions performed by the user on the buttons
	 * @param e - Action performed
	 */
	public void actionPerformed(ActionEvent e) {
		// If there is a cell being edited, terminate the editing (save last data edited)
		if(_tableView.getCellEditor() != null)
			_tableView.getCellEditor().stopCellEditing();
		// Check all the buttons
		if(_addBtn == e.getSource())					// New row to add
			addNewRow();
		else if(_dupBtn == e.getSource())				// Duplicate row
			dupRow();
		else if(_delBtn == e.getSource())				// Row to be deleted
			delRow();
		else if(_showBtn == e.getSource())				// Show previous removed rows
			addShowRemovedRows();
		else if(_sortBtn == e.getSource())				// Sort by operations
			sortTableByOperations();
		else if(_prevBtn == e.getSource())				// Prev button pressed
			prevRows();
		else if(_updateBtn == e.getSource())			// Save button pressed
			updateTable();
		else if(_nextBtn == e.getSource())				// Next button pressed
			nextRows();
		else if(_setNoOfRowsBtn == e.getSource())		// NoOfRows button pressed 
			setNoOfRows();
		else if(_vTextFields != null && _vTextFields[_vTextFields.length - 1] == e.getSource())	// Last field, go to Save button
			_updateBtn.requestFocus();
		else if(_vTextFields != null) {						// Jump to the next text field
			for(int i = 0; i < _vTextFields.length - 1; i++) {
				if(_vTextFields[i] == e.getSource()) {
					_vTextFields[i + 1].requestFocus();
					_vTextFields[i + 1].selectAll();
				}
			}
		}
	}
	/**
	 * Add a new row to the table
	 */
	public void addNewRow() {
		_tableView.addNewRow();
		// Set the focus on first editable text field
		if(_vTextFields != null) {
			_vTextFields[0].requestFocus();
			_vTextFields[0].selectAll();
		}
	}
	/**
	 * Duplicate seleceted row from the table
	 */
	public void dupRow() {
		_tableView.duplicateSelectedRow();
		// Set the focus on first editable text field
		if(_vTextFields != null) {
			_vTextFields[0].requestFocus();
			_vTextFields[0].selectAll();
		}
	}
	/**
	 * Delete the selected row from the table
	 */
	public void delRow() {
		_selRow = -1;
		_tableView.removeSelectedRow();
		if(_vTextFields != null && _tableView.getRowCount() == 0) {
			for(int i = 0; i < _vTextFields.length; i++) {
				_vTextFields[i].setText("");//$NON-NLS-1$
				_vTextFields[i].setEditable(false);
			}
		}
	}
	/**
	 * Show the removed rows in the table
	 */
	public void addShowRemovedRows() {
		_model.showRemovedRows();
	}
	/**
	 * Update the DB table with the information displayed on the table view
	 */
	public void updateTable() {
		// Update model changes in the DB table
		if(!_model.updateRowsInDB())
			JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);//$NON-NLS-1$ //$NON-NLS-2$
		if(_tableView.getRowCount() > 0) {
			_tableView.setRowSelectionInterval(0, 0);
		}
		else if(_vTextFields != null) {
			for(int i = 0; i < _vTextFields.length; i++) {
				_vTextFields[i].setText("");//$NON-NLS-1$
				_vTextFields[i].setEditable(false);
			}
		}
		if(!_model.hasNext())							// Next button has to be false
			_nextBtn.setEnabled(false);
		else
			_nextBtn.setEnabled(true);
		if(!_model.hasPrev())							// Prev button has to be false
			_prevBtn.setEnabled(false);
		else
			_prevBtn.setEnabled(true);
	}
	/**
	 * Sorts the table by operations
	 */
	public void sortTableByOperations() {
		_model.sortByOperations();
		if(_tableView.getRowCount() > 0) {
			_tableView.setRowSelectionInterval(0, 0);
			_selRow = 0;
		}
	}
	/**
	 * Goto next set of operations
	 */
	public void nextRows() {
		nextRows(true);
	}
	/**
	 * Goto previous set of operations
	 */
	public void prevRows() {
		nextRows(false);
	}
	private void nextRows(boolean next) {
		if(_model.needUpdate()) {
			int n = JOptionPane.showConfirmDialog(this, PTMessages.getString("WantTo"), PTMessages.getString("Attention"), JOptionPane.YES_NO_CANCEL_OPTION);//$NON-NLS-1$ //$NON-NLS-2$
			if(n == JOptionPane.YES_OPTION)
				updateTable();
			else if(n == JOptionPane.CANCEL_OPTION)
				return;
		}
		if(next)
			_model.nextElements();
		else
			_model.previousElements();
		if(_model.hasPrev() == next)				// If model has no previous values set false
			_prevBtn.setEnabled(next);
		if(_model.hasNext() != next)				// If model has no next values
			_nextBtn.setEnabled(!next);
		if(_tableView.getRowCount() > 0)
			_tableView.setRowSelectionInterval(0, 0);
	}
	/**
	 * Sets the number of operations dispalyed on the task data table
	 */
	public void setNoOfRows() {
		if(_model.needUpdate()) {
			int n = JOptionPane.showConfirmDialog(this, PTMessages.getString("WantTo"), PTMessages.getString("Attention"), JOptionPane.YES_NO_CANCEL_OPTION);//$NON-NLS-1$ //$NON-NLS-2$
			if(n == JOptionPane.YES_OPTION)
				updateTable();
			else if(n == JOptionPane.CANCEL_OPTION)
				return;
		}
		String strVal = _rowsTextField.getText();
		if(strVal == null)
			return;
		int nrRows = 0;
		try { nrRows = Integer.parseInt(strVal); }
		catch(Exception e) { nrRows = 0; }
		_model.setNoOfRows(nrRows);
		_model.setCrtStartPos(0);
		_model.previousElements();
		if(!_model.hasNext())						// Next if model has no other elements
			_nextBtn.setEnabled(false);
		else
			_nextBtn.setEnabled(true);
		_prevBtn.setEnabled(false);					// Prev always false
		if(_tableView.getRowCount() > 0) {
			_tableView.setRowSelectionInterval(0, 0);
			_selRow = 0;
		}
	}
	/*
	 * Creates a table and his data model based on the provided database query string
	 */
	private void createTable(Connection conn, String query, int noOfRows, int[] vDelCols, int[] vSizes, String[] vTooltips) {
		/* Set the table model */
 		_model = new JDBCTableModel(conn);
 		_model.setNoOfRows(noOfRows);
 		_model.executeNewQuery(query);
 		/* Create a new view */
		_tableView = new JDBCTable(_model);
 		/* Delete unwanted columns */
 		_tableView.removeColumns(vDelCols);
 		/* Set the columns names */
 		_tableView.setColumnsNames(_vFields);
 		/* Set columns sizes */
 		_tableView.setColumnsSizes(vSizes);
 		/* Tooltips */
 		_tableView.setElementTooltips(vTooltips);
 		/* Sort columns */
		_model.addMouseListenerToHeaderInTable(_tableView);
		/* Set tooltips */
		_tableView.setTooltips();
	}
	/*
	 * Listener for the table model changes.
	 * If the user changes the data directly in table's cells, the listener will update all
	 * the corresponding information on the left status data tab
	 */
	public void tableChanged(TableModelEvent e) {
		if(fireNoTableChanged)
			return;
		int firstRow = e.getFirstRow();
		if((e.getType() == TableModelEvent.UPDATE) && (_vTextFields != null) && (firstRow != -1)) {
			for(int i = 0; i < _vTextFields.length; i++) {
				_vTextFields[i].setEditable(!_model.isRowRemoved(firstRow));
				_vTextFields[i].setText(String.valueOf(_tableView.getValueAt(firstRow, i + 1)));
			}
		}
	}
	/*
	 * Listener used to catch changes in the selected row by the user
	 */
	public void valueChanged(ListSelectionEvent e) {
        if (e.getValueIsAdjusting())
            return;
        ListSelectionModel lsm = (ListSelectionModel) e.getSource();
        if (!lsm.isSelectionEmpty()) {
        	int nSelRow = lsm.getMinSelectionIndex();
            if(_vTextFields != null) {
            	for(int i = 0; i < _vTextFields.length; i++) {
            		_vTextFields[i].setEditable(!_model.isRowRemoved(nSelRow));
            		_vTextFields[i].setText(String.valueOf(_tableView.getValueAt(nSelRow, i + 1)));
            	}
            }
        }
        _selRow = _tableView.getSelectedRow();
	}
	/**
	 * Returns the model that associated with the visual table (Table's model)
	 * @return - table's model
	 */
	public JDBCTableModel getTableModel() {
		return _model;
	}
	/* Table visual component */
	private JDBCTable _tableView = null;
	/* Table model data */
	private JDBCTableModel _model = null;
	/* Flag to allow or not to automatically change the table panel view based on the model selection */
	private boolean fireNoTableChanged = false;
	/* DB Table's fields */
	private String[] _vFields = null;
	/* Tabular text fields */
	private JTextField[] _vTextFields = null;
	/* Number of rows setting field */
	private JTextField _rowsTextField = null;
	private JButton _setNoOfRowsBtn = new JButton(PTMessages.getString("Set"));//$NON-NLS-1$
	/* Table editing toolbar */
	private JPanel _editToolBarPanel = null;
	/* Task editing buttons */
	private ActiveButton _addBtn = new ActiveButton("newElem.gif", PTMessages.getString("Add"));	//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _dupBtn = new ActiveButton("elemDup.gif", PTMessages.getString("Dup"));	//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _delBtn = new ActiveButton("del.gif", PTMessages.getString("Del"));		//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _showBtn = new ActiveButton("show.gif", PTMessages.getString("Show"));		//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _sortBtn = new ActiveButton("sort.gif", PTMessages.getString("Sort"));	//$NON-NLS-1$ //$NON-NLS-2$
	/* Scrolling buttons */
	private ActiveButton _prevBtn = new ActiveButton("elemDown.gif", PTMessages.getString("Prev"));//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _updateBtn = new ActiveButton("save.gif", PTMessages.getString("Save"));	//$NON-NLS-1$ //$NON-NLS-2$
	private ActiveButton _nextBtn = new ActiveButton("elemUp.gif", PTMessages.getString("Next"));	//$NON-NLS-1$ //$NON-NLS-2$
	// Selected row
	private int _selRow = -1;
	private static final long serialVersionUID = 42L;
}

package activeteam.ui.db;

import activeteam.local.PTMessages;
import activeteam.ui.IntegerTextField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.math.BigInteger;

import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Table view for the data of a DB table model
 */
public class JDBCTable extends JTable {
	/**
	 * Constructor of the class. Saves a reference to the DB table model
	 *  and sets up the columns and the selection mode
	 */
	public JDBCTable(JDBCTableModel model) {
		super(model);
		_model = model;
		/* Select model */
     	setColumnSelectionAllowed(false);
		// Starts at 1 because column 0 is the check mark column, sized separately below.
		for(int i = 1; i < getColumnCount(); i++) {
			columnModel.getColumn(i).setMinWidth(MIN_CELL_WIDTH);
		}
		/* Set check mark column properties */
    	columnModel.getColumn(0).setPreferredWidth(CKCELL_WIDTH);
		columnModel.getColumn(0).setMaxWidth(CKCELL_WIDTH);
		columnModel.getColumn(0).setResizable(false);
		columnModel.getColumn(0).setHeaderValue("#");
		/* Select one row at a time */
		this.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setupIntegerEditor();
	}
	/**
	 * Sets the columns preferred widths
	 * @param vSizes - vector of sizes in percent
	 */
	public void setColumnsSizes(int[] vSizes) {
		// Check if sizes vector is not null
		if(vSizes == null)
			return;
		// vSizes[0] sizes view column 1 because column 0 is the fixed check mark column. Widths
		// come from 96 percent of TABLE_WIDTH with integer division. For example, 500 * 96 / 100 =
		// 480, and a 25 percent entry gives 480 * 25 / 100 = 120.
		for(int i = 1; i < getColumnCount() && i <= vSizes.length; i++)
			columnModel.getColumn(i).setPreferredWidth(TABLE_WIDTH * 96 / 100 * vSizes[i - 1] / 100);
	}
	/**
	 * Sets the column headers names
	 * @param vNames - vector of names
	 */
	public void setColumnsNames(String[] vNames) {
		// Check if names vector is not null
		if(vNames == null)
			return;
		for(int i = 1; i < getColumnCount() && i <= vNames.length; i++) {
			// Same offset as the sizes: vNames[0] names view column 1, and column 0 keeps its "#"
			// header.
			columnModel.getColumn(i).setHeaderValue(vNames[i - 1]);
		}
	}
	/**
	 * Sets the column tooltips
	 * @param vTooltips - vector of tooltips
	 */
	public void setElementTooltips(String[] vTooltips) {
		_vTooltips = vTooltips;
	}
	/**
	 * Remove columns indicated by the vCols vector
	 * @param vCols - columns indexes
	 */
	public void removeColumns(int[] vCols) {
		// Check if columns vector is not null
		if(vCols == null)
			return;
		for(int i = 0; i < vCols.length; i++) {
			// The bound is rechecked against the current count, which shrinks after each removal,
			// so later indices refer to positions after earlier removals. For example, {1, 2} on
			// columns 0..4 removes the original columns 1 and 3.
			if(vCols[i] < getColumnCount())
				removeColumn(vCols[i]);
		}
	}
	/*
	 * Renders the cells in different colors based on their corresponding row
	 * check mark value and state:
	 * 1. If the correspoding row was not select to be deleted or updated than the
	 *    cell color is white
	 * 2. If the row was deleted and his check mark was set, than the cells will be violet
	 */ 
	public TableCellRenderer getCellRenderer(int row, int column) {
		int col = -1;
		Object value = getValueAt(row, column);
		// A null cell gets a plain renderer with no state colour.
		if(value == null)
			return new DefaultTableCellRenderer();
		// Boolean cells keep JTable's default check box renderer.
		if(value instanceof Boolean)
			return super.getCellRenderer(row, column);
		// col is -1 so col + 1 reads model column 0, the check mark column, whatever view column
		// is being rendered. Every cell of a row therefore takes its colour from that row's check
		// mark and removed state.
		Boolean isChecked = (Boolean) _model.getValueAt(row, col + 1);
		if(_model.isRowRemoved(row) && isChecked) {
			DefaultTableCellRenderer specialRenderer = new DefaultTableCellRenderer();
			specialRenderer.setBackground(SAVE_DEL_COLOR);
			return specialRenderer;
		}
		else if(_model.isRowRemoved(row) && !isChecked) {
			DefaultTableCellRenderer specialRenderer = new DefaultTableCellRenderer();
			specialRenderer.setBackground(SAVE_NOT_DEL_COLOR);
			return specialRenderer;
		}
		else if(isChecked != null && isChecked) {
			DefaultTableCellRenderer specialRenderer = new DefaultTableCellRenderer();
			specialRenderer.setBackground(SAVE_COLOR);
			return specialRenderer;
		}
		else if(isChecked != null) {
			DefaultTableCellRenderer specialRenderer = new DefaultTableCellRenderer();
			specialRenderer.setBackground(SAVE_NOT_COLOR);
			return specialRenderer;
		}
		else {
			DefaultTableCellRenderer specialRenderer = new DefaultTableCellRenderer();
			specialRenderer.setBackground(BG_COLOR);
			return specialRenderer;
		}
	}
	/*
	 * Sets the cell tooltips: check mark state for the first column,
	 * the element tooltips for the other columns
	 */
	public Component prepareRenderer(TableCellRenderer renderer, int rowIndex, int vColIndex) {
        Component c =  super.prepareRenderer(renderer, rowIndex, vColIndex);
        if (c instanceof JComponent) {
            JComponent jc = (JComponent)c;
            if(vColIndex == 0) {
            	Object obj = _model.getValueAt(rowIndex, vColIndex);
            	if(obj != null && (Boolean) obj)
            		jc.setToolTipText(PTMessages.getString("RowUpdate"));//$NON-NLS-1$
            	else if(obj != null)
            		jc.setToolTipText(PTMessages.getString("NoRowUpdate"));//$NON-NLS-1$
            	else
            		jc.setToolTipText(PTMessages.getString("Click2Edit"));//$NON-NLS-1$
            }
            else {
            	// Column 0 is handled above, so the array is offset by one. The length check keeps
            	// vColIndex - 1 inside the array.
            	if(_vTooltips != null && _vTooltips.length >= vColIndex)
            		jc.setToolTipText(_vTooltips[vColIndex - 1]);
            }
        }
        return c;
    }
	/*
	 * Sets tooltip, font and cursor of text field editors
	 */
	public TableCellEditor getCellEditor(int row, int column) {
		TableCellEditor cellEditor = super.getCellEditor(row, column);
		Component editor = cellEditor.getTableCellEditorComponent(this, null, true, row, column);
		if(editor instanceof JTextField) {
			JTextField editorAux = (JTextField) editor;
			editorAux.setToolTipText(PTMessages.getString("ClickUpdate"));//$NON-NLS-1$
			editorAux.setFont(new Font("SansSerif", Font.PLAIN, 12));
			editorAux.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
		}
		return cellEditor;
	}
	/**
	 * Remove a column indicated by the vColIndex
	 * @param vColIndex - index of the column to be removed
	 */
	public void removeColumn(int vColIndex) {
		// Committing any active edit first writes the pending value into the model before column
		// or row positions shift.
		if(getCellEditor() != null)
			getCellEditor().stopCellEditing();
		removeColumn(columnModel.getColumn(vColIndex));
	}
	/**
	 * Delete a selected row from the table
	 */
	public void removeSelectedRow() {
		if(getCellEditor() != null)
			getCellEditor().stopCellEditing();
		int index = getSelectedRow();
		if(index >= 0) {
			_model.removeRow(index);
			if(_model.getRowCount() != 0) {
				index = Math.min(index, _model.getRowCount() - 1);
				// In SINGLE_SELECTION mode this replaces the selection. After removing the last
				// row the previous one is selected instead. For example, removing index 4 of 5
				// rows selects index 3.
				addRowSelectionInterval(index, index);
			}
		}
	}
	/**
	 * Duplicate selected row from the table
	 */
	public void duplicateSelectedRow() {
		if(getCellEditor() != null)
			getCellEditor().stopCellEditing();
		int index = getSelectedRow();
		if(index >= 0) {
			_model.duplicateRow(index);
			// Selects the row right after the source row.
			addRowSelectionInterval(index + 1, index + 1);
		}
	}
	/**
	 * Add a new row to the table
	 */
	public void addNewRow() {
		if(getCellEditor() != null)
			getCellEditor().stopCellEditing();
		_model.addNewRow();
		// Selects and centres the last row.
		addRowSelectionInterval(getRowCount() - 1, getRowCount() - 1);
		scrollToCenter(getRowCount() - 1, 0);
	}
	/*
	 * Scrolls the view so that the given cell is in the center
	 */
	public void scrollToCenter(int rowIndex, int vColIndex) {
	    // Scrolling only works when the table sits directly in a viewport, as inside a
	    // JScrollPane.
	    if (!(getParent() instanceof JViewport)) {
	      return;
	    }
	    JViewport viewport = (JViewport)getParent();
	    // This rectangle is relative to the table where the
	    // northwest corner of cell (0,0) is always (0,0).
	    Rectangle rect = getCellRect(rowIndex, vColIndex, true);
	    // The location of the view relative to the table
	    Rectangle viewRect = viewport.getViewRect();
	    // Translate the cell location so that it is relative
	    // to the view, assuming the northwest corner of the
	    // view is (0,0)
	    rect.setLocation(rect.x-viewRect.x, rect.y-viewRect.y);
	    // Calculate location of rect if it were at the center of view
	    int centerX = (viewRect.width-rect.width)/2;
	    int centerY = (viewRect.height-rect.height)/2;
	    // Fake the location of the cell so that scrollRectToVisible
	    // will move the cell to the center
	    if (rect.x < centerX) {
	      // Negating the offset pushes the rectangle past the view edge on the side the cell lies.
	      // scrollRectToVisible then scrolls far enough to leave the cell centred.
	      centerX = -centerX;
	    }
	    if (rect.y < centerY) {
	      centerY = -centerY;
	    }
	    rect.translate(centerX, centerY);
	    // Scroll the area into view.
	    viewport.scrollRectToVisible(rect);
	 }
	/*
	 * Sets the column header tooltips
	 */
	public void setTooltips() {
		ColHeaderToolTips tips = new ColHeaderToolTips();
	    // Set up tool tips for column headers.
	    TableColumn col = getColumnModel().getColumn(0);
	    for (int c = 0; c < getColumnCount(); c++) {
	      col = getColumnModel().getColumn(c);
	      // The tooltip uses the header text at call time, so it should come after
	      // setColumnsNames.
	      tips.setToolTip(col, PTMessages.getString("SortBy") + col.getHeaderValue());
	    }
	    JTableHeader header = getTableHeader();
	    // Each call adds another listener to the header.
	    header.addMouseMotionListener(tips);
	}
	private void setupIntegerEditor() {
		final IntegerTextField integerField = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
		integerField.setHorizontalAlignment(SwingConstants.RIGHT);
	    DefaultCellEditor integerEditor = new DefaultCellEditor(integerField) {
			private static final long serialVersionUID = 42L;
			public Object getCellEditorValue() {
	        	// BigInteger parses the decimal text and throws NumberFormatException on empty or
	        	// non-numeric text.
	        	return new BigInteger(integerField.getText());
	        }
	    };
	    // Only columns whose class is BigInteger use this editor.
	    setDefaultEditor(BigInteger.class, integerEditor);
	}
	/* Table model data */
	private JDBCTableModel _model = null;
	// Tooltips array
	private String[] _vTooltips = null;
	/* Table properties */
	public final static int TABLE_WIDTH = 500;
	public final static int TABLE_HEIGHT = 200;
	private final static Color SAVE_DEL_COLOR = new Color(214, 102, 219);
	private final static Color SAVE_NOT_DEL_COLOR = new Color(177, 138, 183);
	private final static Color SAVE_COLOR = new Color(255, 221, 233);
	private final static Color SAVE_NOT_COLOR = new Color(218, 218, 218);
	private final static Color BG_COLOR = new Color(255, 255, 255);
	private final static int MIN_CELL_WIDTH = 50;
	private final static int CKCELL_WIDTH = 20;
	private static final long serialVersionUID = 42L;
}

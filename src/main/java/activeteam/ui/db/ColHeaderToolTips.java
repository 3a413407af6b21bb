package activeteam.ui.db;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.HashMap;
import java.util.Map;

import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows a tool tip for each column of a table header
 */
public class ColHeaderToolTips extends MouseMotionAdapter {
	/**
	 * Sets the tool tip of a column; a null tip removes it
	 * @param col - table column
	 * @param tooltip - tool tip text
	 */
	public void setToolTip(TableColumn col, String tooltip) {
		if(tooltip == null)
			_tips.remove(col);
		else
			_tips.put(col, tooltip);
	}
	/*
	 * Changes the header tool tip when the mouse enters another column
	 */
	public void mouseMoved(MouseEvent e) {
		JTableHeader header = (JTableHeader) e.getSource();
		TableColumnModel colModel = header.getColumnModel();
		// Outside every column the index is -1 and col stays null; _tips.get(null) then returns
		// null and clears the tip.
		int vColIndex = colModel.getColumnIndexAtX(e.getX());
		TableColumn col = vColIndex >= 0 ? colModel.getColumn(vColIndex) : null;
		// The tip is set only on entering a different column, not on every mouse move.
		if(col != _curCol) {
			header.setToolTipText(_tips.get(col));
			_curCol = col;
		}
	}
	/* Column under the mouse */
	private TableColumn _curCol = null;
	/* Tool tips by column */
	private Map<TableColumn, String> _tips = new HashMap<TableColumn, String>();
}

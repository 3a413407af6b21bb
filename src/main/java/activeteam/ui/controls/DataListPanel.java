package activeteam.ui.controls;

import activeteam.core.IListItem;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * List of IListItem objects with an edit tool bar. The list shown is the
 * caller's own LinkedList: adding, deleting and moving change it in place.
 * Modes: 1 = delete only; 2 = new, delete, properties, up, down;
 * 3 = new, duplicate, delete, rename.
 */
public class DataListPanel extends JPanel
	implements ListSelectionListener, ActionListener {
	protected JList _list = null;
	protected LinkedList _dataList = null;
	protected IListItem _currSelData = null;

	/**
	 * _model mirrors _dataList index for index. Every edit changes both at the same index.
	 */
	private DefaultListModel _model = new DefaultListModel();
	private JToolBar _toolBar = new JToolBar();
	private JButton _newBtn = null;
	private JButton _dupBtn = null;
	private JButton _delBtn = null;
	private JButton _propBtn = null;
	private JButton _upBtn = null;
	private JButton _downBtn = null;

	/**
	 * A null dataList starts empty.
	 */
	public DataListPanel(LinkedList dataList, int mode) {
		super(new BorderLayout());
		_list = new JList(_model);
		_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_list.addListSelectionListener(this);
		//A left double-click runs the derived class action.
		_list.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1 && _currSelData != null)
					doMouseDoubleClickAction();
			}
		});

		// Buttons are added to the tool bar in creation order. _delBtn exists in every mode, so
		// refreshUI uses it without a null check.
		if (mode != 1)
			_newBtn = createButton(IconFactory.getElemNewIcon(), "Add");
		if (mode == 3)
			_dupBtn = createButton(IconFactory.getElemDupIcon(), "Dup");
		_delBtn = createButton(IconFactory.getDelIcon(), "Del");
		// In mode 3, _propBtn renames through the default showDataProps.
		if (mode == 3)
			_propBtn = createButton(IconFactory.getElemRenIcon(), "Name");
		if (mode == 2) {
			_propBtn = createButton(IconFactory.getElemRenIcon(), "ElemSettings");
			_upBtn = createButton(IconFactory.getElemUpIcon(), "Up");
			_downBtn = createButton(IconFactory.getElemDownIcon(), "Down");
		}
		_toolBar.setRollover(true);
		_toolBar.setFloatable(false);

		add(_toolBar, BorderLayout.NORTH);
		add(new JScrollPane(_list), BorderLayout.CENTER);
		if (dataList != null)
			fillList(dataList);
		refreshUI();
	}

	/**
	 * Shows the items of list, which becomes the list edited (null empties the panel).
	 */
	public void fillList(LinkedList list) {
		_dataList = list;
		_model.clear();
		if (list != null)
			for (Object item : list)
				_model.addElement(item);
		// The cleared model leaves no selection, so this is null.
		_currSelData = (IListItem)_list.getSelectedValue();
		refreshUI();
	}

	public void selectFirstElem() {
		if (!_model.isEmpty())
			setSelectedIndex(0);
	}

	public void setSelectedIndex(int index) {
		_list.setSelectedIndex(index);
		_list.ensureIndexIsVisible(index);
	}

	public void setVisibleRowCount(int rowCount) {
		_list.setVisibleRowCount(rowCount);
	}

	public void setEditable(boolean isEditable) {
		_toolBar.setVisible(isEditable);
	}

	/**
	 * Appends data to the list and selects it.
	 */
	public void insertData(IListItem data) {
		// The list created here belongs to the panel, not to any caller.
		if (_dataList == null)
			_dataList = new LinkedList();
		_dataList.addLast(data);
		_model.addElement(data);
		// Selecting fires valueChanged, which updates _currSelData and the buttons.
		setSelectedIndex(_model.size() - 1);
	}

	/**
	 * Inserts the data created by getNewData, if any.
	 */
	public void insertNewData() {
		IListItem data = getNewData();
		if (data != null)
			insertData(data);
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == _newBtn)
			insertNewData();
		else if (src == _dupBtn) {
			IListItem data = getDuplicateData();
			if (data != null)
				insertData(data);
		}
		else if (src == _delBtn)
			removeSelData();
		else if (src == _propBtn)
			showDataProps();
		else if (src == _upBtn)
			moveSelData(-1);
		else if (src == _downBtn)
			moveSelData(1);
	}

	public void valueChanged(ListSelectionEvent e) {
		_currSelData = (IListItem)_list.getSelectedValue();
		refreshUI();
	}

	// Derived class is expected to create the data to add; null cancels
	protected IListItem getNewData() {
		return null;
	}

	// Derived class is expected to copy _currSelData; null cancels
	protected IListItem getDuplicateData() {
		return null;
	}

	// Renames _currSelData; derived classes override it to show their own properties
	protected void showDataProps() {
		// Runs only with a selection, since _propBtn is enabled only then. Cancel or a blank name
		// leaves the name unchanged.
		String name = getNewDataName(PTMessages.getString("Name"), _currSelData.getName());
		if (name != null) {
			_currSelData.setName(name);
			_list.repaint();
			// Calls valueChanged directly, so derived classes that override it handle the rename
			// like a new selection.
			valueChanged(new ListSelectionEvent(_list, _list.getSelectedIndex(), _list.getSelectedIndex(), false));
		}
	}

	// Derived class action for a double-click on an item
	protected void doMouseDoubleClickAction() {
	}

	/**
	 * Asks for a name.
	 *
	 * @return the name entered, or null on cancel or an empty name
	 */
	protected String getNewDataName(String prompt, String initial) {
		String name = JOptionPane.showInputDialog(this, prompt, initial);
		return (name == null || name.trim().length() == 0) ? null : name.trim();
	}

	private JButton createButton(Icon icon, String tipKey) {
		JButton btn = new JButton(icon);
		btn.setToolTipText(PTMessages.getString(tipKey));
		btn.setMargin(new Insets(1, 1, 1, 1));
		btn.addActionListener(this);
		_toolBar.add(btn);
		return btn;
	}

	private void removeSelData() {
		int index = _list.getSelectedIndex();
		if (index < 0)
			return;
		//Select a neighbour first: the selection stays on an item while items remain
		if (_model.size() > 1)
			setSelectedIndex(index + 1 < _model.size() ? index + 1 : index - 1);
		// Removal by index relies on _dataList having the model's order.
		_dataList.remove(index);
		_model.remove(index);
		if (!_model.isEmpty())
			setSelectedIndex(Math.min(index, _model.size() - 1));
	}

	private void moveSelData(int step) {
		int index = _list.getSelectedIndex();
		int newIndex = index + step;
		if (index < 0 || newIndex < 0 || newIndex >= _model.size())
			return;
		// Correct for steps of ±1 only. E.g. moving index 1 down in A,B,C: removing gives A,C, and
		// adding at 2 gives A,C,B.
		_model.add(newIndex, _model.remove(index));
		_dataList.add(newIndex, _dataList.remove(index));
		setSelectedIndex(newIndex);
	}

	private void refreshUI() {
		int index = _list.getSelectedIndex();
		boolean isSel = index >= 0;
		_delBtn.setEnabled(isSel);
		if (_dupBtn != null)
			_dupBtn.setEnabled(isSel);
		if (_propBtn != null)
			_propBtn.setEnabled(isSel);
		// _upBtn and _downBtn exist together (mode 2), so one null check covers both.
		if (_upBtn != null) {
			_upBtn.setEnabled(index > 0);
			_downBtn.setEnabled(isSel && index < _model.size() - 1);
		}
	}

	private static final long serialVersionUID = 42L;
}

/*
 * Shows a tree inside a panel with a toolbar of add, delete, properties, up and down buttons. The
 * panel listens to both its own buttons and the tree's selection. Each button press goes through
 * actionPerformed, either to the tree's own methods or to the overridable hooks getNewData,
 * showDataProps and notifyNewSelData. refreshUI keeps the four buttons other than add enabled only
 * while the tree holds data, and it runs after initializing, adding and removing.
 */
package activeteam.ui.dynamicTree;

import activeteam.core.TreeData;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

public class ATDynamicTreePanel extends JPanel
   implements ActionListener, TreeSelectionListener {
   private ATDynamicTree 	_treePanel;

   private JToolBar 		_toolBar;
   protected JButton 	_newBtn;
   protected JButton 	_delBtn;
   protected JButton 	_propBtn;
   protected JButton    _upBtn;
   protected JButton    _downBtn;

   public ATDynamicTreePanel() {
   	super(new BorderLayout());
   	// The tree must exist before createToolbar runs, because createToolbar ends in refreshUI,
   	// which asks the tree whether it is empty.
   	_treePanel = new ATDynamicTree();
      _toolBar = new JToolBar();
      _newBtn = new JButton(IconFactory.getElemNewIcon());
      _delBtn = new JButton(IconFactory.getDelIcon());
      _propBtn = new JButton(IconFactory.getElemRenIcon());
      _upBtn = new JButton(IconFactory.getElemUpIcon());
      _downBtn = new JButton(IconFactory.getElemDownIcon());

      // The buttons are built above, so createToolbar can set their tooltips, margins and
      // listeners here.
      createToolbar();

   	//A left double-click shows the properties of the selected element.
   	_treePanel._tree.addMouseListener(new MouseAdapter() {
   		public void mouseClicked(MouseEvent e) {
   		    if(e.getClickCount() == 2 &&
   		            e.getButton() == MouseEvent.BUTTON1) {
                   // A left-button double-click calls the same properties hook as the properties
                   // button.
                   showDataProps(_treePanel.getSelData());
   		    }
   	    }
   	});
   	_treePanel._tree.addTreeSelectionListener(this);

      add(_toolBar, BorderLayout.NORTH);
      add(_treePanel, BorderLayout.CENTER);
   }

   /**
    * Hides the whole toolbar, so every editing button disappears while the tree itself stays
    * usable.
    */
   public void setEditable(boolean isEditable) {
      _toolBar.setVisible(isEditable);
   }

   private void createToolbar() {
      _newBtn.setToolTipText(PTMessages.getString("Add"));
      _newBtn.setMargin(new Insets(1,1,1,1));
      _newBtn.addActionListener(this);

      _delBtn.setToolTipText(PTMessages.getString("Del"));
      _delBtn.setMargin(new Insets(1,1,1,1));
      _delBtn.addActionListener(this);

      _propBtn.setToolTipText(PTMessages.getString("ElemSettings"));
      _propBtn.setMargin(new Insets(1,1,1,1));
      _propBtn.addActionListener(this);

      _upBtn.setToolTipText(PTMessages.getString("Up"));
      _upBtn.setMargin(new Insets(1,1,1,1));
      _upBtn.addActionListener(this);

      _downBtn.setToolTipText(PTMessages.getString("Down"));
      _downBtn.setMargin(new Insets(1,1,1,1));
      _downBtn.addActionListener(this);

      _toolBar.setRollover(true);
      _toolBar.add(_newBtn); 
      _toolBar.add(_delBtn);
      _toolBar.add(_propBtn);
      _toolBar.add(_upBtn);
      _toolBar.add(_downBtn);

      refreshUI();
   }

   public void initialize(LinkedList<TreeData> dataList) {
   	_treePanel.initialize(dataList);
   	// Re-evaluates the buttons for the new data, so an empty list leaves delete, properties, up
   	// and down disabled.
   	refreshUI();
   }

	public void addNewData() {
    TreeData data = null;
    TreeData selData = _treePanel.getSelData();
    if(selData != null) {
        // A new item starts in the group and subgroup of the selected item, so adding while a leaf
        // of group1 is selected offers group1 as its default.
        data = getNewData(selData._group, selData._subgroup);
    }
    else {
        data = getNewData(null, null);
    }

    // getNewData returns null in this class, and a null result adds nothing and leaves the buttons
    // unchanged.
    if(data != null) {
        _treePanel.addData(data, true);
        refreshUI();
    }
 }

 public void actionPerformed(ActionEvent e) {
   // Buttons are told apart by object identity with the event source.
   if (e.getSource() == _newBtn)
      addNewData();
   else if (e.getSource() == _delBtn)
      removeSelData();
   else if (e.getSource() == _propBtn)
      showDataProps(_treePanel.getSelData());
   else if(e.getSource() == _upBtn)
      _treePanel.moveSelNodeUp();
   else if(e.getSource() == _downBtn)
      _treePanel.moveSelNodeDown();
}

   public void valueChanged(TreeSelectionEvent e) {
   	//Returns the last path element of the selection.
   	//This method is useful only when the selection model allows a single selection.
   	DefaultMutableTreeNode node = (DefaultMutableTreeNode)
   		_treePanel._tree.getLastSelectedPathComponent();

   	if (node != null) {
         // Subclasses receive the whole selection as a list, and null when nothing is selected.
         notifyNewSelData(_treePanel.getSelDataList());
         // The properties button is enabled only for leaves, and refreshUI enables it again
         // whenever the tree is not empty.
         _propBtn.setEnabled(_treePanel.isLeafSelected());
      	_treePanel._tree.requestFocus();
   	}
    else 
        notifyNewSelData(null); // All list deselected
   }

   protected void selectData(TreeData data) {
   	_treePanel.selectNode(data);
   }

   // Derived class is expected to show some kind of window
   // to add new data
   protected TreeData getNewData(String group, String subgroup) {
       // Implemented in derive class
       return null;
   }

   // Derived class is expected to show some kind of window
   // to modify data. 
   protected void showDataProps(TreeData data) {
       // This version ignores its argument and only asks the tree to update the selected leaf.
       _treePanel.updateSelectedLeaf();
   }

   // Emulate sort of events
   protected void notifyNewSelData(LinkedList<TreeData> newDataList) {
       // Implemented in derive class
   }

   private void removeSelData() {
    _treePanel.removeSelectedNode();
    // Refreshing after removal disables the buttons once the last item is gone.
    refreshUI();
	}

   private void refreshUI() {
     // The add button is never touched here, so it stays enabled even when the tree is empty.
     boolean isEnabled = !_treePanel.isEmpty();
   	_delBtn.setEnabled(isEnabled);
      _propBtn.setEnabled(isEnabled);
      _upBtn.setEnabled(isEnabled);
      _downBtn.setEnabled(isEnabled);
   }
}

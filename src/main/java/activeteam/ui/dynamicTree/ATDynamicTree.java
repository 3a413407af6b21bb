/*
 * Shows TreeData items in a JTree under a hidden root, with up to two grouping levels: group, then
 * subgroup. A flat list holds the same items in the order of the tree's leaves. Adding an item
 * reuses or creates the group and subgroup nodes named by its fields. Removing an item prunes its
 * leaf and any parent left empty, then selects a neighbouring item from the list. Nodes are found
 * by matching toString() names along a path that starts with the root name. The move operations
 * reorder the list to match each node swap, and most operations act on the single selected node.
 */
package activeteam.ui.dynamicTree;

import activeteam.core.TreeData;

import java.awt.BorderLayout;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ATDynamicTree extends JPanel {

	protected JTree _tree = null;
    private DefaultTreeModel _treeModel = null;
    private DefaultMutableTreeNode _rootNode = null;
    /**
     * Holds every item in the same order as the tree's leaves; getNeighbourData and swapData
     * depend on that order. After initialize, this is the caller's own list object.
     */
    private LinkedList<TreeData> _dataList = new LinkedList<TreeData>();
    /**
     * Label of the hidden root node, and the first element of every name path passed to
     * findByName.
     */
    private final static String _rootName = "Root";
    
    public ATDynamicTree() {
    	super(new BorderLayout());
        _rootNode = new DefaultMutableTreeNode(_rootName); // root node
        _treeModel = new DefaultTreeModel(_rootNode); // dynamic model
        _tree = new JTree(_treeModel);
        _tree.setEditable(false);
        // Single selection lets every method work from the one path that getSelectionPath returns.
        _tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        _tree.setShowsRootHandles(false);
        // With the root hidden and no root handles, groups and ungrouped items appear as top-level
        // rows.
        _tree.setRootVisible(false);

        // Create the scroll pane and add the tree to it.
        JScrollPane scrollPane = new JScrollPane(_tree);
        add(scrollPane, BorderLayout.CENTER);
    }
    
    /**
     * Rebuilds the tree from a new list. reload() tells the JTree that the root's children are
     * gone before any new nodes are inserted. Items are added with isNewData false because the
     * list is already set and must not receive them a second time.
     */
    public void initialize(LinkedList<TreeData> newDataList) {
    	_rootNode.removeAllChildren();
    	_treeModel.reload();
    	_dataList = newDataList;
    	for(TreeData data : newDataList) {
    	    addData(data, false);
    	}
    }
    
    public void selectNode(TreeData data) {
    	if(data != null) {
    	    // The name path is built by TreeData from the hidden root's name; findByName returns
    	    // null when no node matches it.
    	    TreePath treePath = findByName(_tree, data.getTreePath(_rootName));
    	    _tree.setSelectionPath(treePath);
    	    _tree.scrollPathToVisible(treePath);
    	}
    }
    
    /**
     * Collects every item under the selected node, leaves only, in tree order. A selected leaf
     * gives a one-item list, and no selection gives null.
     */
    public LinkedList<TreeData> getSelDataList() {
        TreePath selTreePath = _tree.getSelectionPath();
        if(selTreePath != null)  {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTreePath.getLastPathComponent();
            LinkedList<TreeData> dataList = new LinkedList<TreeData>();
            getDataList(selNode, dataList);
            return dataList;
        }
        return null;
    }
    
    /**
     * For a selected leaf, returns that leaf's own TreeData. For a group or subgroup node, returns
     * a new TreeData with only the group, or the group and subgroup, filled in from node names.
     * For example, selecting subgroup "B" under group "A" gives _group "A" and _subgroup "B".
     */
    public TreeData getSelData() {
    	TreePath selTreePath = _tree.getSelectionPath();
        if(selTreePath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTreePath.getLastPathComponent();
            if(selNode.isLeaf()) {
            	return (TreeData)selNode.getUserObject();
            } else {
            	TreeData data = new TreeData();
            	// A non-leaf node whose parent is not the root is a subgroup node.
            	if(selNode.getParent() != _rootNode) {
            		data._group = selNode.getParent().toString();
            		data._subgroup = selNode.toString();
            	} else {
            		data._group = selNode.toString();
            	}
            	return data;
            }
        }
        return null;
    }
    
    /**
     * Answers from the data list, not from the tree nodes.
     */
    public boolean isEmpty() {
    	return _dataList.isEmpty();
    }
    
    public boolean isLeafSelected() {
    	TreePath selTreePath = _tree.getSelectionPath();
        if(selTreePath != null) {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTreePath.getLastPathComponent();
            return selNode.isLeaf();
        }
        return false;
    }
    
    /**
     * Inserts the item's leaf at the end of its group or subgroup, creating either parent node
     * when findByName finds none, and then selects the new leaf. When isNewData is true, the item
     * is refused if the list already holds one with the same group, subgroup and name; otherwise
     * it is appended to the list. With an empty group, the leaf goes straight under the root and
     * the subgroup is ignored.
     */
    public void addData(TreeData data, boolean isNewData) {
	    String[] findPath = {_rootName, data._name};
	    DefaultMutableTreeNode parentNode = _rootNode;
	    
	    if(isNewData && !isTreeDataPathNew(data)) {
	    	System.out.println("Node already exists!");
	    } else {
	    	if(!data._group.isEmpty()) {
	    		findPath = new String[] {_rootName, data._group};	
				TreePath treePath = findByName(_tree, findPath);
				if(treePath == null)
					parentNode = addObject(parentNode, data._group, true);
				else
					parentNode = ((DefaultMutableTreeNode)treePath.getLastPathComponent());
				
				if(!data._subgroup.isEmpty()) {
					findPath = new String[] {_rootName, data._group, data._subgroup};	
					treePath = findByName(_tree, findPath);
					if(treePath == null)
						parentNode = addObject(parentNode, data._subgroup, true);
					else
						parentNode = ((DefaultMutableTreeNode)treePath.getLastPathComponent());
				}
	    	}
			parentNode = addObject(parentNode, data, true);
	        _tree.setSelectionPath(new TreePath(parentNode.getPath()));
	        if(isNewData) {
	            _dataList.add(data);
	        }
	    }
	}
    
	/**
	 * Moves the selected leaf to the right place after its TreeData fields were edited. Under a
	 * subgroup, the subgroup name must still match; under a group, the data must have no subgroup;
	 * under the root, it must have neither a group nor a subgroup. If the group also matches,
	 * listeners only get treeNodesChanged so the row repaints. Otherwise the leaf is removed and
	 * added again; removal takes it out of the list first, so addData's duplicate check only
	 * compares it with other items.
	 */
	public boolean updateSelectedLeaf()	{
		TreePath selTreePath = _tree.getSelectionPath();
        if(selTreePath != null)  {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTreePath.getLastPathComponent();
    		if(selNode.isLeaf()) {
                DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selNode.getParent();
                NodeType parentType = getNodeType(parentNode);
                TreeData data = (TreeData)selNode.getUserObject();
                boolean isNewPath = false;
                // Example: a leaf under group "A" and subgroup "B" whose data now says subgroup
                // "C". The subgroup check sets isNewPath, so the group comparison below is
                // skipped.
                if(parentType == NodeType.Subgroup) {
                	isNewPath = !data._subgroup.equals(parentNode.toString());
                	parentNode = (DefaultMutableTreeNode)parentNode.getParent();
                	parentType = NodeType.Group;
                } else {
                	isNewPath = !data._subgroup.isEmpty() || ((parentType == NodeType.Root) && !data._group.isEmpty()); // create new subgroup or group
                }
                
                if(!isNewPath && (parentType == NodeType.Group)) 
                	isNewPath = !data._group.equals(parentNode.toString());
                	
                if(!isNewPath) {
                	// listener notified about update
                	TreeModelEvent event = new TreeModelEvent(this, selTreePath);
                        TreeModelListener[] listeners = _treeModel.getListeners(TreeModelListener.class);
                        for (int i = 0; i < listeners.length; i++) {
                            listeners[i].treeNodesChanged(event);
                        }
                        return false;
                }
                // remove current node
                removeData(data, selTreePath);
               // re-add node
                addData(data, true);
    		}
    	}
        return false;
	}
	
	/**
	 * Removes every item under the selected node, one at a time. Each item is looked up again by
	 * its own name path, because the selection path points only at the selected node and each
	 * removal can prune nodes and change the selection.
	 */
	public void removeSelectedNode() {
		TreePath selTreePath = _tree.getSelectionPath();
        if(selTreePath != null)  {
            DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selTreePath.getLastPathComponent();
            LinkedList<TreeData> dataList = new LinkedList<TreeData>();
            getDataList(selNode, dataList);
            for(TreeData data : dataList) {
                removeData(data, null);
            }
        }
    }
	
	/**
	 * Swaps the selected node with its previous sibling, both in the model and in the data list; a
	 * first child is left in place.
	 */
	public void moveSelNodeUp() {
		TreePath selPath = _tree.getSelectionPath();
		if(selPath != null) {
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
			MutableTreeNode parentNode = (MutableTreeNode)selNode.getParent();
			int index = _treeModel.getIndexOfChild(parentNode, selNode); 
			if(index != 0) {
			    DefaultMutableTreeNode prevNode = (DefaultMutableTreeNode)parentNode.getChildAt(index-1);
			    
                LinkedList<TreeData> dataList1 = new LinkedList<TreeData>();
                LinkedList<TreeData> dataList2 = new LinkedList<TreeData>();
                getDataList(prevNode, dataList1);
                getDataList(selNode, dataList2);

                // Example: list [a,b,c,d], the previous node holds [b] and the selected node holds
                // [c,d]. The insert index is b's, which is 1. Removing c and d gives [a,b], and
                // inserting them at 1 gives [a,c,d,b].
                swapData(dataList1, dataList2);
                _treeModel.removeNodeFromParent(selNode);
                _treeModel.insertNodeInto(selNode, parentNode, index-1);
                // Expands the moved subtree again and reselects it; the old TreePath is still
                // valid because the node keeps the same parent.
                expandAll(selPath, true);
                _tree.setSelectionPath(selPath);
			}
		}
	}
	
	/**
	 * Works like moveSelNodeUp, but the selected node's items are passed first, so the next
	 * sibling's items move in front of them; a last child is left in place.
	 */
	public void moveSelNodeDown() {
		TreePath selPath = _tree.getSelectionPath();
		if(selPath != null) {
			DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)selPath.getLastPathComponent();
			MutableTreeNode parentNode = (MutableTreeNode)selNode.getParent();
			int index = _treeModel.getIndexOfChild(parentNode, selNode); 
			if(index != parentNode.getChildCount()-1) {
			    DefaultMutableTreeNode nextNode = (DefaultMutableTreeNode)parentNode.getChildAt(index+1);
                LinkedList<TreeData> dataList1 = new LinkedList<TreeData>();
                LinkedList<TreeData> dataList2 = new LinkedList<TreeData>();
                getDataList(selNode, dataList1);
                getDataList(nextNode, dataList2);

                swapData(dataList1, dataList2);
                _treeModel.removeNodeFromParent(selNode);
                _treeModel.insertNodeInto(selNode, parentNode, index+1);
                expandAll(selPath, true);
                _tree.setSelectionPath(selPath);
			}
		}
	}   
	
	/**
	 * Appends the node as the parent's last child through the model, so the JTree receives the
	 * insertion event.
	 */
	private DefaultMutableTreeNode addObject(DefaultMutableTreeNode parent, Object child, boolean shouldBeVisible) {
        DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child);
		_treeModel.insertNodeInto(childNode, parent, parent.getChildCount());
        if(shouldBeVisible) // move views into a visible area
            _tree.scrollPathToVisible(new TreePath(childNode.getPath()));
        return childNode;
    }
	
	// Removes the data item and its leaf node, then selects a neighbouring item.
    private void removeData(TreeData data, TreePath treePath) {
        // A null path means the item's node must be looked up by its name path.
        if(treePath == null) {
            treePath = findByName(_tree, data.getTreePath(_rootName));
        }
        if(treePath != null) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getLastPathComponent();
            // The neighbour has to be chosen before the item leaves the list, because the choice
            // depends on its index.
            TreeData nextSelData = getNeighbourData(data);
            
            _dataList.remove(data);
            removeLeafNode(node);
            
            selectNode(nextSelData);
        }
    }
    
    // Removes the leaf node and then every ancestor left without children
    private void removeLeafNode(MutableTreeNode node) {
    	// Example: removing the only leaf of subgroup "B", in a group "A" with no other children,
    	// removes the leaf, then "B", then "A". The recursion stops at the root or at the first
    	// ancestor that still has children.
    	if(node.isLeaf() && (node != _rootNode)) {	
    		MutableTreeNode parentNode = (MutableTreeNode)node.getParent();
    		_treeModel.removeNodeFromParent(node);
    		removeLeafNode(parentNode);
    	}
	}
    
    /**
     * Compares group, subgroup and name with equals; the item itself counts as a match if it is
     * already in the list.
     */
    private boolean isTreeDataPathNew(TreeData data) {
    	for(TreeData currData : _dataList) {
    		if(currData._group.equals(data._group) && currData._subgroup.equals(data._subgroup) && currData._name.equals(data._name)) {
    			return false; // Name already exist
    		}
    	}
    	return true;
    }
    
    /**
     * Returns the item after the given one, or the one before it when it is the last item; in
     * [a,b,c], both a and c give b. Returns null when the list holds only one item or does not
     * contain this one.
     */
    private TreeData getNeighbourData(TreeData data) {
        int dataIndex = _dataList.indexOf(data);
        
        if((_dataList.size() == 1) || (dataIndex < 0)) // single item or doesn't exist
            return null;
        else if(dataIndex == _dataList.size() - 1)
            return _dataList.get(_dataList.size() - 2);
        else
            return _dataList.get(dataIndex + 1);
    }
    
    /**
     * Appends the user objects of all leaves below the node, depth-first and in child order, so
     * the result follows the tree order that _dataList mirrors.
     */
    private void getDataList(DefaultMutableTreeNode node, LinkedList<TreeData> dataList) {
        if(!node.isLeaf()) {
            Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration)node.children();
            while(enumeration.hasMoreElements()) {
                getDataList(enumeration.nextElement(), dataList);
            }
        } else {
            dataList.add((TreeData)node.getUserObject());
        }
    }
    
    /**
     * Moves the items of dataList2 to the position of the first item of dataList1, keeping their
     * own order. The items of dataList1 must come before those of dataList2 in the list, so that
     * removing dataList2 does not shift that index.
     */
    private void swapData(LinkedList<TreeData> dataList1, LinkedList<TreeData> dataList2) {
        int newIndexForList2 = _dataList.indexOf(dataList1.getFirst()); 
        _dataList.removeAll(dataList2);
        _dataList.addAll(newIndexForList2, dataList2);
    }
    
    private DefaultMutableTreeNode findDataNode(DefaultMutableTreeNode node, TreeData data) {
        Object userObj = node.getUserObject();
        TreeData dataObj = (TreeData)userObj;
        if(dataObj == data) {
            return node;
        } else {
            if(!node.isLeaf()) {
                Enumeration<DefaultMutableTreeNode> enumeration = (Enumeration)node.children();
                while(enumeration.hasMoreElements()) {
                    node = findDataNode(enumeration.nextElement(), data);
                    if(node != null) {
                        return node;
                    }
                }
            } else {
                return null;
            }
        }
        return null;
    }
	
	/**
	 * Expands or collapses every node, starting from the root.
	 */
	public void expandTree(boolean expands) {
		TreeNode root = (TreeNode) _tree.getModel().getRoot();
		expandAll(new TreePath(root), expands);
	}
	
	@SuppressWarnings("rawtypes")
	private void expandAll(TreePath path, boolean expands) {
		TreeNode node = (TreeNode) path.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration enumeration = node.children(); enumeration.hasMoreElements();) {
				TreeNode ns = (TreeNode) enumeration.nextElement();
				TreePath ps = path.pathByAddingChild(ns);
				expandAll(ps, expands);
			}
		}
		if(expands) {
			_tree.expandPath(path);
		} else {
			_tree.collapsePath(path);
		}
	}
    
    /**
     * Attaches the child under the selected node, or under the root when nothing is selected.
     */
    private DefaultMutableTreeNode addObject(Object child)
    {
        DefaultMutableTreeNode parentNode = null;
        TreePath parentPath = _tree.getSelectionPath();
        if(parentPath == null) {
            parentNode = _rootNode;
        } else {
            parentNode = (DefaultMutableTreeNode) (parentPath.getLastPathComponent());
        }
        DefaultMutableTreeNode newNode = addObject(parentNode, child, true);
        return newNode;
    }

	/**
	 * Matches nodes by identity. findByName below matches by toString(), which for
	 * DefaultMutableTreeNode is its user object's toString(). The first array element is compared
	 * with the root.
	 */
	public TreePath find(JTree tree, Object[] nodes) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		return find2(tree, new TreePath(root), nodes, 0, false);
	}

	public TreePath findByName(JTree tree, String[] names) {
		TreeNode root = (TreeNode) tree.getModel().getRoot();
		return find2(tree, new TreePath(root), names, 0, true);
	}

	// Matches nodes (or their names when byName) against the given path one level at a time
	@SuppressWarnings("rawtypes")
	private TreePath find2(JTree tree, TreePath parent, Object[] nodes, int depth, boolean byName) {
		TreeNode node = (TreeNode) parent.getLastPathComponent();
		Object o = node;
		
		if (byName) {
			o = o.toString();
		}
		
		if (o.equals(nodes[depth])) {
			if (depth == nodes.length - 1) { // Whole path matched
				return parent;
			}
			if (node.getChildCount() >= 0) {
				for (Enumeration e = node.children(); e.hasMoreElements();) {
					TreeNode n = (TreeNode)e.nextElement();
					TreePath path = parent.pathByAddingChild(n);
					TreePath result = find2(tree, path, nodes, depth+1, byName);
					// Found a match
					if (result != null) {
						return result;
					}
				}
			}
		}
		// No match at this branch
		return null;
	}
		 
	private enum NodeType 
	{
		Root,Group,Subgroup,Leaf
	}
	
	/**
	 * Classifies a node by the length of its path from the root: 1 is the root, 2 a group, 3 a
	 * subgroup. A leaf is reported as Leaf before the depth is checked, and deeper non-leaves fall
	 * back to Root.
	 */
	private NodeType  getNodeType(DefaultMutableTreeNode node) 
	{
		if (node.isLeaf())
			return NodeType.Leaf; 
		
		int depth = node.getPath().length; 
		switch (depth) 
		{ 
		case 1: return NodeType.Root; 
		case 2: return NodeType.Group; 
		case 3: return NodeType.Subgroup;
		default:
			return NodeType.Root; 
		} 
	} 
	
}

package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.IPrjElem;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryItem;
import activeteam.pt.drawing.core.ElementListener;
import activeteam.pt.drawing.ui.CarpentryToolBar;
import activeteam.pt.drawing.ui.DrawingToolPanel;
import activeteam.pt.drawing.ui.FrameDrawingPanel;
import activeteam.pt.drawing.ui.PolyDataPanel;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.ui.AddProfilePanel;
import activeteam.pt.settings.core.PTSettings;
import activeteam.pt.tmpl.ui.MaterialSelectionPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * PT - Carpentry Panel
 * 
 * Top Level UI component for Carpentry Elements Components. It is registered as FrameDrawingPanel.controller
 * for drawing frames. This component contains the element panels in a scroll pane, the tool bar, 
 * the preview, the tool panel, the poly data panel and the element info panel.
 */
public final class CarpentryPanel extends JPanel implements ElementListener {

	/**
	 * Stays null until showElements runs. While it is null, updateVisibility hides every side
	 * panel and the tool bar.
	 */
	PTSettings settings = null;
	
	CarpentryPrj project = null;
	
	CarpentryPrjElem elem = null;

	/**
	 * Holds CarpentryPrjElem entries. Null means nothing is shown, which hides the poly check and
	 * the edit buttons.
	 */
	private LinkedList elems = null;
	
	/** currently selected drawing item */
	private CarpentryItem drawing = null;
	
	private CarpentryToolBar preview = new CarpentryToolBar();;
	
	private DrawingToolPanel toolPanel = new DrawingToolPanel();
	
	private JToolBar toolBar = new JToolBar();
	
	private JButton defaultTmplsBtn = new JButton(PTMessages.getString("DefaultTmpls"));

	private JButton addMaterialBtn = new JButton(PTMessages.getString("AddMaterial"));
	
	private JButton addProfileBtn = new JButton(PTMessages.getString("AddProfile"));
	
	JCheckBox showPolyCheck = new JCheckBox(PTMessages.getString("CarpentrySettings"), true);
	
	JCheckBox showSummaryCheck = new JCheckBox(PTMessages.getString("Summary"), true);
	
	private JScrollPane scrollPane = new JScrollPane(
			JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	
	private PolyDataPanel polyDataPanel = new PolyDataPanel();
	
	/// Element info is under summary check
	public ElemInfoPanel elemInfo = new ElemInfoPanel();
	
	/**
	 * Builds the layout and registers this panel as FrameDrawingPanel.controller. That is a static
	 * field, so a panel constructed later takes over drawing events. The final updateVisibility
	 * runs before any settings exist, so everything except the scroll pane starts hidden.
	 */
	public CarpentryPanel() {
		super(new BorderLayout());
		
		// default templates
		defaultTmplsBtn.addActionListener(new DefaultTmplsAction(this));
		
		// add material
		addMaterialBtn.addActionListener(new AddMaterialAction(this));

		// add user profile
		addProfileBtn.addActionListener(new AddProfileAction(this));
		
		// toggle poly data panel
		showPolyCheck.setBackground(Color.WHITE);
		showPolyCheck.addActionListener(new PolyDataToggleAction(this));
		
		// toggle summary panel
		showSummaryCheck.setBackground(Color.WHITE);
		showSummaryCheck.addActionListener(new SummaryToggleAction(this));
		
		// initialize toolbar
		toolBar.setBackground(Color.WHITE);
		toolBar.setRollover(true);
		toolBar.add(showPolyCheck);
		toolBar.add(defaultTmplsBtn);
		toolBar.add(addMaterialBtn);
		toolBar.add(addProfileBtn);
		
		// summary panel is under check box
		toolBar.add(showSummaryCheck);

		// start layout , the scroll pane is central one
		JPanel cPanel = new JPanel(new BorderLayout());
		// The scroll pane holds the element panels in the center; the tool bar, preview, tool
		// panel and element info surround it.
		cPanel.add(scrollPane, BorderLayout.CENTER);
		
		// tool bar on top
		cPanel.add(toolBar, BorderLayout.NORTH);
		
		// preview on the left
		cPanel.add(preview, BorderLayout.WEST);
		
		// tool panel below the scroll pane
		cPanel.add(toolPanel, BorderLayout.SOUTH);
		
		// element info is on the right - Name, Size, Color ...
		cPanel.add(elemInfo, BorderLayout.EAST);
		
		// scroll pane + tool bar + preview + tool panel + elem summary in one
		add(cPanel, BorderLayout.CENTER);
		
		// poly data panel on the bottom
		add(polyDataPanel, BorderLayout.SOUTH);
		
		// register as drawing panel controller
		FrameDrawingPanel.controller = this;
		
		// initial components visibility
		updateVisibility();
	}
	
	/** main entry point for revalidation and auto-arrange all elements carpentry ui components */
	public final void showElements(CarpentryPrj prj, LinkedList list, PTSettings pts) {
		// The fields are set before any selection, so selectElem and updateVisibility see the new
		// list and settings. The previous drawing item is dropped.
		this.elems = list;
		this.project = prj;
		this.settings = pts;
		this.drawing = null;
		
		// 1 Unselect all element panels
		CarpentryPrjElem lastElm = null;
		// Unselects every panel and remembers the last one. An empty list leaves lastElm null, so
		// no element ends up selected.
		if (this.elems != null) {
			int size = this.elems.size();
			for (int i = 0; i < size; i++) {
				CarpentryPrjElem elm = (CarpentryPrjElem)elems.get(i);
				elm._uiPanel.unselect();
				lastElm = elm;
			}
		}

		// 2 Select the last element
		selectElem(lastElm);
		
		// 3 Remove All
		if (this.elems == null) {
			// With no list, the viewport is just emptied. selectElem has already cleared the
			// selection, because it ignores its argument when the list is null.
			this.scrollPane.getViewport().removeAll();
			this.scrollPane.getViewport().revalidate();
			this.scrollPane.getViewport().repaint();
			return;
		}
		
		// A fresh container is built on every call. Adding a panel to it detaches the panel from
		// the previous container, since a Swing component has only one parent.
		FlowLayout flow = new FlowLayout(FlowLayout.LEFT);
		flow.setAlignOnBaseline(true);
		JPanel l_flow = new JPanel(flow);
		
		
		l_flow.setBackground(Color.WHITE);
		
		// 4 Add all element panels
		int size = this.elems.size();
		for (int i = 0; i < size; i++) {
			CarpentryPrjElem elm = (CarpentryPrjElem)elems.get(i);
			l_flow.add(elm._uiPanel);
		}
		
		// 5 Set final Viewport View
		this.scrollPane.getViewport().removeAll();
		// After the viewport content is replaced, revalidate and repaint are needed for the new
		// layout to appear.
		this.scrollPane.getViewport().add(l_flow);
		this.scrollPane.getViewport().revalidate();
		this.scrollPane.getViewport().repaint();
	}
	
	/** 
	 * Called when the selected element or drawing item changes
	 * - select the element
	 * - update poly screen data 
	 * - update preview 
	 * - update tool panel
	 * */
	@Override
	public final void onElementChanged( IPrjElem element, CarpentryItem item, boolean modal) {
		// 1 Select element if both element and item are given
		if (element != null && item != null) {
			// Select Element and UI container
			selectElem((CarpentryPrjElem)element);
		}

		// 2 Assign drawing
		this.drawing = item;
		
		// 3 Update PolyData screen
		this.polyDataPanel.updateItem(item, modal);

		// 4 Update preview. Null item is valid
		this.preview.updateForElement(item);
		
		// 5 Update tool panel
		this.toolPanel.setItemActive(item != null);
		
		// 6 Update panels visibilities
		updateVisibility();	
	}
	
	/** 
	 * Applies the zoom to all element panels
	 * */
	@Override
	public final void onScaleChanged(double zoom) {
		// Assumes showElements has set a list. Revalidating afterwards lets the flow layout
		// rearrange the panels at their zoomed sizes.
		int size = this.elems.size();
		for (int i = 0; i < size; i++) {
			CarpentryPrjElem el = (CarpentryPrjElem)this.elems.get(i);
			el._uiPanel.applyZoom( zoom);
		}
		this.scrollPane.getViewport().revalidate();
		this.scrollPane.getViewport().repaint();
	}
	
	/** select proper element and element panel */
	private void selectElem(CarpentryPrjElem elem2select) {
		
		// only if Element is different
		if (this.elem != elem2select) {
			
			// clean previous elements panel ( from selected to unselected ui panel )
			if (this.elem != null) {
				// The old drawing item belonged to the previous element, so it is cleared.
				// onElementChanged assigns its new item only after this call.
				this.elem._uiPanel.unselect();
				drawing = null;
			}
			
			// Assign element
			this.elem = (this.elems == null) ?  null : elem2select;
			
			// Update generic info
			this.polyDataPanel.updateElem(this.elem);
			
			// assign elem preview
			this.preview.setPrjElem( this.elem);
			
			// update tool panel 
			this.toolPanel.updateElem(this.elem);
			
			// update element info
			this.elemInfo.showElem(this.elem);
		}
		
		// set poly data panel and summary
		updateVisibility();
	}
	
	/** update all elements components visibility */
	final void updateVisibility() {
		// Without settings everything is hidden, and the check boxes are left as they are.
		if (this.settings == null) {
			this.toolPanel.setVisible(false);
			this.preview.setVisible( false);
			this.polyDataPanel.setVisible( false);
			this.elemInfo.setVisible(false);
			this.toolBar.setVisible(false);
			return;
		}
		
		// components tool panel and preview
		if (this.elem == null || this.elem._rootFrame == null) {
			// With no root frame, neither the preview nor the tool panel is shown. A closed frame
			// shows only the preview; an open frame shows both.
			this.toolPanel.setVisible(false);
			this.preview.setVisible( false);
		}
		
		// closed frame - only preview
		else if (this.elem != null && this.elem._rootFrame._isClosed) {
			this.preview.setVisible( true);
			this.toolPanel.setVisible(false);
		}
		
		// unclosed frame - tool panel and preview
		else {
			this.toolPanel.setVisible(true);
			this.preview.setVisible( true);
		}

		// buttons are hidden without elements or for multi selection
		boolean hideEditButtons = this.elems == null || this.elems.size() > 1;
		
		// setSelected fires no action events, so syncing the boxes with settings does not rerun
		// the toggle actions.
		if (this.settings != null) {
			// synchronize check boxes with settings
			this.showPolyCheck.setSelected(this.settings._showPolyDataPanel);
			this.showSummaryCheck.setSelected(this.settings._showSummaryPanel);
		}
		
		// poly check is visible when elements are shown
		this.showPolyCheck.setVisible(this.elems != null);
		
		// tool bar buttons
		this.defaultTmplsBtn.setVisible(hideEditButtons == false);
		// An empty list keeps these visible, but the tool bar itself stays hidden because no
		// element is selected.
		this.addMaterialBtn.setVisible(hideEditButtons == false);
		this.addProfileBtn.setVisible(hideEditButtons == false);
		this.showSummaryCheck.setVisible(hideEditButtons == false);

		// Visible for selected closed element
		this.toolBar.setVisible(this.elem != null && this.elem._rootFrame != null && this.elem._rootFrame._isClosed);

		// poly data panel
		this.polyDataPanel.setVisible( 
				    this.drawing != null 
				 && this.settings._showPolyDataPanel 
				 );

		// summary panel
		this.elemInfo.setVisible(
				   this.elem != null 
				&& this.settings._showSummaryPanel
				&& this.elems != null
				&& this.elems.size() == 1
				);
	}
	
	/** show default templates dialog and refresh element info when applied */
	void showDefaultTmpls(CarpentryPrj prj, CarpentryPrjElem elem2Fill) {
		// The panel is created fresh each time, so its combos start empty. Element info is
		// refreshed only when the dialog ends with OK.
		DefaultTmplPanel tmplPanel = new DefaultTmplPanel();
		tmplPanel.fillCombos(prj, elem2Fill);
		if (tmplPanel.showDialog()) {
			this.elemInfo.showElem(this.elem);
		}
	}
	
	/** show add material dialog for the selected element */
	void showAddMaterial() {
		// Needs a selected element and a project. The tool bar with this button shows only for a
		// selected element whose root frame is closed. createDialog returns a modal dialog, so
		// setVisible blocks until it closes; its result is not read.
		MaterialSelectionPanel materialPanel = new MaterialSelectionPanel(TmplType.Any, false);
		materialPanel.setCentralizerLogic(this.elem._centralizerLogic);
		materialPanel.setMaterials(this.elem._additionalMaterials);
		Object[] options = new Object[] {materialPanel};
		
		JOptionPane optionPane = new JOptionPane(
				options, 
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, IconFactory.getLogoIcon());
		JDialog dialog = optionPane.createDialog(this.project._appLogic._mainFrame, 
				PTMessages.getString("AddMaterial") );
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
	
	/** show add profile dialog for the selected element */
	void showAddProfile() {
		// Same rules as showAddMaterial: it needs a selected element and a project, and the modal
		// dialog blocks until closed.
		AddProfilePanel profilePanel = new AddProfilePanel(this.elem);
		Object[] options = new Object[] {profilePanel};
		
		JOptionPane optionPane = new JOptionPane(
				options, 
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.DEFAULT_OPTION, IconFactory.getLogoIcon());
		JDialog dialog = optionPane.createDialog(this.project._appLogic._mainFrame, 
				PTMessages.getString("AddProfile") );
		dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		dialog.setVisible(true);
	}
}

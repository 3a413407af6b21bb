/*
 * Swing form for editing one carpentry project element: its name, piece count, color, profile,
 * fittings and glass ranges, and root frame type. load must be called first; it remembers the
 * project and element, refills the combos from the element's own logic and copies the stored
 * values into the controls. apply pushes the combo and radio choices into the element through
 * setMaterialRanges and undoes them if validation fails. It then checks the piece count and the
 * name's uniqueness within the project. Only when every check passes does it store the name and
 * hand the element to the listener; each failure is shown in a red message line.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.core.MaterialType;
import activeteam.pt.core.RootFrameType;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.PrjElemVisitor;
import activeteam.pt.prj.core.ValidationResult;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public final class CarpentryElemPanel extends JPanel implements ElemEditor {
	
	/**
	 * Set only by load; apply reads both, so apply must not run before a load.
	 */
	private CarpentryPrj prj = null;
	
	private CarpentryPrjElem elem = null;
	
	/**
	 * Called through visit only at the end of a successful apply, never on a failed one.
	 */
	private PrjElemVisitor listener = null;
	
	private JTextField nameField = new JTextField("", 10);
	
	private PosIntegerTextField piecesField = new PosIntegerTextField("0", 4, 3);
	
	private JComboBox colorCombo = new JComboBox();
	
	private JComboBox profileRangeCombo = new JComboBox();
	
	private JRadioButton normalRadio = new JRadioButton();
	
	private JRadioButton slidingRadio = new JRadioButton();
	
	private JRadioButton slidingX2Radio = new JRadioButton();

	private JComboBox fittingRangeCombo = new JComboBox();
	
	private JComboBox glassRangeCombo = new JComboBox();
	
	/**
	 * Starts as a single space rather than empty so the red error line already has its height
	 * before any message appears.
	 */
	private JLabel messageLabel = new JLabel(" ");

	/**
	 * rootFrameEditEnabled enables or disables all three frame radios together. The layout stacks
	 * a 2x2 name and pieces grid on top, the frame radios in the middle, and a 4x2 material grid
	 * with the message line at the bottom.
	 */
	public CarpentryElemPanel(boolean rootFrameEditEnabled, PrjElemVisitor listener) {
		super(new BorderLayout());
		
		this.listener = listener;
		
		this.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), //$NON-NLS-1$
				BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		
		// Top panel
		JPanel panel = new JPanel(new GridLayout(2, 2, 5, 5));
		// Each label and control sits in its own left-aligned FlowLayout wrapper, so the grid cell
		// does not stretch it to the full cell width.
		JPanel labelsPnl, ctrlsPnl;
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelsPnl.add(new JLabel(PTMessages.getString("Name"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(nameField);
		panel.add(ctrlsPnl);
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelsPnl.add(new JLabel(PTMessages.getString("Pieces"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(piecesField);
		panel.add(ctrlsPnl);
		
		this.add(panel, BorderLayout.NORTH);
		
		// Center panel
		this.normalRadio = new JRadioButton(PTMessages.getString("Normal")); //$NON-NLS-1$
		this.slidingRadio = new JRadioButton(PTMessages.getString("Sliding")); //$NON-NLS-1$
		this.slidingX2Radio = new JRadioButton(PTMessages.getString("SlidingX2"));
		// The group lets only one radio be selected at a time, which getSelectedFrameType relies
		// on.
		ButtonGroup rootFrameTypeGrp = new ButtonGroup();
		rootFrameTypeGrp.add(this.normalRadio);
		rootFrameTypeGrp.add(this.slidingRadio);
		rootFrameTypeGrp.add(this.slidingX2Radio);

		this.normalRadio.setEnabled(rootFrameEditEnabled);
		this.slidingRadio.setEnabled(rootFrameEditEnabled);
		this.slidingX2Radio.setEnabled(rootFrameEditEnabled);
		
		panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.add(new JLabel(PTMessages.getString("Frame") + ": ")); //$NON-NLS-1$ //$NON-NLS-2$
		panel.add(this.normalRadio);
		panel.add(this.slidingRadio);
		panel.add(this.slidingX2Radio);
		
		this.add(panel, BorderLayout.CENTER);
		
		// Bottom panel
		panel = new JPanel(new GridLayout(4, 2, 5, 5));
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelsPnl.add(new JLabel(PTMessages.getString("Color"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(this.colorCombo);
		panel.add(ctrlsPnl);
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		labelsPnl.add(new JLabel(PTMessages.getString("ProfileRange"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(this.profileRangeCombo);
		panel.add(ctrlsPnl);
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelsPnl.add(new JLabel(PTMessages.getString("FittingsRange"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(this.fittingRangeCombo);
		panel.add(ctrlsPnl);
		
		labelsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		labelsPnl.add(new JLabel(PTMessages.getString("GlassRange"))); //$NON-NLS-1$
		panel.add(labelsPnl);
		
		ctrlsPnl = new JPanel(new FlowLayout(FlowLayout.LEFT));
		ctrlsPnl.add(this.glassRangeCombo);
		panel.add(ctrlsPnl);
		
		this.messageLabel.setForeground(Color.RED);
		
		JPanel pom = new JPanel(new BorderLayout());
		pom.add(panel, BorderLayout.NORTH);
		pom.add(this.messageLabel, BorderLayout.SOUTH);
		
		this.add(pom, BorderLayout.SOUTH);
	}
	
	@Override
	public final void load(CarpentryPrj prj, CarpentryPrjElem elem) {
		this.prj = prj;
		this.elem = elem;
		// The combos are refilled on every load, before the stored values are selected below, so
		// the selection is made against the freshly listed strings. The color list comes from
		// listProfiles.
		ComboBoxFiller.fillFromStrings(this.profileRangeCombo, this.elem._centralizerLogic.listMaterials(MaterialType.Profile));
		ComboBoxFiller.fillFromStrings(this.colorCombo, this.elem._centralizerLogic.listProfiles());
		ComboBoxFiller.fillFromStrings(this.fittingRangeCombo, this.elem._centralizerLogic.listMaterials(MaterialType.Fittings));
		ComboBoxFiller.fillFromStrings(this.glassRangeCombo, this.elem._centralizerLogic.listMaterials(MaterialType.Glass));
		
		this.nameField.setText(this.elem.getName());
		this.piecesField.setText("" + this.elem._piecesCount); //$NON-NLS-1$
		this.colorCombo.setSelectedItem(this.elem._color);
		this.profileRangeCombo.setSelectedItem(this.elem._profileRange);
		// A frame type other than these three leaves the radio selection as it was before.
		switch(elem.getRootFrameType()) {
		case Normal:
			this.normalRadio.setSelected(true);
			break;
		case Sliding:
			this.slidingRadio.setSelected(true);
			break;
		case SlidingX2:
			this.slidingX2Radio.setSelected(true);
			break;
		default: break;
		}
		this.fittingRangeCombo.setSelectedItem(this.elem._fittingRange);
		this.glassRangeCombo.setSelectedItem(this.elem._glassRange);
	}
	
	@Override
	public final boolean apply() {
		// These values are saved so that a failed setMaterialRanges call can be undone by calling
		// it again with the previous values.
		String oldColor = this.elem._color;
		String oldProfileRange = this.elem._profileRange;
		String oldFittingRange = this.elem._fittingRange;
		String oldGlassRange = this.elem._glassRange;
		RootFrameType oldFrameType = this.elem.getRootFrameType();
		ValidationResult result = this.elem.setMaterialRanges((String)this.colorCombo.getSelectedItem(),
				(String)this.profileRangeCombo.getSelectedItem(), (String)this.fittingRangeCombo.getSelectedItem(),
				(String)this.glassRangeCombo.getSelectedItem(), getSelectedFrameType());
		// Only these three results set a message and move focus. Any other non-success result
		// still rolls back and returns false, and the message line keeps its previous text.
		switch(result) {
		case NoFrameProfile:
			this.messageLabel.setText(PTMessages.getString("NoFrameTmpl")); //$NON-NLS-1$
			this.profileRangeCombo.requestFocus();
			break;
		case NoGlass:
			this.messageLabel.setText(PTMessages.getString("NoGlassTmpl")); //$NON-NLS-1$
			this.glassRangeCombo.requestFocus();
			break;
		case NoBead:
			this.messageLabel.setText(PTMessages.getString("NoBeadTmpl")); //$NON-NLS-1$
			this.glassRangeCombo.requestFocus();
			break;
		default: break;
		}
		if(result != ValidationResult.Success) {
			this.elem.setMaterialRanges(oldColor, oldProfileRange, oldFittingRange, oldGlassRange, oldFrameType);
			return false;
		}
		// The count is checked only after the materials are accepted. For example, the initial "0"
		// fails here with NrPiecesErr.
		int piecesCount = this.piecesField.getIntValue();
		
		if(piecesCount <= 0) {
			this.messageLabel.setText(PTMessages.getString("NrPiecesErr")); //$NON-NLS-1$
			this.piecesField.requestFocus();
			this.piecesField.selectAll();
			return false;
		}
		this.elem._piecesCount = piecesCount;
		
		String name = this.nameField.getText();
		
		if(name.length() == 0) {
			this.messageLabel.setText(PTMessages.getString("VoidNameErr")); //$NON-NLS-1$
			this.nameField.requestFocus();
			return false;
		}
		// the name must not be used by any other element of the project
		boolean unique = true;
		Iterator iterator = this.prj._prjElemList.iterator();
		while(iterator.hasNext()) {
			IListItem item = (IListItem)iterator.next();
			if(item != this.elem && item.getName().compareTo(name) == 0) {
				unique = false;
				break;
			}
		}
		if(!unique) {
			this.messageLabel.setText(PTMessages.getString("NameExistsErr")); //$NON-NLS-1$
			this.nameField.requestFocus();
			this.nameField.selectAll();
			return false;
		}
		// The name is stored and the listener notified only after every check above has passed.
		this.elem.setName(name);
		this.listener.visit(this.elem);
		return true;
	}
	
	/**
	 * Returns SlidingX2 whenever neither of the first two radios is selected, including when no
	 * radio is selected at all.
	 */
	private RootFrameType getSelectedFrameType() {
		if(this.normalRadio.isSelected()) return RootFrameType.Normal;
		if(this.slidingRadio.isSelected()) return RootFrameType.Sliding;
		return RootFrameType.SlidingX2;
	}

}

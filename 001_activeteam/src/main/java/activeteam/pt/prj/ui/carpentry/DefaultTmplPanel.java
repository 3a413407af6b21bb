/*
 * Lets the user choose the default profile, glass and bead templates of one carpentry element in a
 * modal OK/Cancel dialog. fillCombos must run first. It stores the element, picks profile types by
 * the element's sliding kind, fills each combo through TmplComboFiller from the element's current
 * templates, and disables combos that do not apply. showDialog then shows the panel, taking its
 * owner window from the stored element. Only on OK does it call applySelection, which writes each
 * combo's selected item back into that element.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.tmpl.ui.TmplComboFiller;
import activeteam.core.IListItem;
import activeteam.pt.core.GlassType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;
import activeteam.pt.tmpl.core.ProfileTmpl;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * Default Templates Panel <br>
 * Selection of the default templates of a carpentry element
 */
public final class DefaultTmplPanel extends JPanel implements ElemEditor {

	/** element the templates are edited for */
	CarpentryPrjElem elem = null;
	
	JComboBox frameCombo = new JComboBox();
	
	private JComboBox tCombo = new JComboBox();
	
	private JComboBox wndCombo = new JComboBox();
	
	private JComboBox movableCombo = new JComboBox();
	
	private JComboBox doorCombo = new JComboBox();
	
	private JComboBox doorSillCombo = new JComboBox();
	
	private JComboBox wideCombo = new JComboBox();
	
	JComboBox glassCombo = new JComboBox();
	
	JComboBox beadCombo = new JComboBox();
	
	public DefaultTmplPanel() {
		// Nine rows, each a label and its combo, in this order: frame, T, window, door, movable,
		// door sill, wide bar, glass, bead.
		super( new GridLayout(9, 2) );
		Border titledBorder = BorderFactory.createTitledBorder( PTMessages.getString( "DefaultTmpls" ) );
		// The empty 5-pixel inset inside the titled border keeps the rows off the border line.
		Border compoundBorder = BorderFactory.createCompoundBorder( titledBorder, 
				BorderFactory.createEmptyBorder(5, 5, 5, 5)
		);
		this.setBorder( compoundBorder );

		
		// create labels and combos
		add( new JLabel(PTMessages.getString("FrameProfile")) );
		add( this.frameCombo);
		
		add( new JLabel(PTMessages.getString("TProfile")) );
		add( this.tCombo);
		
		add( new JLabel(PTMessages.getString("WndProfile")) );
		add( this.wndCombo);
		
		add( new JLabel(PTMessages.getString("DoorProfile")) );
		add( this.doorCombo);
		
		add( new JLabel(PTMessages.getString("MovableProfile")) );
		add( this.movableCombo);
		
		add( new JLabel(PTMessages.getString("DoorSill")) );
		add( this.doorSillCombo);
		
		add( new JLabel(PTMessages.getString("WideBarProfile")) );
		add( this.wideCombo);
		
		add( new JLabel(PTMessages.getString("Glass")) );
		add( this.glassCombo);
		
		add( new JLabel(PTMessages.getString("Bead")) );
		add( this.beadCombo);
	}

	/** fill proper combos with all set default templates */
	@Override
	public final void fillCombos( CarpentryPrj prj, CarpentryPrjElem elem2Fill) {
		// 0 Element assigned for later use 
		this.elem = elem2Fill;
		
		// profile types, different for sliding elements
		ProfileType frameType = ProfileType.Frame;
		ProfileType wndType = ProfileType.Wnd;
		ProfileType doorType = ProfileType.Door;
		ProfileType movableType = ProfileType.Movable;

		// A non-sliding element keeps the plain Frame, Wnd, Door and Movable types. Any sliding
		// element switches window and door to SlidingWing, and isSliding then picks SlidingFrame
		// with TSliding, or otherwise SlidingX2Frame with MovableSliding, for frame and movable.
		if (elem2Fill.isAnySliding()) {
			wndType = ProfileType.SlidingWing;
			doorType = ProfileType.SlidingWing;
			if (elem2Fill.isSliding()) {
				frameType = ProfileType.SlidingFrame;
				movableType = ProfileType.TSliding;
			}
			else {
				frameType = ProfileType.SlidingX2Frame;
				movableType = ProfileType.MovableSliding;
			}
		}

		// Fill in combo frame profile 
		this.frameCombo.setMaximumRowCount(8);
			// Each profile fill gets the type chosen above, the element's profile range and
			// colour, IListItem.SelectionAny and the element's current template of that kind.
			TmplComboFiller.fillProfiles(this.frameCombo, 
					prj._tmplLogic,
					frameType, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._frameProfile);
		// The listener is added only after the combo is filled, so the selection changes made
		// while filling do not reach it.
		frameCombo.addActionListener( new FrameComboListener(this));

		// fill in combo T
		this.tCombo.setMaximumRowCount(8);
			TmplComboFiller.fillProfiles(this.tCombo, 
					prj._tmplLogic,
					ProfileType.T, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._tProfile);
		
		// fill in combo Wnd
		this.wndCombo.setMaximumRowCount(8);
			TmplComboFiller.fillProfiles(this.wndCombo, 
					prj._tmplLogic,
					wndType, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._wndProfile);
		
		// door only for non sliding elements
		if (elem2Fill.isAnySliding() == false) {
			this.doorCombo.setMaximumRowCount(8);
			TmplComboFiller.fillProfiles(this.doorCombo, 
					prj._tmplLogic,
					doorType, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._doorProfile);
		}
		else {
			// Sliding elements get no door list, so this combo stays empty and disabled, and
			// applySelection then passes null as the door profile.
			this.doorCombo.setEnabled(false);
		}
		
		// combo Glass
		this.glassCombo.setMaximumRowCount(8);
		TmplComboFiller.fillGlasses(this.glassCombo, 
				prj._tmplLogic,
				GlassType.Any, 
				elem2Fill._glassRange, 
				elem2Fill._color, elem2Fill._implicitGlassTmpl);
		// Added after filling, as with the frame combo, so filling does not fire it.
		glassCombo.addActionListener(new GlassComboListener(this));
		
		// Fill in combo Bead
		this.beadCombo.setMaximumRowCount(8);
		// Bead choices are built from the element's stored glass template and frame profile, not
		// from whatever is currently picked in the glass or frame combo.
		TmplComboFiller.fillBeads(this.beadCombo, 
				this.elem,
				elem2Fill._implicitBeadTmpl,
				elem2Fill._implicitGlassTmpl,
				elem2Fill._frameProfile
				);
		
			// combo Movable
			this.movableCombo.setMaximumRowCount(8);
			// The movable combo is filled for every element, with the type chosen by the sliding
			// checks above.
			TmplComboFiller.fillProfiles(this.movableCombo, 
					prj._tmplLogic,
					movableType, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._movableProfile);
		
		
					// combo door sill only for non sliding elements
					if (elem2Fill.isAnySliding() == false) {
						this.doorSillCombo.setMaximumRowCount(8);
						TmplComboFiller.fillProfiles(this.doorSillCombo, 
								prj._tmplLogic,
								ProfileType.DoorSill, 
								elem2Fill._profileRange, 
								IListItem.SelectionAny, 
								elem2Fill._color, 
								elem2Fill._doorSillProfile);
					}
					else {
						// As with the door, a sliding element leaves this combo empty and
						// disabled, so a null door sill is applied.
						this.doorSillCombo.setEnabled(false);
					}
		
		// combo wide bar for non sliding elements with non zero profile material
		if (elem2Fill.isAnySliding() == false &&
				prj._appLogic._settings._profileMaterial != 0) {
			// The wide bar list is filled only for a non-sliding element when the application's
			// profile material setting is non-zero. A material of 0 leaves the combo empty and
			// disabled.
			this.wideCombo.setMaximumRowCount(8);
			TmplComboFiller.fillProfiles(this.wideCombo, 
					prj._tmplLogic,
					ProfileType.WideBar, 
					elem2Fill._profileRange, 
					IListItem.SelectionAny, 
					elem2Fill._color, 
					elem2Fill._wideProfile);
		}
		else {
			this.wideCombo.setEnabled(false);
		}
	}
	
	/** apply selected & set into proper element - actual data transfer */
	@Override
	public final boolean applySelection() {
		// Assign profiles
		this.elem
			.setProfiles(
			(ProfileTmpl)this.frameCombo.getSelectedItem(),
			(ProfileTmpl)this.tCombo.getSelectedItem(),
			(ProfileTmpl)this.movableCombo.getSelectedItem(),
			(ProfileTmpl)this.wndCombo.getSelectedItem(),
			(ProfileTmpl)this.doorCombo.getSelectedItem(),
			(ProfileTmpl)this.doorSillCombo.getSelectedItem(),
			(ProfileTmpl)this.wideCombo.getSelectedItem(),
			true 
			);
		
		// Assign glass
		elem.setImplicitGlass((GlassTmpl)this.glassCombo.getSelectedItem(), true);

		// Assign the bead
		elem.setImplicitBead((BeadTmpl)this.beadCombo.getSelectedItem(), true );

		// Always reports success, after the profiles, glass and bead have been set in that order.
		return true;
	}
	
	/**
	 * fillCombos must have set elem first, because the dialog's owner window is read from
	 * elem._appLogic._mainFrame.
	 */
	public final boolean showDialog() {
    	Object[] options = new Object[] {this};
        		
        JOptionPane optionPane = new JOptionPane(
        		options, 
                JOptionPane.QUESTION_MESSAGE,
                JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
        JDialog dialog = optionPane.createDialog(this.elem._appLogic._mainFrame, 
        		PTMessages.getString("DefaultTmpls") );
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        
        // getValue holds the pressed button's code as an Integer, or null when the window was
        // closed. Only OK_OPTION applies the selection, so Cancel or closing leaves the element
        // unchanged.
        Integer outInt = ((Integer)optionPane.getValue());
        if (outInt != null && outInt.intValue() == JOptionPane.OK_OPTION) {
        	// Apply selections and return true
        	this.applySelection();
        	return true;
        }
        
        // return false otherwise
        return false;
	}
	
}

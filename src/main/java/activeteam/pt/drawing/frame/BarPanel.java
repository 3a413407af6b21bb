/*
 * Shows and edits one selected frame bar: its length and template, a doorsill or wide-profile
 * option for the bottom bar, the doorsill height, and a cut-style toggle for metal bead frames.
 * showBar binds the panel to a bar and its parent polygon and decides which controls are visible.
 * actionPerformed then writes the user's change back to that polygon or bar and asks the project
 * element to refresh the drawing. showBar must run before any control fires, because every action
 * branch dereferences the bar or polygon it stored.
 */
package activeteam.pt.drawing.frame;

import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.settings.ui.GeneralSettingsPanel;
import activeteam.ui.PosIntegerTextField;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BarPanel extends JPanel implements ActionListener {

	/**
	 * Created by GeneralSettingsPanel.createSetButton in the constructor; pressing it applies the
	 * height field just as pressing Enter in the field does.
	 */
	private JButton setBtn = null;
	private CarpentryBar bar = null;
	private CarpentryPolygon polygon = null;
	//doorsill
	private JCheckBox doorSillBox = new JCheckBox();

	//active doorsill
	private JLabel heightLabel = new JLabel(PTMessages.getString("height"));
	private PosIntegerTextField heightField = new PosIntegerTextField("0", 3, 3);
	private JLabel unitLabel = new JLabel(PTMessages.getString("mm"));
	//metal
	private JButton changeCutBtn = new JButton(PTMessages.getString("ChangeCut"));	
	//cut sizes
	private JLabel sizeLabel = new JLabel();
	private JLabel templateLabel = new JLabel();
	

	public BarPanel() {
		super(new FlowLayout(FlowLayout.LEFT));		
		//bar panel
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		setBackground(Color.WHITE);
		setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("BarData")), BorderFactory.createEmptyBorder(5,5,5,5)));
		//active doorsill
		doorSillBox.setBackground(Color.WHITE);
		doorSillBox.addActionListener(this);
		heightField.setToolTipText(PTMessages.getString("PressEnter"));		
		heightField.addActionListener(this);
		setBtn = GeneralSettingsPanel.createSetButton();  
		setBtn.addActionListener(this);
		//metal
		changeCutBtn.addActionListener(this);
		//cut sizes		
		add(templateLabel);
		add(sizeLabel);		
		add(doorSillBox);				
		add(heightLabel);
		add(heightField);
		add(unitLabel);
		add(setBtn);
		add(changeCutBtn);
	}
	

	/**
	 * Each branch changes model state for one control, and the drawing is refreshed after any of
	 * them, even for a source not matched here.
	 */
	@Override
	public final void actionPerformed(ActionEvent event) {
		/* active doorsill */
		if (event.getSource() == doorSillBox)	{
			if (doorSillBox.isSelected())	{
				// When checked, door-type frames take the project's wide profile as south profile
				// and other frames take the doorsill profile; unchecking clears the south profile
				// with null.
				if (polygon._frameData.isDoorType()) { polygon.applySouthProfile(polygon._prjElem._wideProfile); }				
				else { polygon.applySouthProfile(polygon._prjElem._doorSillProfile); }
			}
			else {
				polygon.applySouthProfile(null);
			}
		}
		/* change cut */
		else if (event.getSource() == changeCutBtn) {
			// Cycles both end cut styles, keyed on the first point: 1 becomes (3,2), 3 becomes
			// (2,3), and any other value, such as 2, resets both to 1.
			if (bar._point1._cutStyle == 1) { 
				bar._point1._cutStyle = 3;
				bar._point2._cutStyle = 2;
			}
			else if (bar._point1._cutStyle == 3) {
				bar._point1._cutStyle = 2;
				bar._point2._cutStyle = 3;								
			}
			else {
				bar._point1._cutStyle = 1;
				bar._point2._cutStyle = 1;								
			}
		}
		else if ((event.getSource() == heightField) || (event.getSource() == setBtn)) {
			// The height is clamped up to the overlap configured for this frame and swing type;
			// for example, entering 10 with an overlap of 30 stores 30.
			polygon._prjElem._doorSillWidth = heightField.getIntValue();
			int minHeight = polygon._prjElem._appLogic.carpentrySettings.getOverlap(polygon._frameData._frameType, polygon._frameData._swingType);			
			if (polygon._prjElem._doorSillWidth < minHeight) { polygon._prjElem._doorSillWidth = minHeight; }
		}
		
		/* refresh drawing */
		polygon._prjElem.refreshDrawing(false, polygon.getInnerCorner());
	}
	
	public final void showBar(CarpentryBar b)	{
		this.bar = b;
		polygon = this.bar._parentPoly;
		sizeLabel.setText(" " + (int)b.getMaxLength() + PTMessages.getString("mm"));
		if (bar._barTmpl != null)	{
			templateLabel.setText(" " + bar._barTmpl);
		}
		else {
			templateLabel.setText("");
		}
		// Every optional control is hidden first so nothing stays visible from the previously
		// shown bar; the checks below show only what applies.
		doorSillBox.setVisible(false);
		heightLabel.setVisible(false);
		heightField.setVisible(false);
		setBtn.setVisible(false);
		unitLabel.setVisible(false);
		// The cut toggle appears only for bead frames when the settings use metal material.
		changeCutBtn.setVisible((polygon._frameData._frameType == FrameType.BeadFrame) && polygon._prjElem._appLogic.carpentrySettings.isMetalMaterial());		
		
		if ( (polygon != null) && !polygon._prjElem.isSliding() ) {
			// Only the south bar of a non-sliding project gets the checkbox; its label and meaning
			// depend on whether the polygon is the root.
			if (polygon._southBar.equals(b)) {
				if (polygon.isRoot()) {
					doorSillBox.setVisible(true);
					doorSillBox.setText(PTMessages.getString("DoorSill") + " ");
					// The checked state mirrors the current south template, so reselecting the bar
					// shows the stored choice; the height controls appear only when it is checked.
					doorSillBox.setSelected(polygon._data._southFrameTmpl != null && polygon._data._southFrameTmpl._profileType == ProfileType.DoorSill);
					if (doorSillBox.isSelected())	{					
						heightLabel.setVisible(true);
						heightField.setVisible(true);
						setBtn.setVisible(true);
						unitLabel.setVisible(true);					
					}
					heightField.setText("" + polygon._prjElem._doorSillWidth);
				}
				else {
					// Non-root door-type polygons offer the wide bar profile instead, and the
					// height controls stay hidden for them.
					if (polygon._frameData.isDoorType()) {
						doorSillBox.setVisible(true);
						doorSillBox.setText(PTMessages.getString("WideBarProfile") + " ");
						doorSillBox.setSelected(polygon._data._southFrameTmpl != null && polygon._data._southFrameTmpl._profileType == ProfileType.WideBar);						
					}
				}
			}
		}
	}
}

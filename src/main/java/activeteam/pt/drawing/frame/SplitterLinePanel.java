/*
 * Shows the selected splitter line of a polygon and re-splits that polygon when the user edits its
 * offsets. showSplitter stores the parent polygon, fills the labels and offset fields from the
 * line, and rebuilds the panel layout on each call. actionPerformed reads both offsets, picks the
 * bars they are measured against, and calls the polygon's split. If an offset lies within 250 of
 * either end of its bar, it instead tries offsets 5 to 249 from that end until a split succeeds.
 * On success the splitter line is selected and a redraw is requested; on failure the fields revert
 * to the line's stored distances and an error dialog appears.
 */
package activeteam.pt.drawing.frame;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.FrameData;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class SplitterLinePanel extends JPanel implements ActionListener {

	private CarpentryPolygon polygon = null;	
	/**
	 * Set to true on every showSplitter call. While it is true, the second offset is forced to 0
	 * before splitting, and updateButtons disables its controls along with the first reset button.
	 */
	boolean defaultOffsets = true;
	
	private JLabel sizeLabel = new JLabel();
	private JLabel barLabel = new JLabel();
	private JLabel offsetLabel1 = null;
	private JLabel offsetLabel2 = null;
	private PosIntegerTextField offset1Field = null;
	private PosIntegerTextField offset2Field = null;
	
	private JButton resetOffset1Btn = new JButton(IconFactory.getIconFromImgs("splitP.gif"));
	private JButton resetOffset2Btn = new JButton(IconFactory.getIconFromImgs("splitP.gif"));
	private JButton toggleOffset1Btn = new JButton(IconFactory.getIconFromImgs("splitO.gif"));
	private JButton toggleOffset2Btn = new JButton(IconFactory.getIconFromImgs("splitO.gif"));
	/**
	 * Package-visible and wired to an OptionToggleListener rather than to this panel.
	 */
	JCheckBox ctrlPointsBox = new JCheckBox(PTMessages.getString("2CtrlPoints"));
	
	public SplitterLinePanel() {
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(5,5,5,5));

		/* UI */
		ctrlPointsBox.addActionListener(new OptionToggleListener(this));
		
		toggleOffset1Btn.setMargin(new Insets(0, 0, 0, 0));
		toggleOffset1Btn.setPreferredSize(new Dimension(18,18));
		toggleOffset1Btn.setToolTipText(PTMessages.getString("Set"));
		toggleOffset1Btn.addActionListener(this);
		toggleOffset2Btn.setMargin(new Insets(0, 0, 0, 0));
		toggleOffset2Btn.setPreferredSize(new Dimension(18,18));
		toggleOffset2Btn.setToolTipText(PTMessages.getString("Set"));
		toggleOffset2Btn.addActionListener(this);
		
		resetOffset1Btn.setMargin(new Insets(0, 0, 0, 0));
		resetOffset1Btn.setPreferredSize(new Dimension(18,18));
		resetOffset1Btn.setToolTipText(PTMessages.getString("SetP"));
		resetOffset1Btn.addActionListener(this);
		resetOffset2Btn.setMargin(new Insets(0, 0, 0, 0));
		resetOffset2Btn.setPreferredSize(new Dimension(18,18));
		resetOffset2Btn.setToolTipText(PTMessages.getString("SetP"));
		resetOffset2Btn.addActionListener(this);
		
		offsetLabel1 = new JLabel(PTMessages.getString("Offset1"));
		offset1Field = new PosIntegerTextField("0", 5, 5);
		offset1Field.setToolTipText(PTMessages.getString("PressEnter"));
		offset1Field.addActionListener(this);
						
		offsetLabel2 = new JLabel(PTMessages.getString("Offset2"));
		offset2Field = new PosIntegerTextField("0", 5, 5);
		offset2Field.setToolTipText(PTMessages.getString("PressEnter"));
		offset2Field.addActionListener(this);		
	}
	
	public final void showSplitter(CarpentrySplitterLine line) {
		JPanel topPanel;
		JPanel btnPanel;
		JPanel offsetPanel;
		// The polygon is taken from the line, so later actions re-split the polygon the line
		// divides rather than editing the line itself.
		this.polygon = line._parentPoly;
		this.defaultOffsets = true;
		//barLabel
		if (line._barTmpl != null)	{ barLabel.setText(" " + line._barTmpl); }
		else { barLabel.setText(""); }
		sizeLabel.setText((int)line.getMaxLength() + PTMessages.getString("mm"));		
		// The first field shows relative user distance 2 and the second shows distance 1; the
		// failure path in actionPerformed restores them with the same pairing.
		offset1Field.setText("" + (int)line.getRelUsrDist2());
		offset2Field.setText("" + (int)line.getRelUsrDist1());		
		// The two-control-point option is disabled for two-wing splits and for sliding projects.
		if ((polygon._splitType == SplitType.TwoWings) || (polygon._prjElem.isSliding())) { ctrlPointsBox.setEnabled(false); }
		else																				{ ctrlPointsBox.setEnabled(true); }
		
		updateButtons();
		ctrlPointsBox.setSelected(false);
		
		/* construct GUI */		
		removeAll();
		this.setBackground(Color.WHITE);		
		topPanel = new JPanel(new BorderLayout());
		topPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("SplitterData")), BorderFactory.createEmptyBorder(5,5,5,5)));
		topPanel.setBackground(Color.WHITE);		
				
		// Four rows of two cells: template and length, then the checkbox beside an empty filler,
		// then each offset label beside its field and buttons.
		btnPanel = new JPanel(new GridLayout(4, 2, 5, 0));		
		btnPanel.setBackground(Color.WHITE);
		btnPanel.add(barLabel);
		btnPanel.add(sizeLabel);		
		ctrlPointsBox.setBackground(Color.WHITE);
		btnPanel.add(ctrlPointsBox);
		btnPanel.add(new JLabel());
		
		offsetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		offsetPanel.setBackground(Color.WHITE);
		offsetPanel.add(offset1Field);
		offsetPanel.add(toggleOffset1Btn);
		offsetPanel.add(resetOffset1Btn);
		btnPanel.add(offsetLabel1);
		btnPanel.add(offsetPanel);
		
		offsetPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		offsetPanel.setBackground(Color.WHITE);
		offsetPanel.add(offset2Field);
		offsetPanel.add(toggleOffset2Btn);
		offsetPanel.add(resetOffset2Btn);
		btnPanel.add(offsetLabel2);
		btnPanel.add(offsetPanel);		

		topPanel.add(btnPanel, BorderLayout.WEST);
		add(topPanel, BorderLayout.NORTH);	
	}
	
	@Override
	public final void actionPerformed(ActionEvent event) {
		int w2 = 0;
		int w1 = 0;
		
		boolean res = false;		

		/* reset the offset whose button was pressed */
		if (event.getSource() == resetOffset2Btn) {
			offset2Field.setText("0");			
		}
		else if (event.getSource() == resetOffset1Btn) {
			offset1Field.setText("0");			
		} 		

		// There is nothing to split until showSplitter has set a polygon.
		if (polygon == null) return;		
		
		if (this.defaultOffsets) { offset2Field.setText("0"); }

		/* do the split */
		FrameData frameData1 = new FrameData(FrameType.Fixed, SwingType.None);
		FrameData frameData2 = new FrameData(FrameType.Fixed, SwingType.None);
		
		ProfileTmpl tmpl1 = null;
		ProfileTmpl tmpl2 = null;
		
		w2 = offset2Field.getIntValue();
		w1 = offset1Field.getIntValue();		
		
		// Offset 2 is measured along the preferred bar and offset 1 along the secondary bar. These
		// are east and west for vertical splits, and south and north for horizontal and two-wing
		// splits.
		CarpentryBar preferredBar = polygon._eastBar;
		CarpentryBar secondaryBar = polygon._westBar;
		if ((polygon._splitType == SplitType.Horizontal) || (polygon._splitType == SplitType.TwoWings)) { 
			preferredBar = polygon._southBar;
			secondaryBar = polygon._northBar;
		}
		
		// For two wings, or for a sliding project at the top level, the halves keep the frame data
		// and templates of the existing mobile frames.
		if ( (polygon._splitType == SplitType.TwoWings) || ((polygon._prjElem.isSliding() && !polygon.isChild())) ) {				
			frameData1 = polygon._splitPoly1._mobileFrame._frameData;
			frameData2 = polygon._splitPoly2._mobileFrame._frameData;
			tmpl1 = polygon._splitPoly1._mobileFrame._data._frameTmpl;
			tmpl2 = polygon._splitPoly2._mobileFrame._data._frameTmpl;
		}		
		
		boolean isLockDefendProfileProblem = false;
		// Flags a non-zero offset closer than 250 to either end of its bar; for example, with an
		// outer length of 1200, w2 = 1100 leaves 100 and is flagged.
		if ( ((w2 > 0) && (w2 < 250)) || ((w1 > 0) && (w1 < 250)) || ((w2 > 0) && (preferredBar.getOuterLength()-w2 < 250)) || ((w1 > 0) && (secondaryBar.getOuterLength()-w1 < 250)) ) {
			isLockDefendProfileProblem = true;
		}
		
		if (!isLockDefendProfileProblem) {
			try {
				res = polygon.split(w2, w1, polygon._splitType, frameData1, frameData2, tmpl1, tmpl2);
				if (res) {			
					// Each half gets an offset polygon inset by half of the configured glass
					// correction.
					polygon._splitPoly1.createOffsetPolygon(polygon._prjElem._appLogic.carpentrySettings._glassCorrection/2.0F, false);
					polygon._splitPoly2.createOffsetPolygon(polygon._prjElem._appLogic.carpentrySettings._glassCorrection/2.0F, false);		
				}  				
			}
			catch (Exception e) { res = false; } 
		}
		else {
			
			// The first matching case fixes which end is searched and zeroes the other offset. For
			// example, w2 = 100 is retried as w2 = 5, 6, and so on, while w2 = 1100 on a 1200 bar
			// starts at 1195. The loop stops at the first successful split or after i = 249.
			for (int i=5; i<250; i++) {
				/* compute the next trial offsets */
				if ((w2 > 0) && (w2 < 250)) { w2 = i; w1 = 0; }
				else if ((w1 > 0) && (w1 < 250)) { w2 = 0; w1 = i; }
				else if ((w2 > 0) && (preferredBar.getOuterLength()-w2 < 250)) { w2 = (int)preferredBar.getOuterLength()-i; w1 = 0; }
				else if ((w1 > 0) && (secondaryBar.getOuterLength()-w1 < 250)) { w2 = 0; w1 = (int)secondaryBar.getOuterLength()-i; }			
				
				/* trial the split */		
				try {
					res = polygon.split(w2, w1, polygon._splitType, frameData1, frameData2, tmpl1, tmpl2);
					if (res) {								
						polygon._splitPoly1.createOffsetPolygon(polygon._prjElem._appLogic.carpentrySettings._glassCorrection/2.0F, false);
						polygon._splitPoly2.createOffsetPolygon(polygon._prjElem._appLogic.carpentrySettings._glassCorrection/2.0F, false);				
					}  				
				}
				catch (Exception ex) { ex.printStackTrace(); res = false; }			
				if (res) {
					break;
				}
			}		
		}
		
		// Failure, including an exception thrown by split, restores the fields from the polygon's
		// splitter line and shows the InvalidDim message.
		if (!res) {
			offset2Field.setText("" + (int)polygon._splitterLine.getRelUsrDist1());
			offset1Field.setText("" + (int)polygon._splitterLine.getRelUsrDist2());		
			JOptionPane.showMessageDialog(this,
					PTMessages.getString("InvalidDim"),
					PTMessages.getString("OpFailed"),
					JOptionPane.ERROR_MESSAGE);   
			return;
		}	
		// On success the polygon's splitter line is selected and a redraw is requested.
		polygon._prjElem._uiPanel.setSelected2(polygon._splitterLine);
		polygon._prjElem._uiPanel.requestRedraw(true);			
	}
	
	/**
	 * The reset button for offset 1 and all controls for offset 2 are enabled only when
	 * defaultOffsets is false.
	 */
	final void updateButtons() {
		resetOffset1Btn.setEnabled(!defaultOffsets);
		offset2Field.setEnabled(!defaultOffsets);
		toggleOffset2Btn.setEnabled(!defaultOffsets);
		resetOffset2Btn.setEnabled(!defaultOffsets);		
	}
}

/*
 * Edits the thirteen integer carpentry dimensions of a CarpentrySettings object in a modal
 * OK/Cancel dialog. showDialog copies each settings value into its own IntegerTextField, and the
 * list on the left then chooses which group of fields valueChanged shows on the right. The array
 * index is what ties these steps together: index k is filled from one settings field, placed into
 * one group by valueChanged, and written back to that same settings field. Values are written back
 * only when the dialog ends with OK. Cancel or closing the window leaves the settings untouched.
 */
package activeteam.pt.settings.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.settings.core.CarpentrySettings;
import activeteam.ui.IntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.WindowConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Displays all carpentry dimensions in a dialog.
 *
 */
public final class CarpentryDimsPanel
	extends JPanel
	implements ListSelectionListener
{
    //==========================================================================
    private CarpentrySettings   settings = null;
    /**
     * Left side of the split pane. Its selected index, mapped through SettingKind.fromIndex, picks
     * the group that valueChanged shows.
     */
    private ParameterListPanel  groupList = null;
    /**
     * Right side of the split pane. The constructor puts the status label at SOUTH, and
     * valueChanged clears the panel with removeAll and adds the chosen group panel at NORTH.
     */
    private JPanel detailPanel = new JPanel (new BorderLayout ());
    /**
     * Fixed index order: 0 is bar length, 1–2 are losses, 3–6 are overlaps, 7–8 are gaps and 9–12
     * are corrections. showDialog reads and writes through the same indices, and valueChanged
     * places them into groups.
     */
    private IntegerTextField    dimFields [] = null;
    /**
     * Holds a single space rather than an empty string so the label keeps one text line of height.
     * The constructor gives it red text.
     */
    private JLabel              statusLabel = new JLabel (" ");
    
    //==========================================================================
    private CarpentryDimsPanel ()
    {
    	// BorderLayout lets the split pane added at CENTER fill the whole panel.
    	super (new BorderLayout ());
    	
    	// The list is built before the fields exist. This works because no entry is selected until
    	// showDialog calls selectIndex, after every field has been created and filled.
    	groupList = new ParameterListPanel (this, this);
    	
    	// The length 13 must match the thirteen settings fields copied in showDialog and the
    	// highest index, 12, used in valueChanged. A shorter array throws
    	// ArrayIndexOutOfBoundsException there.
    	dimFields = new IntegerTextField [13];
    	
    	for (int i = 0; i < dimFields.length; i++)
    	{
    		// Each field shows "0" only until showDialog loads the real value.
    		dimFields [i] = new IntegerTextField ("0", 5, 5);
    	}
    	
    	statusLabel.setForeground (Color.RED);
    	
    	detailPanel.add (statusLabel, BorderLayout.SOUTH);
    	
    	final JSplitPane    pane;
    	
    	// Horizontal split, with the group list on the left and the detail panel on the right.
    	pane = new JSplitPane (JSplitPane.HORIZONTAL_SPLIT, groupList, detailPanel);
    	pane.setDividerSize (2);
    	
    	add (pane, BorderLayout.CENTER);
    }
    
    //==========================================================================
    public static void showDialog (CarpentrySettings carSettings,
    							    JFrame           owner)
    {
    	// A fresh panel is built on every call, so no field text or list selection carries over
    	// from an earlier dialog.
    	final CarpentryDimsPanel    cdPanel = new CarpentryDimsPanel ();
    	
    	// Every load and write-back below goes through this reference. A null carSettings fails
    	// with a NullPointerException on the first read.
    	cdPanel.settings = carSettings;
    	
    	// String.valueOf renders each stored int as text. For example, a bar length of 6000
    	// appears in field 0 as "6000".
    	cdPanel.dimFields [0].setText (String.valueOf (cdPanel.settings._barLenth));
    	cdPanel.dimFields [1].setText (String.valueOf (cdPanel.settings._barPasteLoss));
    	cdPanel.dimFields [2].setText (String.valueOf (cdPanel.settings._barCutLoss));
    	cdPanel.dimFields [3].setText (String.valueOf (cdPanel.settings._wndOverlap));
    	cdPanel.dimFields [4].setText (String.valueOf (cdPanel.settings._doorOverlap));
    	cdPanel.dimFields [5].setText (String.valueOf (cdPanel.settings._slidingWndOverlap));
    	cdPanel.dimFields [6].setText (String.valueOf (cdPanel.settings._slidingDoorOverlap));
    	cdPanel.dimFields [7].setText (String.valueOf (cdPanel.settings._wndGap));
    	cdPanel.dimFields [8].setText (String.valueOf (cdPanel.settings._doorGap));
    	cdPanel.dimFields [9].setText (String.valueOf (cdPanel.settings._reinforcementCorrection));
    	cdPanel.dimFields [10].setText (String.valueOf (cdPanel.settings._movableMullionCorrection));
    	cdPanel.dimFields [11].setText (String.valueOf (cdPanel.settings._glassCorrection));
    	cdPanel.dimFields [12].setText (String.valueOf (cdPanel.settings._netProfileCorrection));
    	
    	// Entry 4 is preselected only after the fields hold their values. valueChanged maps the
    	// selected index through SettingKind.fromIndex to decide which group is shown.
    	ParameterListPanel.selectIndex (cdPanel.groupList, 4);
    	
    	// Passing the panel as the single message element makes it the body of the option pane.
    	final Object [] options = new Object [] { cdPanel };
    	final  JOptionPane      pane = new JOptionPane (options,
        											    JOptionPane.QUESTION_MESSAGE,
        											    JOptionPane.OK_CANCEL_OPTION,
        											    IconFactory.getLogoIcon ());
	    // createDialog builds a modal dialog owned by owner, with the localized title.
	    final  JDialog   dlg = pane.createDialog (owner, PTMessages.getString ("CarpentryDims"));
	    
	    // Disposing on close releases the dialog once it is dismissed, whether by a button or by
	    // the window frame.
	    dlg.setDefaultCloseOperation (WindowConstants.DISPOSE_ON_CLOSE);
	    
		// Because the dialog is modal, execution stops here until the user presses OK or Cancel or
		// closes the window.
		dlg.setVisible (true); // Blocking call.
		
		final Integer   result;
		
		// The pane value is null when the window is closed without a button and CANCEL_OPTION for
		// Cancel. Only OK_OPTION reaches the write-back.
		if ((result = (Integer) pane.getValue ()) != null && result.intValue () == JOptionPane.OK_OPTION)
    	{
			// All thirteen fields are written back in the same index order used for loading,
			// including ones the user never changed.
			cdPanel.settings._barLenth = cdPanel.dimFields [0].getIntValue ();
			cdPanel.settings._barPasteLoss = cdPanel.dimFields [1].getIntValue ();
			cdPanel.settings._barCutLoss = cdPanel.dimFields [2].getIntValue ();
			cdPanel.settings._wndOverlap = cdPanel.dimFields [3].getIntValue ();
			cdPanel.settings._doorOverlap = cdPanel.dimFields [4].getIntValue ();
			cdPanel.settings._slidingWndOverlap = cdPanel.dimFields [5].getIntValue ();
			cdPanel.settings._slidingDoorOverlap = cdPanel.dimFields [6].getIntValue ();
			cdPanel.settings._wndGap = cdPanel.dimFields [7].getIntValue ();
			cdPanel.settings._doorGap = cdPanel.dimFields [8].getIntValue ();
			cdPanel.settings._reinforcementCorrection = cdPanel.dimFields [9].getIntValue ();
			cdPanel.settings._movableMullionCorrection = cdPanel.dimFields [10].getIntValue ();
			cdPanel.settings._glassCorrection = cdPanel.dimFields [11].getIntValue ();
			cdPanel.settings._netProfileCorrection = cdPanel.dimFields [12].getIntValue ();
    	}
    }
    
    //==========================================================================
	/* (non-Javadoc)
	 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
	 */
	@Override
    public final void valueChanged (ListSelectionEvent lse)
	{
		// Skips the intermediate events fired while the selection is still moving, so the detail
		// area is rebuilt once per final selection.
		if (lse.getValueIsAdjusting ()) return;
		
		// Switching on a null enum throws a NullPointerException, so fromIndex must return a
		// SettingKind for every index the list can report.
		final SettingKind   flag = SettingKind.fromIndex (ParameterListPanel.getSelectedIndex (groupList));
		// This is the same object as this.
		final CarpentryDimsPanel    cdPanel = CarpentryDimsPanel.this;
		// Starts as an empty panel, so a kind that matches no case leaves the detail area blank
		// rather than adding null.
		JPanel          panel = new JPanel ();
		
		switch (flag)
		{
			// Each group uses a two-column grid with one row per field. Each row pairs a caption
			// label with a left-aligned cell that holds the field and its "mm" unit.
			case BarDim:
				panel = new JPanel (new GridLayout (1, 2, 0, 0));
				panel.setBorder (BorderFactory.createCompoundBorder
							     (BorderFactory.createTitledBorder (PTMessages.getString ("BarDims")),
			        	            BorderFactory.createEmptyBorder (5, 5, 5, 5)));
				// A Swing component has only one parent, so adding a shared field here detaches it
				// from any earlier group panel. Typed values therefore survive switching between
				// groups.
				JPanel    barPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				
				cdPanel.dimFields [0].setToolTipText (PTMessages.getString ("ProfileBarLenTip"));
				barPanel.add (cdPanel.dimFields [0]);
				barPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("ProfileBarLen")));
				panel.add (barPanel);
				break;
			case Loss:
				// Two rows, one for the paste loss (field 1) and one for the cut loss (field 2).
				panel = new JPanel (new GridLayout (2, 2, 0, 0));
				panel.setBorder (BorderFactory.createCompoundBorder
							     (BorderFactory.createTitledBorder (PTMessages.getString ("Loss")),
			        	            BorderFactory.createEmptyBorder (5, 5, 5, 5)));
				JPanel    lossPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				
				cdPanel.dimFields [1].setToolTipText (PTMessages.getString ("PasteLossTip"));
				lossPanel.add (cdPanel.dimFields [1]);
				lossPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("PasteLoss")));
				panel.add (lossPanel);
				
				lossPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				cdPanel.dimFields [2].setToolTipText (PTMessages.getString ("CutLossTip"));
				lossPanel.add (cdPanel.dimFields [2]);
				lossPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("CutLoss")));
				panel.add (lossPanel);
				break;
			case Overlap:
				// Four rows for fields 3 to 6. All of them share the same OverlapTip tooltip and
				// differ only in their caption.
				panel = new JPanel (new GridLayout (4, 2, 0, 0));
				panel.setBorder (BorderFactory.createCompoundBorder
						         (BorderFactory.createTitledBorder (PTMessages.getString ("Overlap")),
		        	                BorderFactory.createEmptyBorder (5, 5, 5, 5)));
				    JPanel    overlapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				
				    cdPanel.dimFields [3].setToolTipText (PTMessages.getString ("OverlapTip"));
				    overlapPanel.add (cdPanel.dimFields [3]);
				    overlapPanel.add (new JLabel ("mm"));
				    panel.add (new JLabel (PTMessages.getString ("WndOverlap")));
				    panel.add (overlapPanel);
				
				    overlapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				    cdPanel.dimFields [4].setToolTipText (PTMessages.getString ("OverlapTip"));
				    overlapPanel.add (cdPanel.dimFields [4]);
				    overlapPanel.add (new JLabel ("mm"));
				    panel.add (new JLabel (PTMessages.getString ("DoorOverlap")));
				    panel.add (overlapPanel);
				
				    overlapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				    cdPanel.dimFields [5].setToolTipText (PTMessages.getString ("OverlapTip"));
				    overlapPanel.add (cdPanel.dimFields [5]);
				    overlapPanel.add (new JLabel ("mm"));
				    panel.add (new JLabel (PTMessages.getString ("SlidingWndOverlap")));
				    panel.add (overlapPanel);
				
				    overlapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				    cdPanel.dimFields [6].setToolTipText (PTMessages.getString ("OverlapTip"));
				    overlapPanel.add (cdPanel.dimFields [6]);
				    overlapPanel.add (new JLabel ("mm"));
				    panel.add (new JLabel (PTMessages.getString ("SlidingDoorOverlap")));
				    panel.add (overlapPanel);
				break;
			case Gap:
				// Two rows, one for the window gap (field 7) and one for the door gap (field 8).
				panel = new JPanel (new GridLayout (2, 2, 0, 0));
				panel.setBorder (BorderFactory.createCompoundBorder
							     (BorderFactory.createTitledBorder (PTMessages.getString ("Gap")),
			        	            BorderFactory.createEmptyBorder (5, 5, 5, 5)));
				JPanel    gapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				
				cdPanel.dimFields [7].setToolTipText (PTMessages.getString ("GapTip"));
				gapPanel.add (cdPanel.dimFields [7]);
				gapPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("WndGap")));
				panel.add (gapPanel);
				
				gapPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				cdPanel.dimFields [8].setToolTipText (PTMessages.getString ("GapTip"));
				gapPanel.add (cdPanel.dimFields [8]);
				gapPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("DoorGap")));
				panel.add (gapPanel);
				break;
			case Correction:
				// Four rows for the correction fields 9 to 12. Each row count must equal the
				// number of label/field pairs added, because every pair fills two cells.
				panel = new JPanel (new GridLayout (4, 2, 0, 0));
				panel.setBorder (BorderFactory.createCompoundBorder
							     (BorderFactory.createTitledBorder (PTMessages.getString ("Corrections")),
			        	                BorderFactory.createEmptyBorder (5, 5, 5, 5)));
				JPanel    corrPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				
				cdPanel.dimFields [9].setToolTipText (PTMessages.getString ("ReinforcementCorrectTip"));
				corrPanel.add (cdPanel.dimFields [9]);
				corrPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("ReinforcementCorrect")));
				panel.add (corrPanel);
				
				corrPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				cdPanel.dimFields [10].setToolTipText (PTMessages.getString ("MovableMullionCorrectTip"));
				corrPanel.add (cdPanel.dimFields [10]);
				corrPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("MovableMullionCorrect")));
				panel.add (corrPanel);
				
				corrPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				cdPanel.dimFields [11].setToolTipText (PTMessages.getString ("GlassCorrectTip"));
				corrPanel.add (cdPanel.dimFields [11]);
				corrPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("GlassCorrect")));
				panel.add (corrPanel);
				
				corrPanel = new JPanel (new FlowLayout (FlowLayout.LEFT));
				cdPanel.dimFields [12].setToolTipText (PTMessages.getString ("NetCorrectTip"));
				corrPanel.add (cdPanel.dimFields [12]);
				corrPanel.add (new JLabel ("mm"));
				panel.add (new JLabel (PTMessages.getString ("NetCorrect")));
				panel.add (corrPanel);
				break;
		}
		
		// Old contents are removed before the new group is added at NORTH, which keeps the group
		// at its preferred height at the top.
		cdPanel.detailPanel.removeAll ();
		cdPanel.detailPanel.add (panel, BorderLayout.NORTH);
		// validate re-lays out the panel because its children changed after it became visible, and
		// repaint clears the pixels of the previous group.
		cdPanel.detailPanel.validate ();
		cdPanel.detailPanel.repaint ();
	}

 }

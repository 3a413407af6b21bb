/*
 * Edits a frame polygon's window data (frame type, swing type, opening direction, and the net,
 * fitting and accessory templates) alongside the combos supplied by PolygonPropsPanel. setPolygon
 * refills and reselects every combo from the polygon while the inherited updating flag is set, so
 * the action events caused by that refill are ignored. User selections are then written straight
 * into the polygon's _frameData or _data. For a two-wing frame, frame and swing changes are
 * mirrored onto the brother polygon. A redraw of the project element is requested only when frame
 * data actually changed. Combo indexes map to enum values by position, so item order must match
 * the FrameType, OpeningType and SwingType values.
 */
package activeteam.pt.drawing.ui;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.gui.combo.TmplComboFiller;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.tmpl.logic.ProfileTmplFinder;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.toolkit.LogWriter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public final class FramePropsPanel extends PolygonPropsPanel implements ActionListener
{
  //!Panel for editing frame properties!
  
  private JComboBox frameTypeBox = new JComboBox(); 
  private JComboBox swingTypeBox = new JComboBox(); 
  private JComboBox openToBox    = new JComboBox();
  private JComboBox wndTmplBox   = new JComboBox(); 
  private JComboBox fittingTmplBox = new JComboBox();
  private JComboBox netTmplBox   = new JComboBox(); 
   
  public FramePropsPanel() 
  {
    super(false);
    
    // Four rows: frame type with swing and opening direction; the parent's combos plus the net
    // template; fittings; accessories.
    JPanel panel = new JPanel(new GridLayout(4,1,5,0));
    panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("WndData")), 
                    BorderFactory.createEmptyBorder(5,5,5,5))); 
    panel.setBackground(Color.WHITE);
    
    JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.setBackground(Color.WHITE); 

    // Entry order is the FrameType mapping. setPolygon selects by _frameType.value(), and
    // actionPerformed reads back with FrameType.getType(index), so reordering entries shifts the
    // mapping.
    frameTypeBox.addItem(PTMessages.getString("Wnd"));
    frameTypeBox.addItem(PTMessages.getString("Door"));
    frameTypeBox.addItem(PTMessages.getString("IntDoor"));
    frameTypeBox.addItem(PTMessages.getString("BalconyDoor"));
    frameTypeBox.addActionListener(this);
    p.add(frameTypeBox);

    p.add(new JLabel(" " + PTMessages.getString("SwingingType") + " "));
    
    swingTypeBox.setMaximumRowCount(8);
    swingTypeBox.addActionListener(this);
    p.add(swingTypeBox);

    p.add(new JLabel("  "));

    // Same positional mapping as the frame type box, here to OpeningType values.
    openToBox.addItem(PTMessages.getString("toLeft"));
    openToBox.addItem(PTMessages.getString("toRight"));
    openToBox.addActionListener(this);
    p.add(openToBox);

    panel.add(p);
    
    p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.setBackground(Color.WHITE); 
    
    //Parent class combos
    super.addCombos(p);
    
    //Net template
    netTmplBox.setMaximumRowCount(8);
    netTmplBox.addActionListener(this);
    p.add(netTmplBox);
    
    panel.add(p);
    
    //Fittings
    p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.setBackground(Color.WHITE);
        
    p.add(new JLabel(PTMessages.getString("Fittings") + ": "));
    
    fittingTmplBox.setMaximumRowCount(8);
    fittingTmplBox.addActionListener(this);
    p.add(fittingTmplBox);
    
    panel.add(p);
    
    //Window accessories
    p = new JPanel(new FlowLayout(FlowLayout.LEFT));
    p.setBackground(Color.WHITE); 
    
    p.add(new JLabel(PTMessages.getString("Accessories") + ": "));
    
    wndTmplBox.setMaximumRowCount(8);
    wndTmplBox.addActionListener(this);
    p.add(wndTmplBox);
    
    panel.add(p);
    
    this.add(panel, BorderLayout.NORTH);
  }
  
  @Override
  public final void setPolygon(CarpentryPolygon polygon) 
  {
    super.setPolygon(polygon);
    
    // Set before any combo is refilled or reselected, because removeAllItems and setSelectedIndex
    // fire action events that would otherwise be handled as user edits.
    this.updating = true;
    
    this.frameTypeBox.setSelectedIndex(polygon._frameData._frameType.value());
    this.openToBox.setSelectedIndex(polygon._frameData._openTo.value());
    
    //Fill swing types list
    {
        swingTypeBox.removeAllItems();
        
        // A two-wing frame offers three entries starting with NoLever. A single wing omits NoLever
        // and offers two entries when hasLimitedSwing() holds, or four otherwise.
        if (this.polygon._isTwoWings)
        {
            swingTypeBox.addItem(PTMessages.getString("NoLever"));
            swingTypeBox.addItem(PTMessages.getString("TurnOnly"));
            swingTypeBox.addItem(PTMessages.getString("TiltAndTurn"));
        }
        else
        {
            if (this.polygon._frameData.hasLimitedSwing())
            {
            	swingTypeBox.addItem(PTMessages.getString("TurnOnly"));
                swingTypeBox.addItem(PTMessages.getString("TiltAndTurn"));
            }
            else
            {
                swingTypeBox.addItem(PTMessages.getString("TurnOnly"));
                swingTypeBox.addItem(PTMessages.getString("TiltAndTurn"));
                swingTypeBox.addItem(PTMessages.getString("Up"));
                swingTypeBox.addItem(PTMessages.getString("Down"));
            }
        }
    }

    this.swingTypeBox.setSelectedIndex(0);
    if (this.polygon._isTwoWings)
    {
        // Two-wing lists start with NoLever, so the index equals the swing type's value, and the
        // opening direction is not editable.
        swingTypeBox.setSelectedIndex(this.polygon._frameData._swingType.value());
        openToBox.setEnabled(false);
    }
    else
    {
        // Single-wing lists have no NoLever entry, so the index is shifted down by one. A stored
        // value of 2 selects index 1, and actionPerformed adds the 1 back.
        this.swingTypeBox.setSelectedIndex(this.polygon._frameData._swingType.value() - 1);
        openToBox.setEnabled(true);
    }
    
    //Fill "Accessories"
    TmplComboFiller.fillCombo(this.wndTmplBox, this.polygon._prjElem._tmplLogic, TmplType.Wnd, this.polygon, this.polygon._prjElem._fittingRange, this.polygon._prjElem._color, this.polygon._data._wndTmpl);
    
    //Fill "Fittings"
    TmplComboFiller.fillCombo(this.fittingTmplBox, this.polygon._prjElem._tmplLogic, TmplType.Fitting, this.polygon, this.polygon._prjElem._fittingRange, IListItem.SelectionAny, this.polygon._data._fittingTmpl);

    //Fill "Net"
    {
    	String frameColor   = this.polygon._prjElem._color;
    	String fittingRange = IListItem.SelectionAny;
    	
	    JComboBox boxToFill = this.netTmplBox;
	    CarpentryPolygon poly = this.polygon;
	    ProfileTmplFinder tmplLogic = this.polygon._prjElem._tmplLogic;
	    NetTmpl currentElement = this.polygon._data._netTmpl;
	
	    boxToFill.removeAllItems();
	    int i = 0;
	    // A template is listed only if it passes three checks: the polygon's pixel size, any
	    // fitting range with the project colour, and the current frame type. insertItemAt with a
	    // running counter keeps the order returned by getTemplates.
	    for (IListItem item : (LinkedList<IListItem>) tmplLogic.getTemplates(TmplType.Net))
	    {
	        NetTmpl tmpl = (NetTmpl)item;
	        if (tmpl.isCompatibleWith(poly.getPixelWidth(), poly.getPixelHeight()))
	            if (tmpl.isCompatibleWith(fittingRange, IListItem.SelectionAny, frameColor))
	                if (tmpl.isCompatibleWith(poly._frameData._frameType))
	                    //Add only when criteria match
	                    boxToFill.insertItemAt(tmpl, i++);
	    }
	    boxToFill.setSelectedItem(currentElement);
    }
    
    // Cleared last, so only later user selections reach actionPerformed.
    this.updating = false;
  }
  
  public final void actionPerformed(ActionEvent e) 
  {
    // Skips events caused by setPolygon's own refilling.
    if (this.updating) return;
    
    if (this.polygon != null)
    {
        // needsMoreProfiles asks refreshDrawing for more than a repaint. Both flags are set only
        // when a value really changed.
        boolean needsMoreProfiles = false;
        boolean repaintNeeded = false;
        
        // This check stands apart from the if-else chain below, so an openToBox event also falls
        // through to the final else and is passed to the parent's actionPerformed.
        if (e.getSource() == this.openToBox)
        {
            OpeningType type = OpeningType.getType(this.openToBox.getSelectedIndex());
            if (this.polygon._frameData._openTo != type)
            {
                this.polygon._frameData._openTo = type;
                repaintNeeded = true;
            }
            
        }
        
        if (e.getSource() == this.frameTypeBox)
        {
            FrameType type = FrameType.getType(this.frameTypeBox.getSelectedIndex());
            if (this.polygon._frameData._frameType != type)
            {
                this.polygon._frameData._frameType = type;
                // Keeps both wings of a two-wing frame on the same frame type.
                if (this.polygon._isTwoWings)
                    this.polygon._brotherPoly._frameData._frameType = this.polygon._frameData._frameType;
                
                needsMoreProfiles = true;
                repaintNeeded = true;
            }
            
            
        }
        else if (e.getSource() == this.swingTypeBox)
        {
            SwingType type = SwingType.None, brotherType = SwingType.None;
            if (this.polygon._isTwoWings)
            {
                // Each choice also sets the brother wing. Index 0 gives this wing NoLever and the
                // brother TiltTurn. Indexes 1 and 2 give this wing TurnOnly or TiltTurn and the
                // brother NoLever.
                switch (this.swingTypeBox.getSelectedIndex())
                {
                    case 0:
                        type = SwingType.NoLever;
                        brotherType = SwingType.TiltTurn;
                        break;
                    case 1:
                        type = SwingType.TurnOnly;
                        brotherType = SwingType.NoLever;
                        break;
                    case 2:
                        type = SwingType.TiltTurn;
                        brotherType = SwingType.NoLever;
                        break;
                }
                
                if (type != this.polygon._frameData._swingType)
                {
                    this.polygon._frameData._swingType = type;
                    this.polygon._brotherPoly._frameData._swingType = brotherType;
                    
                    repaintNeeded = true;
                }
            }
            else
            {
                //Without NoLever
                type = SwingType.getType(this.swingTypeBox.getSelectedIndex() + 1);
                // The index was shifted up by one to skip NoLever, matching the minus one in
                // setPolygon.
                if (type != this.polygon._frameData._swingType)
                {
                    this.polygon._frameData._swingType = type;
                    // The opening direction box is shown only when the new swing type can turn.
                    this.openToBox.setVisible(this.polygon._frameData._swingType.CanTurn());
                    
                    repaintNeeded = true;
                }
            }
        }
        else if (e.getSource() == this.netTmplBox)
        {
            Object obj = this.netTmplBox.getSelectedItem();
            // A null selection is also stored. A net change causes only the UI refresh below, not
            // a redraw.
            if (obj == null || !obj.equals(this.polygon._data._netTmpl))
            {
                this.polygon._data._netTmpl = (NetTmpl)obj;
            }
        }
        else if (e.getSource() == this.wndTmplBox)
        {
            Object obj = this.wndTmplBox.getSelectedItem();
            if (obj == null || !obj.equals(this.polygon._data._wndTmpl))
            {
                this.polygon._data._wndTmpl = (WndTmpl)obj;
                
                if (this.polygon._data._wndTmpl != null)
                {
                    // An accessory template that does not fit the frame's pixel size is kept, but
                    // is reported in the log and in an information dialog.
                    if (!this.polygon._data._wndTmpl.isCompatibleWith(this.polygon.getPixelWidth(), this.polygon.getPixelHeight()))
                    {
                        LogWriter.printLog(1, "The selected materials are incompatible with the size of the movable frame!: (" + this.polygon.getPixelWidth() + ", " + this.polygon.getPixelHeight() + ")", null);
                        JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"), PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
        else if (e.getSource() == this.fittingTmplBox)
        {
        	Object obj = this.fittingTmplBox.getSelectedItem();
            if (obj == null || !obj.equals(this.polygon._data._fittingTmpl))
            {
                // The fitting template is stored as a WndTmpl and checked against the frame size
                // the same way as accessories.
                this.polygon._data._fittingTmpl = (WndTmpl)obj;
                
                if (this.polygon._data._fittingTmpl != null)
                {
                    if (!this.polygon._data._fittingTmpl.isCompatibleWith(this.polygon.getPixelWidth(), this.polygon.getPixelHeight()))
                    {
                        LogWriter.printLog(1, "The selected materials are incompatible with the size of the movable frame!: (" + this.polygon.getPixelWidth() + ", " + this.polygon.getPixelHeight() + ")", null);
                        JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"), PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
        }
        else
        {
            // Events from the parent's combos are handled by PolygonPropsPanel.
            super.actionPerformed(e);
        }
        
        // Redraws around the polygon's midpoint only when frame data changed.
        if (repaintNeeded || needsMoreProfiles)
            this.polygon._prjElem.refreshDrawing(needsMoreProfiles, this.polygon.midPoint());
        
        // Refreshes the UI panel after every event, including template changes and unchanged
        // selections.
        this.polygon._prjElem._uiPanel.refresh(true);
    }
  }
}

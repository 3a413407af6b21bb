/*
 * Edits one bar of a carpentry polygon through three integer fields: the end point's x and y
 * offset from the start point, and an arc height. setBar loads the fields from a bar. Every Enter
 * or focus loss runs applyInput, which moves the end point and then turns a straight bar into a
 * CarpentryArc, turns an arc back into a CarpentryLine, or only changes the arc's height.
 * Replacements are written back into the parent polygon's bar list, and the project element's UI
 * panel is refreshed, so setPrjElem must be called before input is applied.
 */
package activeteam.pt.drawing.ui;

import activeteam.local.PTMessages;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.toolkit.LogWriter;
import activeteam.ui.IntegerTextField;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class BarPropsPanel extends JPanel implements ActionListener, FocusListener
{
  //!Class for editing bar properties!
  CarpentryPrjElem prjElem = null;
  /**
   * Replaced by the new object whenever applyInput converts the bar, so later edits act on the bar
   * now held in the polygon's list.
   */
  BasicCarpentryBar bar = null; //Current bar
  
  private IntegerTextField xOffsetField = null;
  private IntegerTextField yOffsetField = null;
  private PosIntegerTextField arcHeightField = null;
  
  private JButton switchArcButton = new JButton(PTMessages.getString("SwitchArc"));
  
  public BarPropsPanel() 
  {
    super(new BorderLayout());
    this.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    this.setBackground(Color.WHITE);
    
    xOffsetField = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
    yOffsetField = new IntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
    arcHeightField = new PosIntegerTextField("0", IntegerTextField.MAX_LEN, IntegerTextField.MAX_LEN);
    
    // Three rows of three cells. The first two rows end in an empty label, so the third row can
    // hold the arc-height field with the switch button beside it.
    JPanel p = new JPanel(new GridLayout(3,3,5,5));
    p.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    
    p.add(new JLabel(PTMessages.getString("xOffset") + ":"));
    this.xOffsetField.addFocusListener(this);
    this.xOffsetField.addActionListener(this);
    p.add(this.xOffsetField);
    p.add(new JLabel(""));
    
    p.add(new JLabel(PTMessages.getString("yOffset") + ":"));
    this.yOffsetField.addFocusListener(this);
    this.yOffsetField.addActionListener(this);
    p.add(this.yOffsetField);
    p.add(new JLabel(""));
    
    p.add(new JLabel(PTMessages.getString("ArcHeight") + ":"));
    this.arcHeightField.addFocusListener(this);
    this.arcHeightField.addActionListener(this);
    p.add(this.arcHeightField);
    
    this.switchArcButton.addActionListener(new SwitchArcListener(this));
    
    this.switchArcButton.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
    p.add(switchArcButton);
    
    this.add(p, BorderLayout.NORTH);
  }
  
  public final void setPrjElem(CarpentryPrjElem e) 
  {
    this.prjElem = e;
  }
  
  public final void setBar(BasicCarpentryBar bar) 
  {
    this.bar = bar;
    
    // isValid() is treated here as "this bar is a CarpentryArc": the button is enabled, and the
    // cast below is made, only when it holds.
    this.switchArcButton.setEnabled(bar.isValid());
    
    this.xOffsetField.setText("" + (int) bar._point1.xOffsetTo(bar._point2));
    this.yOffsetField.setText("" + (int) bar._point1.yOffsetTo(bar._point2));
    
    // Reset first, so a straight bar never keeps showing the height of a previously edited arc.
    this.arcHeightField.setText("0");
    if (bar.isValid()) this.arcHeightField.setText("" + ((CarpentryArc)this.bar)._usrArcHeight);
  }
    
  public void focusGained(FocusEvent e) {}
  
  public final void focusLost(FocusEvent e) 
  {
    if (this.bar != null) 
    {
        this.applyInput();
    }
  }
  
  public final void actionPerformed(ActionEvent e) 
  {
    if (this.bar != null) 
    {
      this.applyInput();
    }
  }
  
  private void applyInput() 
  {
      CarpentryLine newLine = null;
      CarpentryArc newArc = null;
      
      if (this.bar != null)
      {
          {
              //Move the end point by the entered offsets
              this.bar._point2.setUsrPosition(this.bar._point1._xUsr + this.xOffsetField.getIntValue(), this.bar._point1._yUsr + -this.yOffsetField.getIntValue());
              // An arc is recomputed right after its end point moves, before any height change
              // below. The entered y offset is negated: with a start y of 500 and a y entry of
              // 100, the end point goes to y 400.
              if (this.bar.isValid()) { ((CarpentryArc)this.bar).computeArc(); }
          }
      }

      
      // The height selects one of three cases. Non-zero on a straight bar converts it to an arc.
      // Zero on an arc converts it to a line. A different non-zero value on an arc only changes
      // its height.
      int arcHeight = this.arcHeightField.getIntValue();
      if (arcHeight != 0 && !this.bar.isValid())
      {
          try
          {
              newArc = new CarpentryArc(this.bar._point1, this.bar._point2, this.bar._parentPoly, arcHeight, false, bar._usrProfileWidth);
          }
          catch (Exception ex)
          {
              // If construction fails, the bar list is untouched, the panel is refreshed and the
              // method returns early, leaving the switch button state unchanged.
              LogWriter.printLog(1, "Invalid height=" + arcHeight + "!", ex);
              this.prjElem._uiPanel.refresh(true);
              return;
          }
          // Replacing at the same index keeps the bar's position in _barList, so the order of bars
          // in the polygon is preserved.
          int index = this.bar._parentPoly._barList.indexOf(this.bar);
          this.bar._parentPoly._barList.set(index, newArc);
          this.bar = newArc;
      }
      else if (arcHeight == 0 && this.bar.isValid())
      {
          try
          {
              newLine = new CarpentryLine(this.bar._point1, this.bar._point2, this.bar._parentPoly, bar._usrProfileWidth);
          }
          catch (Exception ex)
          {
              LogWriter.printLog(1, "Invalid line!", ex);
              this.prjElem._uiPanel.refresh(true);
              return;
          }
          int index = this.bar._parentPoly._barList.indexOf(this.bar);
          this.bar._parentPoly._barList.set(index, newLine);
          this.bar = newLine;
      }
      else if (this.bar.isValid() && arcHeight != ((CarpentryArc)this.bar)._usrArcHeight)
      {
          //Jedynie zmiana wysokosci
          ((CarpentryArc)this.bar).setArcHeight(this.arcHeightField.getIntValue());
      }
      
      this.prjElem._uiPanel.refresh(true);
      
      // Re-evaluated because a conversion above may have changed the kind of bar.
      this.switchArcButton.setEnabled(this.bar.isValid());
  }
}

/*
 * Modal editor for a new element's frame shape: a shape list on the left and, on the right,
 * dimension fields rebuilt for whichever shape is selected. load fills every field with default
 * values and resets the list selection. valueChanged swaps in the matching field layout once a
 * selection settles. validateAndApply turns the fields into a total length, total height and
 * offsets, checks them against a minimum of 250 and the maximum given to the constructor, and only
 * then calls rebuildFrame on the loaded element. load must come before validateAndApply, because
 * it sets _elem.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.FrameShapeType;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel displaying shape dimensions used to draw the shapes.
 */

public final class ShapeDimensionsPanel extends JPanel implements ElemEditor,ListSelectionListener
{
  private static final long serialVersionUID = 42;

  // limits
  private int _maxLength = 0;             // used for validations
    
  // data
  private CarpentryPrjElem _elem = null;

  // fields
  private ShapeListPanel _shapes = null;
  /**
   * Its contents are replaced on every shape change by buildFieldPanel.
   */
  private JPanel _detailPanel = new JPanel(new BorderLayout());

  /**
   * The same field objects are reused by every shape layout, so a value typed for one shape
   * persists after switching. Hidden fields are still read by validateAndApply.
   */
  private PosIntegerTextField _topLength = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _botLength = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _rightHeight = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _leftHeight = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _length = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _height = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _xLeft = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _xRight = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _yLeft = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _yRight = new PosIntegerTextField("",6,6);
  private PosIntegerTextField _arcHeight = new PosIntegerTextField("",6,6);

  /**
   * Starts as a single space rather than empty text, so the status row already has a text line's
   * height before any error appears.
   */
  private JLabel _status = new JLabel(" ");

  /**
   * ShapeDimensionsPanel constructor. 
   * It allows defining the shape to be drawn.
   * @param maximumLength
   */
  public ShapeDimensionsPanel(int maximumLength)
  {
    super(new BorderLayout());
    _maxLength = maximumLength;
    
    _shapes = new ShapeListPanel(this);
    JSplitPane mainPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,_shapes,_detailPanel);
    mainPanel.setDividerSize(2);
    // "Center" and "South" are the BorderLayout constraint names.
    this.add(mainPanel,"Center");

    _status.setForeground(Color.red);
    this.add(_status,"South");

    // buildFieldPanel defaults to Rectangle shape
    buildFieldPanel(FrameShapeType.Rectangle);
  }

  ////////////////////////////////////////////////////////////////////////////////
  // ListSelectionListener interface
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * ListSelection listener method (rebuilds the fields for the selected shape).
   */
  @Override
  public final void valueChanged(ListSelectionEvent evt)
  {
    // Skips the intermediate events fired while a selection is still changing, so the fields are
    // rebuilt once per settled choice.
    if (!evt.getValueIsAdjusting())
    {
      buildFieldPanel(FrameShapeType.fromIndex( _shapes.getSelectedIndex()));
    }
  }
  
  ////////////////////////////////////////////////////////////////////////////////
  //  implements ElemEditor interface
  ////////////////////////////////////////////////////////////////////////////////

  /**
   * Loads project and new element.
   * Sets default dimensions in the fields.
   * @param project 
   * @param newElem
   */
  @Override
  public final void load(CarpentryPrj project, CarpentryPrjElem newElem)
  {
    _elem = newElem;
    // The defaults are consistent with each other: for TrapezeR, bottom 2000 minus top 1500 gives
    // an offset of 500; for TrapezeTR, left 1500 minus right 1000 gives 500; for Arcade, length
    // 2000 exceeds twice the arc height of 500.
    _topLength.setText("1500");
    _botLength.setText("2000");
    _rightHeight.setText("1000");
    _leftHeight.setText("1500");
    _xLeft.setText("500");
    _xRight.setText("500");
    _yLeft.setText("500");
    _yRight.setText("500");
    _length.setText("2000");
    _height.setText("1500");
    _arcHeight.setText("500");
    
    if(_elem.isAnySliding()) {
      //If a sliding side is set, we don't allow shape editing.
      _shapes.loadShapeIcons(false);
    }
    // updates draw
    _shapes.resetSelection(0);
  }

  /**
   * Validates dimension input
   */
  @Override
  public final boolean validateAndApply()
  {
    // pass type-checking
    int topLen = _topLength.getIntValue();
    // Every field is parsed whatever the shape, and all of them are passed to rebuildFrame later.
    int botLen = _botLength.getIntValue();
    int rightHei = _rightHeight.getIntValue();
    int leftHei = _leftHeight.getIntValue();
    int totalLen = _length.getIntValue();
    int totalHei = _height.getIntValue();
    int xLeft = _xLeft.getIntValue();
    int xRight = _xRight.getIntValue();
    int yLeft = _yLeft.getIntValue();
    int yRight = _yRight.getIntValue();
    int arcHeight = _arcHeight.getIntValue();

    // normalize some properties
    FrameShapeType shape = FrameShapeType.fromIndex(_shapes.getSelectedIndex());
    // The trapeze shapes are entered as two side lengths and converted to a total plus an offset,
    // so that later checks and rebuildFrame see one form.
    if( shape == FrameShapeType.TrapezeR )
    {
      // rectangle is defined by xRight
      totalLen = botLen;
      // Example: bottom 2000, top 1500 gives totalLen 2000 and xRight 500. If top exceeds bottom,
      // xRight is negative.
      xRight = botLen - topLen;
    }
    else if( shape == FrameShapeType.TrapezeL )
    {
      // Same conversion mirrored on the left: xLeft is bottom minus top.
      totalLen = botLen;
      xLeft = botLen - topLen;
    }
    else if( shape == FrameShapeType.TrapezeTR ||
         shape == FrameShapeType.TrapezeTL )
    {
      // rectangle is defined by yRight
      totalHei = leftHei;
      // Example: left 1500, right 1000 gives totalHei 1500 and yRight 500. TrapezeTL also stores
      // its difference in yRight.
      yRight = leftHei - rightHei;
    }
    // 250 is the minimum frame dimension
    if( totalLen > _maxLength || totalLen < 250 )
    {
      _status.setText(PTMessages.getString("InvalidDim"));
      _length.requestFocus();
      _length.selectAll();
      return false;
    }
    // For TrapezeTR and TrapezeTL, totalHei here is the left height after conversion.
    if( totalHei > _maxLength || totalHei < 250 )
    {
      _status.setText(PTMessages.getString("InvalidDim"));
      _height.requestFocus();
      _height.selectAll();
      return false;
    }
    // Shape-specific checks on the derived remaining spans. The first failure sets the message,
    // focuses its field and returns false, without touching the element.
    switch(shape)
    {
    case TrapezeR:
      // totalLen - xRight equals the top length typed, so this bounds the top side to the same
      // range as the total.
      if( totalLen - xRight > _maxLength || totalLen - xRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _topLength.requestFocus();
        _topLength.selectAll();
        return false;
      }
      break;
    case TrapezeL:
      // Likewise, totalLen - xLeft equals the typed top length.
      if( totalLen - xLeft > _maxLength || totalLen - xLeft < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _topLength.requestFocus();
        _topLength.selectAll();
        return false;
      }
      break;
    case TrapezeLR:
      // The span left between both offsets must be at least 250. With the defaults, 2000 - 500 -
      // 500 = 1000 passes. The total was already capped above, so no upper check is needed.
      if( totalLen - xLeft - xRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _xRight.requestFocus();
        _xRight.selectAll();
        return false;
      }
      break;
    case TrapezeHR:
      // Both the horizontal and the vertical remainder on the right side must reach 250. Example:
      // height 1500 with yRight 1300 leaves 200 and fails.
      if( totalLen - xRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _xRight.requestFocus();
        _xRight.selectAll();
        return false;
      }
      if( totalHei - yRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _yRight.requestFocus();
        _yRight.selectAll();
        return false;
      }
      break;
    case TrapezeHL:
      // Mirror of TrapezeHR, using the left offsets.
      if( totalLen - xLeft < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _xLeft.requestFocus();
        _xLeft.selectAll();
        return false;
      }
      if( totalHei - yLeft < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _yLeft.requestFocus();
        _yLeft.selectAll();
        return false;
      }
      break;
    case TrapezeHLR:
      // Combines the horizontal check of TrapezeLR with the vertical checks of both sides.
      if( totalLen - xLeft - xRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _xRight.requestFocus();
        _xRight.selectAll();
        return false;
      }
      if( totalHei - yLeft < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _yLeft.requestFocus();
        _yLeft.selectAll();
        return false;
      }
      if( totalHei - yRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _yRight.requestFocus();
        _yRight.selectAll();
        return false;
      }
      break;
    case TrapezeTR:
    case TrapezeTL:
      // totalHei - yRight equals the typed right height, so the short side gets the full range
      // check.
      if( totalHei - yRight > _maxLength || totalHei - yRight < 250 )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _rightHeight.requestFocus();
        _rightHeight.selectAll();
        return false;
      }
      break;
    case Arcade:
      // The length must be strictly greater than twice the arc height. A length of 2000 with an
      // arc of 1000 fails, and 999 passes.
      if( totalLen <= (2 * arcHeight) )
      {
        _status.setText(PTMessages.getString("InvalidDim"));
        _arcHeight.requestFocus();
        _arcHeight.selectAll();
        return false;
      }
      break;
      
    default:
      // no further checks for the other shapes
    }
    
    // Reached only when every check passes, so rebuildFrame never sees a rejected set of
    // dimensions.
    _elem.rebuildFrame(totalLen,totalHei,xLeft,yLeft,xRight,yRight,arcHeight,shape);
    
    return true;
  }


  ////////////////////////////////////////////////////////////////////////////////
  //  private methods
  ////////////////////////////////////////////////////////////////////////////////
  /**
   * builds field panel for shape selection
   * @param shapeId
   */
  private void buildFieldPanel( FrameShapeType shapeId )
  {
    JPanel aux;

    // Each layout's grid row count matches its label/field pairs; for example, TrapezeHLR needs 6
    // rows for its 6 pairs.
    switch( shapeId )
    {
      case Rectangle:
        aux = new JPanel(new GridLayout(2,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
    
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        break;
      case TrapezeR:
      case TrapezeL:
        aux = new JPanel(new GridLayout(3,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));

        aux.add(new JLabel(PTMessages.getString("TopLength_mm")));
        aux.add(_topLength);
        aux.add(new JLabel(PTMessages.getString("BottomLength_mm")));
        aux.add(_botLength);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        break;
      case TrapezeLR:
        aux = new JPanel(new GridLayout(4,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
        
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("xLeft_mm")));
        aux.add(_xLeft);
        aux.add(new JLabel(PTMessages.getString("xRight_mm")));
        aux.add(_xRight);
        break;
      case TrapezeHR:
        aux = new JPanel(new GridLayout(4,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
        
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("xRight_mm")));
        aux.add(_xRight);
        aux.add(new JLabel(PTMessages.getString("yRight_mm")));
        aux.add(_yRight);
        break;
      case TrapezeHL:
        aux = new JPanel(new GridLayout(4,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
        
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("xLeft_mm")));
        aux.add(_xLeft);
        aux.add(new JLabel(PTMessages.getString("yLeft_mm")));
        aux.add(_yLeft);
        break;
      case TrapezeHLR:
        aux = new JPanel(new GridLayout(6,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
  
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("xRight_mm")));
        aux.add(_xRight);
        aux.add(new JLabel(PTMessages.getString("yRight_mm")));
        aux.add(_yRight);
        aux.add(new JLabel(PTMessages.getString("xLeft_mm")));
        aux.add(_xLeft);
        aux.add(new JLabel(PTMessages.getString("yLeft_mm")));
        aux.add(_yLeft);
        break;
      case TrapezeTR:
      case TrapezeTL:
        aux = new JPanel(new GridLayout(3,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
        
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("LeftHeight_mm")));
        aux.add(_leftHeight);
        aux.add(new JLabel(PTMessages.getString("RightHeight_mm")));
        aux.add(_rightHeight);
        break;
      case Triangle:
        aux = new JPanel(new GridLayout(3,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
  
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("xLeft_mm")));
        aux.add(_xLeft);
        break;
      case Rhombus:
        aux = new JPanel(new GridLayout(2,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
    
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        break;
      case Arcade:
        aux = new JPanel(new GridLayout(3,2,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
  
        aux.add(new JLabel(PTMessages.getString("Length_mm")));
        aux.add(_length);
        aux.add(new JLabel(PTMessages.getString("Height_mm")));
        aux.add(_height);
        aux.add(new JLabel(PTMessages.getString("ArcHeight_mm")));
        aux.add(_arcHeight);
        break;
      default:
        // Shapes without a case get only a message label and no dimension fields.
        aux = new JPanel(new GridLayout(1,1,5,5));
        aux.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")),BorderFactory.createEmptyBorder(5,5,5,5)));
        aux.add(new JLabel("   "+PTMessages.getString("DrawFrame")),"Center");
    }
    
    _detailPanel.removeAll();
    _detailPanel.add(aux,"North");
    // An empty label fills the Center area, so the field grid in North keeps its preferred height
    // at the top.
    _detailPanel.add(new JLabel(),"Center");
    
    // validate and repaint are needed because the children change after the panel may already be
    // on screen.
    _detailPanel.validate();
    _detailPanel.repaint();
  }
}

/*
 * Edits the frame settings of one carpentry polygon: frame type, swing type, opening side, and the
 * net, fitting and window-material templates. loadPolygon copies the polygon's data into the combo
 * boxes with the updating flag set, so actionPerformed ignores the action events fired while the
 * boxes are filled. actionPerformed writes a changed box back into the polygon, and for two-wing
 * polygons also into its brother for frame and swing type. It asks the project element to redraw
 * when the frame type, swing type or opening side changed. Each handled event with a polygon
 * loaded ends by refreshing the element's UI panel.
 */
package activeteam.pt.drawing.frame;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.SwingType;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.tmpl.core.NetTmpl;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.pt.tmpl.loader.TmplRepository;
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

/**
 * panel with the basic data of a window (type, materials).
 */
public final class FrameOptionsPanel extends BaseDataPanel implements ActionListener
{
  private JComboBox frameTypeBox = new JComboBox();
  private JComboBox swingTypeBox = new JComboBox();
  private JComboBox openToBox = new JComboBox();
  private JComboBox wndTmplBox = new JComboBox();
  private JComboBox fittingTmplBox = new JComboBox();
  private JComboBox netTmplBox = new JComboBox();
  /**
   * Polygon passed to the last loadPolygon; actionPerformed does nothing while it is null.
   */
  private CarpentryPolygon parentPoly = null;


  /**
   * Constructor.
   */
  public FrameOptionsPanel ()
  {
    super(false);

    // Four rows: frame and swing type, common controls with the net template, fittings, then
    // window materials.
    JPanel mainPanel = new JPanel(new GridLayout(4, 1, 5, 0));
    mainPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("WndData")),BorderFactory.createEmptyBorder(5, 5, 5, 5)));
    mainPanel.setBackground(Color.WHITE);

    // Panel 1: frame type data
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.WHITE);

    // Item order must match the FrameType values, because loadPolygon selects by
    // _frameType.value() and actionPerformed maps back with FrameType.getType(index).
    frameTypeBox.addItem(PTMessages.getString("Wnd"));
    frameTypeBox.addItem(PTMessages.getString("Door"));
    frameTypeBox.addItem(PTMessages.getString("IntDoor"));
    frameTypeBox.addItem(PTMessages.getString("BalconyDoor"));
    frameTypeBox.addActionListener(this);
    panel.add(frameTypeBox);

    panel.add(new JLabel(" " + PTMessages.getString("SwingingType") + " "));
    swingTypeBox.setMaximumRowCount(8);
    swingTypeBox.addActionListener(this);
    panel.add(swingTypeBox);

    panel.add(new JLabel("  "));
    // Left then right, matching the OpeningType values used by setSelectedIndex and getType.
    openToBox.addItem(PTMessages.getString("toLeft"));
    openToBox.addItem(PTMessages.getString("toRight"));
    openToBox.addActionListener(this);
    panel.add(openToBox);

    mainPanel.add(panel);

    // Panel 2: base controls and net template
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.WHITE);
    // The common controls from BaseDataPanel share this row with the net template box; their
    // events fall through to super.actionPerformed.
    super.addCommonControls(panel);

    netTmplBox.setMaximumRowCount(8);
    netTmplBox.addActionListener(this);
    panel.add(netTmplBox);

    mainPanel.add(panel);

    // Panel 3: fittings template
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.WHITE);
    panel.add(new JLabel(PTMessages.getString("Fittings") + ": "));
    fittingTmplBox.setMaximumRowCount(8);
    fittingTmplBox.addActionListener(this);
    panel.add(fittingTmplBox);
    mainPanel.add(panel);

    // Panel 4: window materials template
    panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    panel.setBackground(Color.WHITE);
    panel.add(new JLabel(PTMessages.getString("Accessories") + ": "));
    wndTmplBox.setMaximumRowCount(8);
    wndTmplBox.addActionListener(this);
    panel.add(wndTmplBox);
    mainPanel.add(panel);

    super.add(mainPanel, BorderLayout.NORTH);

  }// FrameOptionsPanel


  /**
   * "polygon" frame polygon is reflected in the properties board.
   * Every time the polygon changes the data, this method must be called to synchronize the table.
   * @param polygon carpentry polygon with the window
   */
  @Override
	public final void loadPolygon (CarpentryPolygon polygon)
  {
    // The base panel loads its own part of the polygon before this panel's boxes are filled.
    super.loadPolygon(polygon);
    parentPoly = polygon;
    // Set before any box is touched, because setSelectedIndex and changing a box's items can fire
    // action events that would otherwise write partial values back into the polygon.
    updating = true;

    //Inicializa las listas con algunos valores básicos "iniciales"
    frameTypeBox.setSelectedIndex(polygon._frameData._frameType.value());
    // Opening side is selected directly by its OpeningType value.
    openToBox.setSelectedIndex(polygon._frameData._openTo.value());

    //Reconstruye la lista de tipos de giro
    swingTypeBox.removeAllItems();
    // Swing choices depend on wings and type. Two-wing polygons list three items whose index
    // equals the swing type value. Single wings leave out NoLever, so their index is the value
    // minus one. Doors also leave out Up and Down.
    if(parentPoly._isTwoWings)
    {
      swingTypeBox.addItem(PTMessages.getString("NoLever"));
      swingTypeBox.addItem(PTMessages.getString("TurnOnly"));
      swingTypeBox.addItem(PTMessages.getString("TiltAndTurn"));
    }
    else
    {
      if(parentPoly._frameData.isDoorType())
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
    swingTypeBox.setSelectedIndex(0);

    if(parentPoly._isTwoWings)
    {
      swingTypeBox.setSelectedIndex(parentPoly._frameData._swingType.value());
      openToBox.setEnabled(false);
    }
    else
    {
      // Example: a single wing whose stored swing type has value 2 selects index 1, the second
      // item.
      swingTypeBox.setSelectedIndex(parentPoly._frameData._swingType.value() - 1);
      openToBox.setEnabled(true);
    }
    // The opening-side box is shown only when the stored swing type can turn.
    openToBox.setVisible(parentPoly._frameData._swingType.CanTurn());

    //Lista de ventanas ("moviles" del poligono)
    ComboBoxFiller.fillWindows(wndTmplBox, parentPoly._prjElem._tmplLogic, TmplType.Wnd, parentPoly, parentPoly._prjElem._fittingRange, parentPoly._prjElem._color, parentPoly._data._wndTmpl);

    //Herrajes
    ComboBoxFiller.fillWindows(fittingTmplBox, parentPoly._prjElem._tmplLogic, TmplType.Fitting, parentPoly, parentPoly._prjElem._fittingRange, IListItem.SelectionAny, parentPoly._data._fittingTmpl);

    //Lista de camas (elementos fixed del frame)
    TmplRepository tmplLogic = parentPoly._prjElem._tmplLogic;
    // Net templates are filtered here without ComboBoxFiller. Only those that match the polygon's
    // grid size, the project colour (with any other selection) and the frame type are inserted, in
    // repository order.
    String color = parentPoly._prjElem._color;
    NetTmpl selectedNet = parentPoly._data._netTmpl;
    netTmplBox.removeAllItems();
    LinkedList netList = tmplLogic.getList(TmplType.Net);
    int index = 0;
    for (IListItem item : (LinkedList<IListItem>) netList)
    {
      NetTmpl netTmpl = (NetTmpl) item;
      if (netTmpl.isCompatibleWith(parentPoly.getGridX(), parentPoly.getGridY())
          && netTmpl.isCompatibleWith(IListItem.SelectionAny, IListItem.SelectionAny, color)
          && netTmpl.isCompatibleWith(parentPoly._frameData._frameType))
      {
        netTmplBox.insertItemAt(netTmpl, index);
        index++;
      }
    }
    // The updating flag is still set, so this selection is not written back into the polygon.
    netTmplBox.setSelectedItem(selectedNet);

    // From here on user changes to the boxes reach actionPerformed.
    updating = false;

  }//updateFromPolygon


  @Override
	public final void actionPerformed (ActionEvent evt)
  {
		// Drops the events fired while loadPolygon fills the boxes.
		if(updating)
		{
			return;
		}

    if(parentPoly != null)
    {
    	FrameType frameType;
    	SwingType swingType;
    	SwingType swingType2;
      boolean redrawFrame = false;
      boolean isChanged = false;

      // The opening side is written only when it differs from the stored one. This check is
      // separate from the chain below, so an openToBox event also reaches the final else and
      // super.actionPerformed.
      if((evt.getSource() == openToBox) && (parentPoly._frameData._openTo != OpeningType.getType(openToBox.getSelectedIndex())))
      {
      	parentPoly._frameData._openTo = OpeningType.getType(openToBox.getSelectedIndex());
        isChanged = true;
      }//if openToBox

      if(evt.getSource() == frameTypeBox)
      {
        // The frame type is copied back only when the mapped type differs; door types then lose
        // any swing value above TiltTurn.
        if(parentPoly._frameData._frameType != (frameType = FrameType.getType(frameTypeBox.getSelectedIndex())))
        {
          parentPoly._frameData._frameType = frameType;
          // doors offer no up/down swing
          if(parentPoly._frameData.isDoorType() && parentPoly._frameData._swingType.value() > SwingType.TiltTurn.value())
            parentPoly._frameData._swingType = SwingType.TurnOnly;
          // A two-wing polygon copies the new frame type onto its brother, so both wings keep the
          // same frame type.
          if(parentPoly._isTwoWings)
          {
            parentPoly._brotherPoly._frameData._frameType = parentPoly._frameData._frameType;
          }
          // Only a frame type change sets redrawFrame, which is passed to refreshDrawing; the
          // other changes only set isChanged.
          redrawFrame = true;
          isChanged = true;
        }
      }//if frameTypeBox
      else if(evt.getSource() == swingTypeBox)
      {
        swingType = SwingType.None;

        if(parentPoly._isTwoWings)
        {
          swingType2 = SwingType.None;

					// Each index sets both wings. Index 0 makes this wing NoLever and the brother
					// TiltTurn. Index 1 makes this wing TurnOnly and the brother NoLever, and
					// index 2 makes it TiltTurn with a NoLever brother.
					switch(swingTypeBox.getSelectedIndex())
					{
            // The Fixo then its partner is pivot
            case 0: swingType = SwingType.NoLever;
              swingType2 = SwingType.TiltTurn;
              break;

            // Pivoting then their partner is fixed
            case 1: swingType = SwingType.TurnOnly;
              swingType2 = SwingType.NoLever;
              break;

            // Skew (batwing) then the partner is fixed
            case 2: swingType = SwingType.TiltTurn;
              swingType2 = SwingType.NoLever;
              break;
          }

          // Only this wing's type is compared, and the brother's type is overwritten together with
          // it.
          if(swingType != parentPoly._frameData._swingType)
          {
            parentPoly._frameData._swingType		= swingType;
            parentPoly._brotherPoly._frameData._swingType = swingType2;
            isChanged = true;
          }
        }
        else
        {
        	// The +1 reverses the index shift used in loadPolygon, so index 0 maps to
        	// SwingType.getType(1).
        	if((swingType = SwingType.getType(swingTypeBox.getSelectedIndex() + 1)) != parentPoly._frameData._swingType)
        	{
          	parentPoly._frameData._swingType = swingType;
        		// The opening-side box is shown or hidden again to follow the new swing type.
        		openToBox.setVisible(parentPoly._frameData._swingType.CanTurn());
          	isChanged = true;
        	}
        }
      }
      else if(evt.getSource() == netTmplBox)
      {
      	Object net = netTmplBox.getSelectedItem();
				// A null selection always passes this test and clears the stored net template.
				if((net == null) || (!net.equals(parentPoly._data._netTmpl)))
				{
        	parentPoly._data._netTmpl =  (NetTmpl) net;
				}
	    }
      else if(evt.getSource() == wndTmplBox)
      {
      	Object wndTmpl = wndTmplBox.getSelectedItem();
				if((wndTmpl == null) || (!wndTmpl.equals(parentPoly._data._wndTmpl)))
        {
					parentPoly._data._wndTmpl = (WndTmpl) wndTmpl;

          if(parentPoly._data._wndTmpl != null)
          {
            // An incompatible template is still stored; the user only gets a log entry and an
            // information dialog.
            if(!parentPoly._data._wndTmpl.isCompatibleWith(parentPoly.getGridX(), parentPoly.getGridY()))
            {
              LogWriter.printLog(1, "The selected materials are incompatible with the size of the movable frame!: (" + parentPoly.getGridX() + ", " + parentPoly.getGridY() + ")", null);
              JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"),PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE);
            }
          }//if wndTmpl != null
				}
      }//if wndTmplBox
      else if(evt.getSource() == fittingTmplBox)
      {
      	Object fittingTmpl = fittingTmplBox.getSelectedItem();
				if((fittingTmpl == null) || (!fittingTmpl.equals(parentPoly._data._fittingTmpl)))
        {
					// The fitting template is stored as a WndTmpl, the same type as the
					// window-materials template.
					parentPoly._data._fittingTmpl = (WndTmpl) fittingTmpl;

          if(parentPoly._data._fittingTmpl != null)
          {
            if(!parentPoly._data._fittingTmpl.isCompatibleWith(parentPoly.getGridX(), parentPoly.getGridY()))
            {
              LogWriter.printLog(1, "The selected materials are incompatible with the size of the movable frame!: (" + parentPoly.getGridX() + ", " + parentPoly.getGridY() + ")", null);
              JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"),PTMessages.getString("Attention"), JOptionPane.INFORMATION_MESSAGE);
            }
          }//if fittingTmpl != null
				}
      }//if fittingTmplBox
      else
      {
        // Any other source, including the common controls and openToBox, is handled by the base
        // panel.
        super.actionPerformed(evt);
      }

      //Si ha habido un cambio en los parametros del marco se redibuja
      if(isChanged||redrawFrame)
      {
      	// The project element gets the redraw flag and the polygon's inner corner; template
      	// changes alone do not reach this call.
      	parentPoly._prjElem.refreshDrawing(redrawFrame, parentPoly.getInnerCorner());
      }

      //Actualiza la ventana de resumen
      parentPoly._prjElem._uiPanel.refresh(true);

    }//if parentPoly != null

  }//actionPerformed

}// FrameOptionsPanel

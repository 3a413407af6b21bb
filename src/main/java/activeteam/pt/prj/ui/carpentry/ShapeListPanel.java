/*
 * Lists shape icons, loaded by file name through IconFactory, for single selection and passes
 * selection events to the listener given at construction. Callers read the chosen shape as a row
 * index, so the order of the file names fixes what each index means.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.imgs.IconFactory;

import java.awt.BorderLayout;

import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

public final class ShapeListPanel extends JPanel {

  // Data
  private JList shapeList = null;

  private static final long serialVersionUID = 42L;

  //============================================================================
  public ShapeListPanel(ListSelectionListener listener) {
    super(new BorderLayout());

    // Create list
    shapeList = new JList();
    shapeList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    shapeList.setVisibleRowCount(8);
    // Starts with the full list; the listener is added afterwards, so it sees only later selection
    // changes.
    loadShapes(true);
    shapeList.addListSelectionListener(listener);
    
    // Add the scroll pane to the panel.
      add(new JScrollPane(shapeList), BorderLayout.CENTER);
  }
  
  //============================================================================
  public final void loadShapes(boolean allShapes) {
    String[] strings;
    
    // The full list holds 13 shapes with the rectangle at index 0, the short list only the
    // rectangle, so index 0 means rectangle in both.
    if (allShapes) {
      strings = new String[13];
      strings[0] = "rect.jpg";
      strings[1] = "trapezR.jpg";
      strings[2] = "trapezL.jpg";
      strings[3] = "trapezLR.jpg";
      strings[4] = "trapezHR.jpg";
      strings[5] = "trapezHL.jpg";
      strings[6] = "trapezHLR.jpg";
      strings[7] = "trapezTR.jpg";
      strings[8] = "trapezTL.jpg";
      strings[9] = "triangle.jpg";
      strings[10] = "rhombus.jpg";
      strings[11] = "arcade.jpg";
      strings[12] = "any.jpg";
    }
    else {
      strings = new String[1];
      strings[0] = "rect.jpg";
     }

    ImageIcon[] icons = new ImageIcon[strings.length];
    for (int i = 0; i < strings.length; i++) {
      icons[i] = IconFactory.getIconFromImgs(strings[i]);
    }

    // setListData installs a new model, which clears the selection, so after a reload nothing is
    // selected until a row is picked.
    shapeList.setListData(icons);
  }

  //============================================================================
  public final int getSelectedIndex() {
    // Returns -1 when no row is selected.
    return shapeList.getSelectedIndex();
  }

  //============================================================================
  public final void resetSelection(int index) {
    // Selects row 0, the rectangle, which exists in both list variants; the change is reported to
    // the selection listener.
    shapeList.setSelectedIndex(0);
  }
}

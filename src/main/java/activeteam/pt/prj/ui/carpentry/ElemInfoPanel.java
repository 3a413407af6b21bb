/*
 * Shows a read-only summary of a carpentry element in two titled label columns: drawing data
 * (name, pieces, size, color and three ranges) and the default templates. As a PrjElemVisitor,
 * visit rewrites every label from the element passed in and blanks all of them for null. Empty
 * labels stay in the grid, so each row keeps its place.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.PrjElemVisitor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class ElemInfoPanel extends JPanel implements PrjElemVisitor {

  /**
   * One label per row; the first seven sit in the drawing box, the last nine in the templates box.
   */
  private JLabel nameLabel = new JLabel();
  private JLabel piecesLabel = new JLabel();
  private JLabel sizeLabel = new JLabel();
  private JLabel colorLabel = new JLabel();
  private JLabel profileRangeLabel = new JLabel();
  private JLabel fittingsRangeLabel = new JLabel();
  private JLabel glassRangeLabel = new JLabel();
  private JLabel frameProfileLabel = new JLabel();
  private JLabel tProfileLabel = new JLabel();
  private JLabel wndProfileLabel = new JLabel();
  private JLabel doorProfileLabel = new JLabel();
  private JLabel movableProfileLabel = new JLabel();
  private JLabel doorSillLabel = new JLabel();
  private JLabel wideProfileLabel = new JLabel();
  private JLabel implicitGlassLabel = new JLabel();
  private JLabel implicitBeadLabel = new JLabel();

  private static final long serialVersionUID = 42L;

  //============================================================================
  public ElemInfoPanel() {
    super(new BorderLayout());

    setBackground(Color.white);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBackground(Color.white);

    // Seven rows with 2 pixel gaps, one per label added below.
    JPanel labelsPanel1 = new JPanel(new GridLayout(7,1,2,2));
    labelsPanel1.setBackground(Color.white);
    labelsPanel1.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(PTMessages.getString("Drawing")), 
        BorderFactory.createEmptyBorder(2,2,2,2)));
    labelsPanel1.add(nameLabel);
    labelsPanel1.add(piecesLabel);
    labelsPanel1.add(sizeLabel);
    labelsPanel1.add(colorLabel);
    labelsPanel1.add(profileRangeLabel);
    labelsPanel1.add(fittingsRangeLabel);
    labelsPanel1.add(glassRangeLabel);
    mainPanel.add(labelsPanel1, BorderLayout.CENTER);
    
    // Nine rows, one for each default template label.
    JPanel labelsPanel2 = new JPanel(new GridLayout(9,1,2,2));
    labelsPanel2.setBackground(Color.white);
    labelsPanel2.setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(PTMessages.getString("DefaultTmpls")), 
        BorderFactory.createEmptyBorder(2,2,2,2)));
    labelsPanel2.add(frameProfileLabel);
    labelsPanel2.add(tProfileLabel);
    labelsPanel2.add(wndProfileLabel);
    labelsPanel2.add(doorProfileLabel);
    labelsPanel2.add(movableProfileLabel);
    labelsPanel2.add(doorSillLabel);
    labelsPanel2.add(wideProfileLabel);
    labelsPanel2.add(implicitGlassLabel);
    labelsPanel2.add(implicitBeadLabel);
    mainPanel.add(labelsPanel2, BorderLayout.SOUTH);

    // Placing the block north gives it only its preferred height, so the labels pack at the top
    // instead of stretching over the panel.
    add(mainPanel, BorderLayout.NORTH);
  }

  @Override
  public final void visit(CarpentryPrjElem elem) {
    if (elem != null) {
      nameLabel.setText(PTMessages.getString("Name") + ": " + elem.getName());
      piecesLabel.setText(PTMessages.getString("Pieces") + ": " + elem._piecesCount);

      // The size appears only when the element has a UI panel and its root frame is closed, as
      // whole width by height, for example 1200x800; otherwise the row is blank.
      if ((elem._uiPanel != null) && elem._rootFrame._isClosed) {
    	Dimension size = elem._rootFrame.getSize(true);
        sizeLabel.setText(PTMessages.getString("Size") + ": " 
            + (int)size.getWidth() + "x" + (int)size.getHeight());
      }
      else {
        sizeLabel.setText("");
      }
      
      // Color and ranges are appended through their string conversion as they stand.
      colorLabel.setText(PTMessages.getString("Color") + ": " + elem._color);
      profileRangeLabel.setText(PTMessages.getString("ProfileRange") + ": " 
          + elem._profileRange);
      fittingsRangeLabel.setText(PTMessages.getString("FittingsRange") + ": " 
          + elem._fittingRange);
      glassRangeLabel.setText(PTMessages.getString("GlassRange") + ": " 
          + elem._glassRange);

      // A frame profile is required here; each template below is optional and blanks its label
      // when unset.
      frameProfileLabel.setText(PTMessages.getString("FrameProfile") + ": " 
          + elem._frameProfile.getName());
      if (elem._tProfile != null) {
        tProfileLabel.setText(PTMessages.getString("TProfile") + ": " 
            + elem._tProfile.getName());
      }
      else {
        tProfileLabel.setText("");
      }
      if (elem._wndProfile != null) {
        wndProfileLabel.setText(PTMessages.getString("WndProfile") + ": " 
            + elem._wndProfile.getName());
      }
      else {
        wndProfileLabel.setText("");
      }
      if (elem._doorProfile != null) {
        doorProfileLabel.setText(PTMessages.getString("DoorProfile") + ": " 
            + elem._doorProfile.getName());
      }
      else {
        doorProfileLabel.setText("");
      }
      if (elem._movableProfile != null) {
        movableProfileLabel.setText(PTMessages.getString("MovableProfile") + ": " 
            + elem._movableProfile.getName());
      }
      else {
        movableProfileLabel.setText("");
      }
      if (elem._doorSillProfile != null) {
        doorSillLabel.setText(PTMessages.getString("DoorSill") + ": " 
            + elem._doorSillProfile.getName());
      }
      else {
        doorSillLabel.setText("");
      }
      if (elem._wideProfile != null) {
        wideProfileLabel.setText(PTMessages.getString("WideBarProfile") + ": " 
            + elem._wideProfile.getName());
      }
      else {
        wideProfileLabel.setText("");
      }
      if (elem._implicitGlassTmpl != null) {
        implicitGlassLabel.setText(PTMessages.getString("Glass") + ": " 
            + elem._implicitGlassTmpl.getName());
      }
      else {
        implicitGlassLabel.setText("");
      }
      if (elem._implicitBeadTmpl != null) {
        implicitBeadLabel.setText(PTMessages.getString("Bead") + ": " 
            + elem._implicitBeadTmpl.getName());
      }
      else {
        implicitBeadLabel.setText("");
      }
    }
    else {
      // A null element clears every label, so no text from the previously shown element remains.
      nameLabel.setText("");
      piecesLabel.setText("");
      sizeLabel.setText("");
      colorLabel.setText("");
      profileRangeLabel.setText("");
      fittingsRangeLabel.setText("");
      glassRangeLabel.setText("");
      frameProfileLabel.setText("");
      tProfileLabel.setText("");
      wndProfileLabel.setText("");
      doorProfileLabel.setText("");
      movableProfileLabel.setText("");
      doorSillLabel.setText("");
      wideProfileLabel.setText("");
      implicitGlassLabel.setText("");
      implicitBeadLabel.setText("");
    }
  }
}

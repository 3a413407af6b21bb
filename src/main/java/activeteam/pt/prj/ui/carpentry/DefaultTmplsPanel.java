/*
 * Edits an element's default templates: frame, T, window, door, movable, door sill and wide bar
 * profiles, plus glass and bead. load must run first; it stores the element, fills each combo from
 * the project's template logic filtered by the element's ranges and color, preselects the
 * element's current choices and wires two listeners that rebuild the bead list when frame profile
 * or glass changes. showDialog shows the panel in an OK/Cancel dialog and, on OK, apply writes all
 * selections back to the element.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.core.IListItem;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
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

public final class DefaultTmplsPanel extends JPanel implements ElemEditor {

  // Data
  CarpentryPrjElem elem = null;

  // Main members
  JComboBox frameProfileCombo = new JComboBox();
  private JComboBox tProfileCombo = new JComboBox();
  private JComboBox wndProfileCombo = new JComboBox();
  private JComboBox movableProfileCombo = new JComboBox();
  private JComboBox doorProfileCombo = new JComboBox();
  private JComboBox doorSillCombo = new JComboBox();
  private JComboBox wideProfileCombo = new JComboBox();
  JComboBox glassCombo = new JComboBox();
  JComboBox beadCombo = new JComboBox();

  // Public interface
  //================================================================
  public DefaultTmplsPanel() {
    // Super call
    super(new GridLayout(9,2));

    // Add border
    setBorder(BorderFactory.createCompoundBorder(BorderFactory.
        createTitledBorder(PTMessages.getString("DefaultTmpls")), 
        BorderFactory.createEmptyBorder(5,5,5,5)));
  
    // Nine label and combo pairs fill the 9 by 2 grid row by row, so the order here is the
    // on-screen order.
    add(new JLabel(PTMessages.getString("FrameProfile")));
    add(frameProfileCombo);

    add(new JLabel(PTMessages.getString("TProfile")));
    add(tProfileCombo);

    add(new JLabel(PTMessages.getString("WndProfile")));
    add(wndProfileCombo);
  
    add(new JLabel(PTMessages.getString("DoorProfile")));
    add(doorProfileCombo);
  
    add(new JLabel(PTMessages.getString("MovableProfile")));
    add(movableProfileCombo);
  
    add(new JLabel(PTMessages.getString("DoorSill")));
    add(doorSillCombo);

    add(new JLabel(PTMessages.getString("WideBarProfile")));
    add(wideProfileCombo);

    add(new JLabel(PTMessages.getString("Glass")));
    add(glassCombo);

    add(new JLabel(PTMessages.getString("Bead")));
    add(beadCombo);
  }

  //==============================================================
  @Override
  public final void load(CarpentryPrj prj, CarpentryPrjElem elem_) {
    elem = elem_;

    // Casement profile types by default; a sliding element swaps in sliding ones, and a
    // sliding-only element uses TSliding for the movable profile instead of MovableSliding.
    // Example: sliding and sliding-only gives SlidingFrame, SlidingWing, SlidingWing, TSliding.
    ProfileType frameType = ProfileType.Frame;
    ProfileType wndType = ProfileType.Wnd;
    ProfileType doorType = ProfileType.Door;
    ProfileType movableType = ProfileType.Movable;

    if (elem_.isSliding()) {
      frameType = ProfileType.SlidingFrame;
      wndType = ProfileType.SlidingWing;
      doorType = ProfileType.SlidingWing;
      movableType = ProfileType.MovableSliding;

      if (elem_.isSlidingOnly()) {
        movableType = ProfileType.TSliding;
      }
    }

    // Each fill shows at most eight rows and passes the element's current template as the one to
    // select.
    frameProfileCombo.setMaximumRowCount(8);    
    ComboBoxFiller.fillProfiles(frameProfileCombo, prj._tmplLogic, frameType,
        elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._frameProfile);
    // Added after filling, so selection changes made while filling do not trigger a bead refill.
    frameProfileCombo.addActionListener(new FrameProfileChangeListener(this));

    tProfileCombo.setMaximumRowCount(8);
    ComboBoxFiller.fillProfiles(tProfileCombo, prj._tmplLogic, ProfileType.T,
        elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._tProfile);

    wndProfileCombo.setMaximumRowCount(8);
    ComboBoxFiller.fillProfiles(wndProfileCombo, prj._tmplLogic, wndType, 
        elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._wndProfile);

    // Sliding elements get no door profile: the combo stays empty and disabled, and an empty
    // JComboBox has no selected item, so apply reads null from it; the door sill combo below
    // follows the same rule.
    if (!elem_.isSliding()) {
      doorProfileCombo.setMaximumRowCount(8);
      ComboBoxFiller.fillProfiles(doorProfileCombo, prj._tmplLogic, doorType, 
          elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._doorProfile);
    }
    else {
      doorProfileCombo.setEnabled(false);
    }

    glassCombo.setMaximumRowCount(8);
    ComboBoxFiller.fillGlasses(glassCombo, prj._tmplLogic, GlassType.Any,
        elem_._glassRange, elem_._color, elem_._implicitGlassTmpl);
    glassCombo.addActionListener(new GlassChangeListener(this));

    beadCombo.setMaximumRowCount(8);
    // Beads depend on the element's current glass and frame profile; the two listeners repeat this
    // with the live combo selections.
    ComboBoxFiller.fillBeads(beadCombo, elem_,
        elem_._implicitBeadTmpl, // Selected
        elem_._implicitGlassTmpl, // Glass
        elem_._frameProfile); // Main profile

    movableProfileCombo.setMaximumRowCount(8);
    ComboBoxFiller.fillProfiles(movableProfileCombo, prj._tmplLogic, movableType, 
        elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._movableProfile);

    if (!elem_.isSliding()) {
      doorSillCombo.setMaximumRowCount(8);
      ComboBoxFiller.fillProfiles(doorSillCombo, prj._tmplLogic, ProfileType.DoorSill,
          elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._doorSillProfile);
    }
    else {
      doorSillCombo.setEnabled(false);
    }

    // Wide bar profiles are offered only for non-sliding elements whose carpentry settings have a
    // nonzero profile material; otherwise the combo stays empty and apply passes null.
    if (elem_.isSliding() || (prj._appLogic.carpentrySettings._profileMaterial == 0)) {
      wideProfileCombo.setEnabled(false);
    }
    else {
      wideProfileCombo.setMaximumRowCount(8);
      ComboBoxFiller.fillProfiles(wideProfileCombo, prj._tmplLogic, ProfileType.WideBar,
          elem_._profileRange, IListItem.SelectionAny, elem_._color, elem_._wideProfile);
    }
  }

  //==============================================================
  @Override
  public final boolean apply() {
    // Each selection is cast back to its template type, and an unfilled combo contributes null;
    // the trailing true flags are passed as they stand.
    elem.setProfiles(
      (ProfileTmpl)frameProfileCombo.getSelectedItem(),
      (ProfileTmpl)tProfileCombo.getSelectedItem(), 
      (ProfileTmpl)movableProfileCombo.getSelectedItem(), 
      (ProfileTmpl)wndProfileCombo.getSelectedItem(), 
      (ProfileTmpl)doorProfileCombo.getSelectedItem(),
      (ProfileTmpl)doorSillCombo.getSelectedItem(),
      (ProfileTmpl)wideProfileCombo.getSelectedItem(),
      true);

    elem.setImplicitGlassTmpl((GlassTmpl)glassCombo.getSelectedItem(), true);
    elem.setImplicitBeadTmpl((BeadTmpl)beadCombo.getSelectedItem(), true);

    // Always reports success; showDialog does not read this result.
    return true;
  }

  //=============================================================
  public final boolean showDialog() {
    // The panel itself is the dialog message, so the JOptionPane adds the OK and Cancel buttons
    // beneath it.
    final Object[] options = {this};

    JOptionPane optionPane = new JOptionPane(options,
        JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION,
        IconFactory.getLogoIcon());

    // The dialog is modal, so setVisible blocks until OK, Cancel or the window is closed.
    JDialog dialog = optionPane.createDialog(elem._appLogic._mainFrame,
        PTMessages.getString("DefaultTmpls"));
    dialog.setDefaultCloseOperation(javax.
        swing.WindowConstants.DISPOSE_ON_CLOSE);
    dialog.setVisible(true);

    // The value is null when the window is closed without a button, which is handled like Cancel;
    // only OK_OPTION applies the changes.
    Integer value = (Integer) optionPane.getValue();
    if (value != null && value.intValue() == JOptionPane.OK_OPTION) {
      apply();
      return true;
    }
    else {
      return false;
    }
  }
}

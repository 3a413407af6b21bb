/*
 * Panel for adding link and jamb profile pieces to a carpentry project. The left list shows the
 * available profile templates, the middle arrow button fires ProfileInsertListener, and the right
 * list shows the project's pieces. The right list is filled from the project's own profile list,
 * which the editor keeps in profiles. createPiece is the shared step that prompts for a length and
 * turns a template into a piece.
 */
package activeteam.pt.prj.ui;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.MaterialsPiece;
import activeteam.pt.tmpl.core.StructureTmpl;
import activeteam.ui.UIToolkit;
import activeteam.ui.controls.DataListPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class ProfileEditor extends JPanel {
  LinkedList profiles = null;
  JList profileList = null;
  private JButton addButton = new JButton(IconFactory.getRightIcon());
  DataListPanel profilesPanel = null;
  
  public ProfileEditor(CarpentryPrjElem aProject)
  {
    super(new BorderLayout());
    CarpentryPrjElem prjElem = aProject;

    // Holds a reference to the project's list itself, so pieces added through it belong to the
    // project.
    this.profiles = aProject._linkProfileTmplPieces;

    setBorder(javax.swing.BorderFactory.createCompoundBorder(
      javax.swing.BorderFactory.createTitledBorder(PTMessages.getString("AdditionalProfiles")), 
      javax.swing.BorderFactory.createEmptyBorder(5, 5, 5, 5)));

    this.profileList = new JList(aProject._tmplLogic.getLinkAndJambProfiles());
    this.profileList.setVisibleRowCount(15);
    // With no templates to pick from, the add button is disabled because nothing can be selected.
    if (this.profileList.getModel().getSize() != 0) {
      this.profileList.setSelectedIndex(0);
    } else {
      this.addButton.setEnabled(false);
    }
    add(new JScrollPane(this.profileList), BorderLayout.WEST);

    this.addButton.setToolTipText(PTMessages.getString("AddMaterialToList"));
    this.addButton.setRolloverEnabled(true);
    this.addButton.setPreferredSize(new Dimension(26, 22));
    this.addButton.addActionListener(new ProfileInsertListener(this, prjElem));
    JPanel tempPanel = new JPanel(new BorderLayout());
    // The large top and bottom insets keep the arrow button from stretching over the full height
    // between the two lists.
    tempPanel.setBorder(BorderFactory.createEmptyBorder(70, 2, 35, 2));
    tempPanel.add(this.addButton, BorderLayout.CENTER);
    add(tempPanel, BorderLayout.CENTER);
    

    this.profilesPanel = new DataListPanel(null, 1);
    this.profilesPanel.fillList(this.profiles);
    // Selects the first piece only when the list is non-empty, because an empty list has no index
    // 0.
    if (this.profiles.size() != 0) {
      this.profilesPanel.setSelectedIndex(0);
    }
    this.profilesPanel.setVisibleRowCount(14);
    this.profilesPanel.setPreferredSize(new java.awt.Dimension(230, 200));
    JPanel tPanel = new JPanel(new BorderLayout());
    tPanel.add(new JLabel(PTMessages.getString("Profiles")), BorderLayout.NORTH);
    tPanel.add(this.profilesPanel, BorderLayout.CENTER);
    add(tPanel, BorderLayout.EAST);
  }

  // Asks for the piece length and builds a piece from the template; null when the input is cancelled or empty.
  static MaterialsPiece createPiece(ProfileEditor aEditor, StructureTmpl aTmpl, int aLength)
  {
    // The dialog is prefilled with aLength, so the user can accept or edit a suggested length.
    String txtFromDlg = UIToolkit.getTxtFromDlg(1, PTMessages.getString("AddProfile"),
      PTMessages.getString("Length_mm") + ": ", String.valueOf(aLength));
    // A cancelled dialog gives null and an empty entry gives "", and in both cases no piece is
    // created.
    if (txtFromDlg != null && txtFromDlg.length() != 0) {
      MaterialsPiece piece = new MaterialsPiece(aTmpl._name, aTmpl._tmplType);
      piece._name = aTmpl.getName();
      // Input "1200" gives a length of 1200 mm, while non-numeric text makes parseInt throw
      // NumberFormatException to the caller.
      piece._length = Integer.parseInt(txtFromDlg);
      return piece;
    }
    return null;
  }
}

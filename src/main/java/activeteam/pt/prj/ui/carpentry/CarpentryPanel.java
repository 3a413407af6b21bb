/*
 * Hosts the carpentry drawing area: the element's frame editor in a scroll pane, framed by a tool
 * bar, a side tool bar, a bottom bar, an element summary on the right and a poly data panel at the
 * bottom. setProject switches the shown element and pushes it into the child panels, while
 * notifyChanged, the BarChangeListener callback, receives the current drawing and forwards it.
 * Both end in updateVisibility, which decides what is shown from the element, its root frame, the
 * drawing and the settings flags. The toggle and button listeners reach back into the
 * package-private fields.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.local.PTMessages;
import activeteam.pt.drawing.core.BarChangeListener;
import activeteam.pt.drawing.core.Drawable;
import activeteam.pt.drawing.frame.CarpentryToolBar;
import activeteam.pt.drawing.frame.DrawingBottomPanel;
import activeteam.pt.drawing.frame.DrawingCardPanel;
import activeteam.pt.drawing.frame.FrameEditorPanel;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.core.PTSettings;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;

public final class CarpentryPanel extends JPanel implements BarChangeListener {

  // Project
  PTSettings settings = null;
  /**
   * Set together in setProject; while elem is null the three bars are hidden.
   */
  CarpentryPrj prj = null;
  CarpentryPrjElem elem = null;

  // Drawing
  private Drawable drawing = null;

  // Containers
  private CarpentryToolBar leftPanel = new CarpentryToolBar();
  private DrawingBottomPanel bottomPanel = new DrawingBottomPanel();
  private JToolBar toolBar = new JToolBar();
  /**
   * Both check boxes start selected; once an element is set, updateVisibility overwrites them from
   * the settings.
   */
  JCheckBox polyDataCheck = new JCheckBox(PTMessages.getString("CarpentrySettings"),true);
  JCheckBox summaryCheck = new JCheckBox(PTMessages.getString("Summary"),true);
  private JButton defaultTmplsButton = new JButton(PTMessages.getString("DefaultTmpls")); 
  private JButton addMaterialButton = new JButton(PTMessages.getString("AddMaterial"));
  private JButton addProfileButton = new JButton(PTMessages.getString("AddProfile")); 

  // Panels
  private JScrollPane scrollPane = new JScrollPane(ScrollPaneConstants.
      VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private DrawingCardPanel polyDataPanel = new DrawingCardPanel();
  public ElemInfoPanel elemInfoPanel = new ElemInfoPanel();

  //============================================================
  public CarpentryPanel() {
    super(new BorderLayout());

    defaultTmplsButton.addActionListener(new DefaultTmplsListener(this));
    addMaterialButton.addActionListener(new AddMaterialListener(this));
    addProfileButton.addActionListener(new AddProfileListener(this));
    polyDataCheck.setBackground(Color.white);
    polyDataCheck.addActionListener(new PolyDataToggleListener(this));
    summaryCheck.setBackground(Color.white);
    summaryCheck.addActionListener(new SummaryToggleListener(this));

    toolBar.setBackground(Color.white);
    toolBar.setRollover(true);
    toolBar.add(polyDataCheck);
    toolBar.add(defaultTmplsButton);
    toolBar.add(addMaterialButton);
    toolBar.add(addProfileButton);
    toolBar.add(summaryCheck);

    JPanel northPanel;

    northPanel = new JPanel(new BorderLayout());
    northPanel.add(scrollPane, BorderLayout.CENTER);
    northPanel.add(toolBar, BorderLayout.NORTH);
    northPanel.add(leftPanel, BorderLayout.WEST);
    northPanel.add(bottomPanel, BorderLayout.SOUTH);
    northPanel.add(elemInfoPanel, BorderLayout.EAST);

    add(northPanel, BorderLayout.CENTER);
    add(polyDataPanel, BorderLayout.SOUTH);

    // Stores this panel in a static field, so it holds the most recently constructed
    // CarpentryPanel.
    FrameEditorPanel.drawingManager = this;

    // With no element yet this hides all bars and both optional panels; settings is still null
    // here but is not read, because drawing is null and the poly data test short-circuits.
    updateVisibility();
  }

  //============================================================
  public final void setProject(CarpentryPrj prj_, CarpentryPrjElem elem_,
      PTSettings settings_) {
    // Acts only when the element reference changes: passing the same element with a different
    // project or settings is ignored, since all three are replaced together.
    if (elem != elem_) {
      prj = prj_;
      elem = elem_;
      settings = settings_;

      // The element's own frame editor panel becomes the scroll content and the summary is
      // refreshed; with no element the drawing is cleared and the viewport emptied.
      if (elem != null) {
        setPanelContent(elem._uiPanel);
        elemInfoPanel.visit(elem);
      }
      else {
        drawing = null;
        setPanelContent(null);
      }

      // Child panels get the element, possibly null, after the fields are set; updateVisibility
      // runs last because it reads the new elem and settings.
      polyDataPanel.setPrjElem(elem);
      leftPanel.setPrjElem(elem);
      bottomPanel.setPrjElem(elem);

      updateVisibility();
    }
  }

  //============================================================
  // Notification with the current drawing element
  @Override
  public final void notifyChanged(Drawable drawing_, boolean firstZStartSelected) {
    // Stored first so updateVisibility below sees the new drawing; a null drawing disables the
    // poly data check and hides the poly data panel.
    drawing = drawing_;

    polyDataPanel.showElement(drawing_, firstZStartSelected);
    leftPanel.updateButtons(drawing_);
    bottomPanel.setDrawingPresent(drawing_ != null);

    updateVisibility();
  }

  //============================================================
  final void updateVisibility() {
    // Three states: no element or no root frame hides all three bars; a closed root frame shows
    // the side bar and tool bar but not the bottom bar; an open root frame shows all three.
    if ((elem == null) || (elem._rootFrame == null)) {
      bottomPanel.setVisible(false);
      leftPanel.setVisible(false);
      toolBar.setVisible(false);
    }
    else
    if ((elem != null) && elem._rootFrame._isClosed) {
      bottomPanel.setVisible(false);
      leftPanel.setVisible(true);
      toolBar.setVisible(true);
    }
    else {
      bottomPanel.setVisible(true);
      leftPanel.setVisible(true);
      toolBar.setVisible(true);
    }

    // Check boxes are synced from settings only while an element is set, and the poly data check
    // can be used only when a drawing exists.
    if (elem != null) {
      polyDataCheck.setEnabled(drawing != null);
      polyDataCheck.setSelected(settings._showPolyDataPanel);
      summaryCheck.setSelected(settings._showSummaryPanel);
    }

    // The poly data panel needs both a drawing and the setting, while the summary follows the
    // check box just synced from settings. Example: element set, drawing null, summary setting
    // true shows the summary and hides the poly data panel.
    polyDataPanel.setVisible((drawing != null) && settings._showPolyDataPanel);
    elemInfoPanel.setVisible((elem != null) && summaryCheck.isSelected());
  }

  //============================================================
  private void setPanelContent(FrameEditorPanel panel) {
    // The viewport is cleared in both branches so at most one editor is shown; revalidate and
    // repaint are needed because its children changed.
    if (panel == null) {
      scrollPane.getViewport().removeAll();
      scrollPane.getViewport().revalidate();
      scrollPane.getViewport().repaint();
    } else {
      scrollPane.getViewport().removeAll();
      scrollPane.getViewport().add(panel);
      scrollPane.getViewport().revalidate();
      scrollPane.getViewport().repaint();
    }
  }
}

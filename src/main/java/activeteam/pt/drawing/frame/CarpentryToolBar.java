/*
 * Vertical toolbar of frame-editing buttons for splitting, making a mobile frame, deleting,
 * selecting the parent splitter or frame, and zooming. Each click is forwarded to the project
 * element's UI panel, so setPrjElem must be called before any button is used. Buttons start
 * disabled, and updateButtons re-enables them from the current selection. Polygons get the options
 * their own checks allow, a splitter line can only be deleted, and zoom is available for any
 * selection, including none.
 */
package activeteam.pt.drawing.frame;

import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.pt.core.SplitType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.Drawable;
import activeteam.pt.prj.core.CarpentryPrjElem;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JToolBar;

public final class CarpentryToolBar extends JToolBar implements ActionListener {

    /**
     * This is the target of every button action; it stays null until setPrjElem is called, and
     * actionPerformed dereferences it without a check.
     */
    private CarpentryPrjElem prjElem = null;
    private JButton horizontalBtn = new JButton(IconFactory.getIconFromImgs("splitH.gif"));
    private JButton verticalBtn = new JButton(IconFactory.getIconFromImgs("splitV.gif"));
    private JButton customSplitBtn = new JButton(IconFactory.getIconFromImgs("splitC.gif"));
    private JButton twoWingsBtn = new JButton(IconFactory.getIconFromImgs("split2.gif"));
    private JButton mobileFrameBtn = new JButton(IconFactory.getIconFromImgs("mobile.gif"));
    private JButton deleteBtn = new JButton(IconFactory.getDelIcon());
    private JButton selectParentBtn = new JButton(IconFactory.getIconFromImgs("selParent.gif"));
    private JButton selectSplitterBtn = new JButton(IconFactory.getIconFromImgs("selSplitter.gif"));
    private JButton zoomInBtn = new JButton(IconFactory.getIconFromImgs("plus.gif"));
    private JButton zoomOutBtn = new JButton(IconFactory.getIconFromImgs("minus.gif"));

    public CarpentryToolBar() {
        // Orientation 1 is SwingConstants.VERTICAL, so the buttons stack top to bottom in the
        // order they are added below.
        super(1);
        setRollover(true);
        mobileFrameBtn.setMargin(new Insets(2, 2, 2, 2));
        mobileFrameBtn.setToolTipText(PTMessages.getString("MobileFrame"));
        mobileFrameBtn.addActionListener(this);
        add(mobileFrameBtn);
        twoWingsBtn.setMargin(new Insets(2, 2, 2, 2));
        twoWingsBtn.setToolTipText(PTMessages.getString("TwoWings"));
        twoWingsBtn.addActionListener(this);
        add(twoWingsBtn);
        horizontalBtn.setMargin(new Insets(2, 2, 2, 2));
        horizontalBtn.setToolTipText(PTMessages.getString("HorizT"));
        horizontalBtn.addActionListener(this);
        add(horizontalBtn);
        verticalBtn.setMargin(new Insets(2, 2, 2, 2));
        verticalBtn.setToolTipText(PTMessages.getString("VertT"));
        verticalBtn.addActionListener(this);
        add(verticalBtn);
        customSplitBtn.setMargin(new Insets(2, 2, 2, 2));
        // The tooltip key EqSplit matches the equal-split dialog this button opens in
        // actionPerformed.
        customSplitBtn.setToolTipText(PTMessages.getString("EqSplit"));
        customSplitBtn.addActionListener(this);
        add(customSplitBtn);
        // Separators split the bar into four groups: creation buttons, deletion, selection, and
        // zoom.
        addSeparator(new Dimension(22, 5));
        // The delete button gets a wider margin of 4 than the other buttons, which use 2.
        deleteBtn.setMargin(new Insets(4, 4, 4, 4));
        deleteBtn.setToolTipText(PTMessages.getString("DelElem"));
        deleteBtn.addActionListener(this);
        add(deleteBtn);
        addSeparator(new Dimension(22, 5));
        selectSplitterBtn.setMargin(new Insets(2, 2, 2, 2));
        selectSplitterBtn.setToolTipText(PTMessages.getString("SelSplitter"));
        selectSplitterBtn.addActionListener(this);
        add(selectSplitterBtn);
        selectParentBtn.setMargin(new Insets(2, 2, 2, 2));
        selectParentBtn.setToolTipText(PTMessages.getString("SupportFrame"));
        selectParentBtn.addActionListener(this);
        add(selectParentBtn);
        addSeparator(new Dimension(22, 5));
        zoomInBtn.setMargin(new Insets(2, 2, 2, 2));
        zoomInBtn.setToolTipText(PTMessages.getString("ZoomIn"));
        zoomInBtn.addActionListener(this);
        add(zoomInBtn);
        zoomOutBtn.setMargin(new Insets(2, 2, 2, 2));
        zoomOutBtn.setToolTipText(PTMessages.getString("ZoomOut"));
        zoomOutBtn.addActionListener(this);
        add(zoomOutBtn);
        // Nothing is enabled until updateButtons runs for a selection.
        disableAll(false);
    }

    public final void setPrjElem(CarpentryPrjElem prjElem) {
        this.prjElem = prjElem;
    }

    /**
     * Every button is reset to disabled before the rules for d are applied, so no state carries
     * over from the previous selection. A null or any other Drawable leaves only the two zoom
     * buttons enabled.
     */
    public final void updateButtons(Drawable d) {
        disableAll(false);
        zoomInBtn.setEnabled(true);
        zoomOutBtn.setEnabled(true);

        if (d instanceof CarpentryPolygon) {
            CarpentryPolygon polygon = (CarpentryPolygon) d;
            // The mobile frame action is offered only when the polygon reports itself removable;
            // each split type is asked separately.
            mobileFrameBtn.setEnabled(polygon.isRemovable());
            twoWingsBtn.setEnabled(polygon.isSplitAllowed(SplitType.TwoWings));
            horizontalBtn.setEnabled(polygon.isSplitAllowed(SplitType.Horizontal));
            verticalBtn.setEnabled(polygon.isSplitAllowed(SplitType.Vertical));
            customSplitBtn.setEnabled(polygon.isSplitAllowed(SplitType.Custom));
            // The root polygon has no parent, so delete and both parent selections are disabled
            // for it.
            deleteBtn.setEnabled(!polygon.isRoot());
            selectSplitterBtn.setEnabled(!polygon.isRoot());
            selectParentBtn.setEnabled(!polygon.isRoot());
        } else if (d instanceof CarpentrySplitterLine) {
            deleteBtn.setEnabled(true);
        }
    }

    /**
     * Disables all ten buttons, zoom included; callers re-enable whatever applies afterwards.
     */
    private void disableAll(boolean brightMode) {
        horizontalBtn.setEnabled(false);
        verticalBtn.setEnabled(false);
        twoWingsBtn.setEnabled(false);
        mobileFrameBtn.setEnabled(false);
        customSplitBtn.setEnabled(false);
        deleteBtn.setEnabled(false);
        selectSplitterBtn.setEnabled(false);
        selectParentBtn.setEnabled(false);
        zoomInBtn.setEnabled(false);
        zoomOutBtn.setEnabled(false);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // Buttons are told apart by the identity of the event source, so one handler serves all
        // ten.
        Object cmd = event.getSource();
        if (cmd == horizontalBtn) {
            prjElem._uiPanel.splitFrame(SplitType.Horizontal);
        } else if (cmd == verticalBtn) {
            prjElem._uiPanel.splitFrame(SplitType.Vertical);
        } else if (cmd == twoWingsBtn) {
            prjElem._uiPanel.splitFrame(SplitType.TwoWings);
        } else if (cmd == mobileFrameBtn) {
            // The mobile frame button applies the default swing to the selection through the UI
            // panel.
            prjElem._uiPanel.setDefaultSwing();
        } else if (cmd == customSplitBtn) {
            prjElem._uiPanel.showEqualSplitDialog();
        } else if (cmd == deleteBtn) {
            prjElem._uiPanel.deleteSelection();
        } else if (cmd == selectSplitterBtn) {
            prjElem._uiPanel.selectParentSplitter();
        } else if (cmd == selectParentBtn) {
            prjElem._uiPanel.selectParentFrame();
        } else if (cmd == zoomInBtn) {
            // Zoom in passes the negative step and zoom out passes the positive one; the sign
            // alone sets the direction given to the UI panel's zoom.
            prjElem._uiPanel.zoom(-(FrameEditorPanel.zoomStep));
        } else if (cmd == zoomOutBtn) {
            prjElem._uiPanel.zoom(FrameEditorPanel.zoomStep);
        }
    }
}

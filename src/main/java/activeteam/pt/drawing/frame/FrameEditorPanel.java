/*
 * Swing panel where the user draws a carpentry frame outline point by point, closes it, and then
 * splits it into sub-frames. Mouse clicks either select the element under the cursor or, while the
 * outline is still open, add a new segment at the click. Key presses run the editing commands.
 * Every selection change goes through setSelected2, which moves the highlight, tells the static
 * drawingManager and asks for a repaint. Painting is double-buffered: an off-screen image sized by
 * updateCanvasSize is recreated when bufferStale is set and redrawn only when needsRedraw is set.
 * The closing flag switches click, Delete and selection behaviour between drawing mode and editing
 * mode.
 */
package activeteam.pt.drawing.frame;

import activeteam.imgs.IconFactory;
import activeteam.imgs.ImgToolkit;
import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.drawing.core.BarChangeListener;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryArc;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryLine;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.Drawable;
import activeteam.pt.drawing.core.FrameData;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.toolkit.LogWriter;
import activeteam.ui.CustomWrite;
import activeteam.ui.PosIntegerTextField;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public final class FrameEditorPanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener
{
    /**
     * Gets every selection change together with the closing flag. It is dereferenced without a
     * null check, including from the constructor, so it must be assigned before any panel is
     * built.
     */
    public static BarChangeListener drawingManager = null;
    /**
     * Static, so one label is shared by all panels; mouseMoved writes the offset from the last
     * drawn point into it.
     */
    static JLabel offsetLabel = new JLabel("");
    private CarpentryPrjElem prjElem = null;
    private Drawable selected = null;
    /**
     * Set through requestRedraw. When false, paintDrawing keeps the buffered frame drawing and
     * only paints labels and the selection again on top.
     */
    private boolean needsRedraw = true;
    /**
     * False while the outline is still drawn point by point. It becomes true after closeFrame, or
     * already in the constructor for shapes that are not custom, and from then on clicks only
     * select and Delete works on splitters and splits.
     */
    public boolean closing = false;
    private Dimension canvasSize = null;
    /**
     * Makes the next paintDrawing create a new off-screen image of canvasSize; it starts true and
     * zoom sets it again after resizing.
     */
    private boolean bufferStale = true;
    private BufferedImage buffer = null;
    private Graphics2D bufferGraphics = null;
    private CustomWrite textWriter = null;
    /**
     * Cleared by saveAsBitmap so that paintComponent leaves the buffer alone while it is rendered
     * for export.
     */
    private boolean paintEnabled = true;
    public static final BasicStroke thinStroke = new BasicStroke(1.0F);
    public static final BasicStroke thickStroke = new BasicStroke(2.0F);
    /**
     * Used in two places: closeFrame subtracts it from the frame's minimum corner before
     * translating, and updateCanvasSize adds it to the maximum extent.
     */
    public static int margin = 80;
    /**
     * Extra user units added to the closed frame's maximum extent when the canvas is sized.
     */
    private static int sizePadding = 140;
    public static int hitTolerance = 11;
    /**
     * zoom rejects any step that would move _sysToUsrScale below minScale or above maxScale.
     */
    private static int minScale = 3;
    private static int maxScale = 18;
    /**
     * Amount passed to zoom on each Z (negative) or M (positive) key press.
     */
    public static double zoomStep = 0.5d;

    /**
     * The panel is its own mouse, motion and key listener. prjElem must be assigned before
     * updateCanvasSize, because the size is derived from its root frame and scale.
     */
    public FrameEditorPanel(CarpentryPrjElem prjElem)
    {
        setBackground(Color.WHITE);
        addMouseMotionListener(this);
        addMouseListener(this);
        addKeyListener(this);
        this.prjElem = prjElem;
        // A non-custom shape starts out closed, and its root frame is replaced by a copy from
        // copyFrame; if copying throws, the old frame is kept.
        if (!prjElem.isCustomShape())
        {
            closing = true;
            try
            {
                prjElem._rootFrame = CarpentryPolygon.copyFrame(prjElem._rootFrame, prjElem, false);
            }
            catch (Exception ex1)
            {
                ex1.printStackTrace();
            }
        }
        // The canvas size depends on whether the root frame is closed, so it is computed after any
        // copy above.
        updateCanvasSize();
        setSize(canvasSize);
        setPreferredSize(canvasSize);
        // Starts with nothing selected, which also reports the empty selection and the closing
        // state to drawingManager.
        setSelected2((Drawable) null);
    }

    /**
     * Replaces the root frame with the copy made by copyFrame, passing delta through. The old
     * elements are gone afterwards, so the selection is reset. If focus is given, the element hit
     * at focus (cast to int) in the new frame is selected; otherwise nothing is selected. If
     * copyFrame throws, the old frame stays but the selection is still reset.
     */
    public final void rebuildFrame(boolean delta, CarpentryPoint focus)
    {
        try
        {
            prjElem._rootFrame = CarpentryPolygon.copyFrame(prjElem._rootFrame, prjElem, delta);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        if (focus != null)
        {
            setSelected2(prjElem._rootFrame.findHitElement((int) focus.x, (int) focus.y));
        }
        else
        {
            setSelected2((Drawable) null);
        }
        requestRedraw(true);
    }

    /**
     * Keeps at most one element highlighted by turning the old one off before switching; next may
     * be null. Asking for focus lets the key commands reach this panel after a selection.
     */
    public final void setSelected2(Drawable next)
    {
        if (this.selected != null)
        {
            this.selected.setHighlighted(false);
        }
        this.selected = next;
        if (this.selected != null)
        {
            this.selected.setHighlighted(true);
        }
        drawingManager.notifyChanged(next, this.closing);
        requestRedraw(true);
        requestFocus();
    }

    /**
     * With needed false the panel is repainted from the existing buffer without drawing the frame
     * again.
     */
    public final void requestRedraw(boolean needed)
    {
        this.needsRedraw = needed;
        super.repaint();
    }

    /**
     * Redraws; in a closed frame a selected bar, which may have been replaced
     * by an arc or a line, is first built again into the frame and stays selected.
     */
    public final void refresh(boolean needed)
    {
        if (needed && this.closing && this.selected instanceof CarpentryBar)
        {
            // The selected bar is looked up in its parent polygon's bar list. The end point of an
            // arc or line becomes the focus for reselection; any other bar type gives null, which
            // leaves nothing selected.
            LinkedList bars = ((CarpentryBar) this.selected)._parentPoly._barList;
            int index = bars.indexOf(this.selected);
            Object bar = index >= 0 ? bars.get(index) : this.selected;
            rebuildFrame(false, bar instanceof CarpentryArc ? ((CarpentryArc) bar).getArcEndPoint() : bar instanceof CarpentryLine ? ((CarpentryLine) bar).getArcEndPoint() : null);
        }
        requestRedraw(needed);
    }

    /**
     * Called when the element is chosen: takes the focus and tells the
     * drawing manager what is selected.
     */
    public final void activate()
    {
        drawingManager.notifyChanged(this.selected, this.closing);
        requestFocus();
    }

    /**
     * Turns the mouse and key handling on or off.
     */
    public final void setControlsEnabled(boolean enabled)
    {
        // Removing first keeps the panel from being added twice, because Swing accepts duplicate
        // listeners; disabling simply skips the add.
        removeMouseListener(this);
        removeKeyListener(this);
        if (enabled)
        {
            addMouseListener(this);
            addKeyListener(this);
        }
    }

    /**
     * Overrides JComponent.repaint so that every repaint request, including Swing's own, also
     * marks the frame drawing for redraw.
     */
    public final void repaint()
    {
        requestRedraw(true);
    }

    public final void paintComponent(Graphics g)
    {
        if (this.paintEnabled)
        {
            // Normal screen painting uses the palette from the application settings, with showDlg
            // false.
            paintDrawing(g, prjElem._appLogic.carpentrySettings._colorPalette, false);
        }
    }

    /**
     * g may be null, in which case only the buffer is brought up to date. The frame body and its
     * parts are redrawn only when needsRedraw is set. Labels are written on every call, after
     * updateDescription. The selection is drawn last so it appears on top.
     */
    private void paintDrawing(Graphics g, ColorPalette palette, boolean showDlg)
    {
        if (g != null)
        {
            // Lets Swing clear the background before the buffer is copied over it.
            super.paintComponent(g);
        }
        if (this.bufferStale)
        {
            this.buffer = (BufferedImage) createImage(this.canvasSize.width, this.canvasSize.height);
            this.bufferGraphics = this.buffer.createGraphics();
            this.textWriter = new CustomWrite(this.bufferGraphics);
            this.bufferStale = false;
        }
        if (this.needsRedraw)
        {
            this.bufferGraphics.setBackground(Color.WHITE);
            this.bufferGraphics.clearRect(0, 0, this.canvasSize.width, this.canvasSize.height);
            prjElem._rootFrame.draw(this.bufferGraphics, palette, prjElem._color);
            prjElem._rootFrame.drawParts(this.bufferGraphics, palette, prjElem._color, showDlg);
        }
        // Cleared even when nothing was redrawn, so later paints reuse the buffer until
        // requestRedraw(true) is called again.
        this.needsRedraw = false;
        this.bufferGraphics.setColor(Color.BLACK);
        prjElem._rootFrame.updateDescription();
        prjElem._rootFrame.writeLabels(this.textWriter);
        if (this.selected != null)
        {
            this.selected.draw(this.bufferGraphics, palette, prjElem._color);
        }
        if (g != null)
        {
            ((Graphics2D) g).drawImage(this.buffer, 0, 0, this);
        }
    }

    /**
     * A double click on a selected polygon moves the selection to its sibling frame if
     * getSiblingFrame returns one; otherwise the element hit at the cursor is selected.
     */
    public final void mouseClicked(MouseEvent e)
    {
        Drawable target = null;
        if (e.getClickCount() == 2 && this.selected instanceof CarpentryPolygon)
        {
            CarpentryPolygon poly = (CarpentryPolygon) this.selected;
            target = poly.getSiblingFrame();
        }
        if (target == null)
        {
            target = prjElem._rootFrame.findHitElement(e.getX(), e.getY());
        }
        setSelected2(target);
        // Once the frame is closed, clicks only select and never add segments.
        if (this.closing)
        {
            requestRedraw(true);
            return;
        }
        // A click on empty space in drawing mode adds a segment at the click converted to user
        // units. For example, with _sysToUsrScale 5 a click at (100, 40) adds it at (500, 200).
        // The new segment is then selected.
        if (target == null)
        {
            try
            {
                target = prjElem._rootFrame.addSegment(e.getX() * prjElem._rootFrame._sysToUsrScale, e.getY() * prjElem._rootFrame._sysToUsrScale, 1, prjElem._frameProfile, 0, false);
                setSelected2(target);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        requestRedraw(true);
    }

    /**
     * Shows the cursor's offset from the last drawn point, converted by the point's
     * toUsrDeltaX/toUsrDeltaY and truncated to int. The label is emptied when there is no point
     * yet.
     */
    public final void mouseMoved(MouseEvent e)
    {
        CarpentryPoint lastSegment = prjElem._rootFrame.getLastPoint();
        if (lastSegment != null)
        {
            int offX = (int) lastSegment.toUsrDeltaX(e.getX());
            int offY = (int) lastSegment.toUsrDeltaY(e.getY());
            offsetLabel.setText("Offset " + offX + " " + offY);
        }
        else
        {
            offsetLabel.setText("");
        }
    }

    public final void mousePressed(MouseEvent e)
    {
    }

    public final void mouseDragged(MouseEvent e)
    {
    }

    public final void mouseReleased(MouseEvent e)
    {
    }

    public final void mouseExited(MouseEvent e)
    {
    }

    public final void mouseEntered(MouseEvent e)
    {
    }

    /**
     * Key map: Delete removes, H/V/2 split horizontally, vertically or into two wings, Z/M zoom,
     * T/P select the parent splitter or frame, R rebuilds, Escape clears the selection, Enter
     * closes the frame, W adds the default opening.
     */
    public final void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_DELETE)
        {
            deleteSelection();
        }
        else if (e.getKeyCode() == KeyEvent.VK_H)
        {
            splitFrame(SplitType.Horizontal);
        }
        else if (e.getKeyCode() == KeyEvent.VK_V)
        {
            splitFrame(SplitType.Vertical);
        }
        else if (e.getKeyCode() == KeyEvent.VK_2)
        {
            splitFrame(SplitType.TwoWings);
        }
        else if (e.getKeyCode() == KeyEvent.VK_Z)
        {
            zoom(-zoomStep);
        }
        else if (e.getKeyCode() == KeyEvent.VK_M)
        {
            zoom(zoomStep);
        }
        else if (e.getKeyCode() == KeyEvent.VK_T)
        {
            selectParentSplitter();
        }
        else if (e.getKeyCode() == KeyEvent.VK_P)
        {
            selectParentFrame();
        }
        else if (e.getKeyCode() == KeyEvent.VK_R)
        {
            rebuildFrame(false, null);
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
        {
            clearSelection();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ENTER)
        {
            closeFrame();
        }
        else if (e.getKeyCode() == KeyEvent.VK_W)
        {
            setDefaultSwing();
        }
    }

    public final void keyReleased(KeyEvent e)
    {
    }

    public final void keyTyped(KeyEvent e)
    {
    }

    /**
     * The bounds are checked on the resulting scale. Starting at 17.5, a step of 0.5 reaches 18
     * and is accepted; from 18 it would give 18.5 and is ignored. A larger scale means more user
     * units per pixel and so a smaller canvas. closeFrame calls zoom(0) only to resize the canvas
     * and rebuild the buffer.
     */
    public final void zoom(double step)
    {
        if (prjElem._sysToUsrScale + step > (double) maxScale)
        {
            return;
        }
        if (prjElem._sysToUsrScale + step < (double) minScale)
        {
            return;
        }
        prjElem._sysToUsrScale += step;
        updateCanvasSize();
        setSize(canvasSize);
        setPreferredSize(canvasSize);
        // The root frame is scaled by the same step so its drawing matches the new scale.
        prjElem._rootFrame.scale(step);
        bufferStale = true;
        // Releases the old buffer graphics; because bufferStale is set, the next paint creates a
        // new image at the new canvas size.
        finalize();
        requestRedraw(true);
    }

    /**
     * In drawing mode, Delete removes the last drawn point and selects the new last point; it
     * shows a message when no point is left. In a closed frame, it removes a selected splitter or
     * clears the split of a selected polygon; any other selection is ignored.
     */
    public final void deleteSelection()
    {
        if (!this.closing)
        {
            if (!prjElem._rootFrame.removeLastPoint())
            {
                JOptionPane.showMessageDialog(this, "There are no more nodes in the drawing!", "Invalid operation", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            setSelected2(prjElem._rootFrame.getLastPoint());
            requestRedraw(true);
            return;
        }
        if (this.selected instanceof CarpentrySplitterLine)
        {
            prjElem._rootFrame.removeSplitter((CarpentrySplitterLine) this.selected);
            setSelected2((Drawable) null);
            requestRedraw(true);
            return;
        }
        if (this.selected instanceof CarpentryPolygon)
        {
            ((CarpentryPolygon) this.selected).clearSplit();
            setSelected2((Drawable) null);
            requestRedraw(true);
        }
    }

    /**
     * Sets closing before the frame is closed with the frame profile, so that the immediate paint,
     * template resolution and zoom(0) resize all see a closed frame. On failure closing is reset
     * and an error is shown, and drawingManager is not told about the closed state.
     */
    public final void closeFrame()
    {
        this.closing = true;
        // Passes the frame's minimum corner minus margin to translate.
        prjElem._rootFrame.translate(prjElem._rootFrame.getMinX() - margin, prjElem._rootFrame.getMinY() - margin);
        try
        {
            setSelected2((Drawable) null);
            prjElem._rootFrame.closeWithTemplate(prjElem._rootFrame._prjElem._frameProfile);
            paintComponent(getGraphics());
            prjElem.resolveTemplates();
            zoom(0.0d);
            requestRedraw(true);
        }
        catch (Exception ex)
        {
            LogWriter.printLog(1, "closeFrame failed!", ex);
            this.closing = false;
            paintComponent(getGraphics());
            requestRedraw(true);
            JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        drawingManager.notifyChanged(null, this.closing);
    }

    /**
     * Only acts in drawing mode. A selected bar moves the selection to the previous bar in the
     * root bar list and stays on the first bar at index 0; with no bar selected, the last bar is
     * chosen if any exists.
     */
    public final void selectPrevious()
    {
        if (!this.closing)
        {
            if (this.selected instanceof BasicCarpentryBar)
            {
                int index = prjElem._rootFrame._barList.indexOf(this.selected);
                if (index > 0)
                {
                    index--;
                }
                setSelected2((Drawable) prjElem._rootFrame._barList.get(index));
            }
            else if (!prjElem._rootFrame._barList.isEmpty())
            {
                setSelected2((Drawable) prjElem._rootFrame._barList.getLast());
            }
            requestRedraw(true);
        }
    }

    /**
     * Walks up from the selected polygon itself through its _parentPoly chain and selects the
     * first splitter line found. If none is found, the selection is left unchanged.
     */
    public final void selectParentSplitter()
    {
        if (this.selected instanceof CarpentryPolygon)
        {
            CarpentryPolygon polygon;
            for (polygon = (CarpentryPolygon) this.selected; polygon != null; polygon = polygon._parentPoly)
            {
                if (polygon._splitterLine != null)
                {
                    setSelected2(polygon._splitterLine);
                    requestRedraw(true);
                    return;
                }
            }
            return;
        }
    }

    public final void selectParentFrame()
    {
        if (this.selected instanceof CarpentryPolygon)
        {
            CarpentryPolygon polygon = (CarpentryPolygon) this.selected;
            setSelected2(polygon.getEnclosingFrame());
        }
    }

    /**
     * Asks for an orientation (horizontal by default) and a piece count (default "3"). A null
     * result, any answer other than OK, or a count below 2 does nothing.
     */
    public final void showEqualSplitDialog()
    {
        JPanel wndPanel = new JPanel(new GridLayout(4, 1, 5, 0));
        wndPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("EqSplitTitle")),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        JRadioButton horizRbtn = new JRadioButton(PTMessages.getString("Horiz"));
        horizRbtn.setSelected(true);
        JRadioButton vertRbtn = new JRadioButton(PTMessages.getString("Vert"));
        ButtonGroup splitGroup = new ButtonGroup();
        splitGroup.add(horizRbtn);
        splitGroup.add(vertRbtn);
        wndPanel.add(horizRbtn);
        wndPanel.add(vertRbtn);
        wndPanel.add(new JLabel(""));
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        PosIntegerTextField pieceTxt = new PosIntegerTextField("3", 2, 2);
        p2.add(new JLabel(PTMessages.getString("pieces")));
        p2.add(pieceTxt);
        wndPanel.add(p2);
        Object[] message =
        {
            wndPanel
        };
        JOptionPane optPane = new JOptionPane(message, 3, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
        JDialog dialog = optPane.createDialog(this, PTMessages.getString("EqSplitTitle"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);
        Integer selection = (Integer) optPane.getValue();
        if (selection == null || selection.intValue() != JOptionPane.OK_OPTION)
        {
            return;
        }
        int pieceNum = pieceTxt.getIntValue();
        if (pieceNum < 2)
        {
            return;
        }
        if (horizRbtn.isSelected())
        {
            splitEqually(SplitType.Horizontal, pieceNum);
        }
        else
        {
            splitEqually(SplitType.Vertical, pieceNum);
        }
    }

    /**
     * Cuts the selected polygon into n pieces with equal inner lengths. Each split separates one
     * piece (_splitPoly1) from the rest (_splitPoly2), and the loop then carries on with the rest,
     * so n-1 successful splits give n pieces. Permission is checked for SplitType.Custom, not for
     * dir.
     */
    private void splitEqually(SplitType dir, int n)
    {
        if (this.selected != null && this.selected instanceof CarpentryPolygon)
        {
            CarpentryPolygon poly = (CarpentryPolygon) this.selected;
            if (!poly.isSplitAllowed(SplitType.Custom))
            {
                return;
            }
            CarpentryBar bar1 = poly._southBar;
            CarpentryBar bar2 = poly._northBar;
            // A horizontal split measures along the south and north bars; a vertical split
            // measures along the east and west bars.
            if (dir == SplitType.Vertical)
            {
                bar1 = poly._eastBar;
                bar2 = poly._westBar;
            }
            // For sliding elements whose enclosing frame is top level, a direction different from
            // the parent's split type is refused.
            if (poly._prjElem.isSliding() && poly.getEnclosingFrame()._parentPoly == null)
            {
                if (poly._parentPoly != null && poly._parentPoly._splitType != dir)
                {
                    JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // Every piece gets (inner length - (n-1) * T-profile width) / n. For example, inner
            // 1000, width 60 and n 3 give (1000 - 120) / 3 ≈ 293.3. The first guess for the outer
            // cut lengths is the outer length / n.
            double thickness = ProfileTmpl.getWidth(prjElem._tProfile, FrameType.Wnd, ProfileType.T);
            double innerLen1 = (bar1.getInnerLength() - thickness * (double) (n - 1)) / (double) n;
            double innerLen2 = (bar2.getInnerLength() - thickness * (double) (n - 1)) / (double) n;
            double outerLen1 = bar1.getOuterLength() / (double) n;
            double outerLen2 = bar2.getOuterLength() / (double) n;
            int i = 0;
            while (i < n - 1)
            {
                try
                {
                    if (!poly.split(outerLen1, outerLen2, dir, new FrameData(FrameType.Wnd, SwingType.None), new FrameData(FrameType.Wnd, SwingType.None), prjElem._wndProfile, prjElem._wndProfile))
                    {
                        JOptionPane.showMessageDialog(this, PTMessages.getString("InvalidDim"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
                CarpentryBar actualBar1 = poly._splitPoly1._southBar;
                CarpentryBar actualBar2 = poly._splitPoly1._northBar;
                if (dir == SplitType.Vertical)
                {
                    actualBar1 = poly._splitPoly1._eastBar;
                    actualBar2 = poly._splitPoly1._westBar;
                }
                double delta1 = innerLen1 - actualBar1.getInnerLength();
                double delta2 = innerLen2 - actualBar2.getInnerLength();
                // Piece off by more than 1: retry the same piece with corrected lengths
                if (Math.abs(delta1) > 1.0d || Math.abs(delta2) > 1.0d)
                {
                    outerLen1 += delta1;
                    outerLen2 += delta2;
                    // Cancels the i++ below, so split is called again on the same polygon with the
                    // outer lengths shifted by the measured error.
                    i--;
                }
                else
                {
                    poly = poly._splitPoly2;
                }
                i++;
            }
            setSelected2(poly._splitterLine);
            requestRedraw(true);
        }
    }

    /**
     * Splits the selected polygon in two and selects its splitter line; the split is refused with
     * a message when isSplitAllowed(dir) fails.
     */
    public final void splitFrame(SplitType dir)
    {
        if (this.selected != null && this.selected instanceof CarpentryPolygon)
        {
            CarpentryPolygon poly = (CarpentryPolygon) this.selected;
            if (!poly.isSplitAllowed(dir))
            {
                JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try
            {
                SwingType ft1 = SwingType.NoLever;
                SwingType turnOfft = SwingType.TiltTurn;
                OpeningType openDir1 = OpeningType.Left;
                OpeningType openDir2 = OpeningType.Right;
                // By default the first part gets NoLever opening left and the second TiltTurn
                // opening right. For a sliding element that is not a child, both parts get
                // VertSliding, or HorizSliding when the split is horizontal.
                if (!prjElem.isSliding() || poly.isChild())
                {
                    ft1 = SwingType.NoLever;
                    turnOfft = SwingType.TiltTurn;
                    openDir1 = OpeningType.Left;
                    openDir2 = OpeningType.Right;
                }
                else
                {
                    ft1 = SwingType.VertSliding;
                    turnOfft = SwingType.VertSliding;
                    openDir1 = OpeningType.Left;
                    openDir2 = OpeningType.Right;
                    if (dir == SplitType.Horizontal)
                    {
                        ft1 = SwingType.HorizSliding;
                        turnOfft = SwingType.HorizSliding;
                    }
                }
                if (!poly.split(-1.0d, 0.0d, dir, new FrameData(FrameType.Wnd, ft1, openDir1), new FrameData(FrameType.Wnd, turnOfft, openDir2), prjElem._wndProfile, prjElem._wndProfile))
                {
                    JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            setSelected2(poly._splitterLine);
            requestRedraw(true);
        }
    }

    /**
     * Only removable polygons get a mobile frame. The swing is TurnOnly, or for sliding elements
     * HorizSliding, switched to VertSliding when the parent was split vertically. The new mobile
     * frame is selected, and the redraw flag is true only when a mobile frame exists.
     */
    public final void setDefaultSwing()
    {
        if (this.selected != null && this.selected instanceof CarpentryPolygon && ((CarpentryPolygon) this.selected).isRemovable())
        {
            try
            {
                CarpentryPolygon poly = (CarpentryPolygon) this.selected;
                SwingType ft = SwingType.TurnOnly;
                if (prjElem.isSliding())
                {
                    ft = SwingType.HorizSliding;
                    if (poly._parentPoly != null && poly._parentPoly.isVerticalSplit())
                    {
                        ft = SwingType.VertSliding;
                    }
                }
                poly.createMobileFrame(new FrameData(FrameType.Wnd, ft, OpeningType.Right), 0.0d, false, prjElem._wndProfile);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            setSelected2(((CarpentryPolygon) this.selected).getMobileFrame());
            requestRedraw(this.selected != null);
        }
    }

    /**
     * Clears the selection so no highlight is exported, then renders into the buffer with
     * slidingOnly passed as showDlg. The buffer is copied into a premultiplied ABGR image and
     * saved as filename plus ".bmp", so "plan" becomes "plan.bmp". paintEnabled keeps Swing's
     * paints off the buffer meanwhile.
     */
    public final void saveAsBitmap(String filename, boolean slidingOnly, ColorPalette palette)
    {
        this.paintEnabled = false;
        setSelected2((Drawable) null);
        requestRedraw(true);
        paintDrawing(super.getGraphics(), palette, slidingOnly);
        BufferedImage filedImg = new BufferedImage(this.canvasSize.width, this.canvasSize.height, BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D osi = (Graphics2D) filedImg.getGraphics();
        osi.drawImage(this.buffer, 0, 0, this);
        ImgToolkit.saveAsBmp(filedImg, filename + ".bmp");
        osi.dispose();
        this.paintEnabled = true;
    }

    public final void clearSelection()
    {
        setSelected2((Drawable) null);
        requestRedraw(true);
    }

    /**
     * Disposes the buffer's Graphics2D and drops the buffer and text writer; zoom calls this
     * directly. As an override of Object.finalize it can also be run by the garbage collector.
     */
    public final void finalize()
    {
        try
        {
            if (this.bufferGraphics != null)
            {
                this.bufferGraphics.dispose();
                this.bufferGraphics = null;
            }
            this.buffer = null;
            this.textWriter = null;
            System.gc();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
            System.out.println(t);
        }
    }

    public final int getCanvasWidth()
    {
        return canvasSize.width;
    }

    public final int getCanvasHeight()
    {
        return canvasSize.height;
    }

    /**
     * A closed frame gives (maximum extent + margin + sizePadding) / scale per axis; for example,
     * maxX 2000 at scale 5 gives 2220 / 5 = 444 pixels. An open outline gets a square whose side
     * is the longest allowed pasted bar / scale.
     */
    private void updateCanvasSize()
    {
        if (prjElem._rootFrame._isClosed)
        {
            this.canvasSize = new Dimension((int) ((prjElem._rootFrame.getMaxX() + margin + sizePadding) / prjElem._sysToUsrScale), (int) ((prjElem._rootFrame.getMaxY() + margin + sizePadding) / prjElem._sysToUsrScale));
        }
        else
        {
            this.canvasSize = new Dimension((int) (prjElem._appLogic.carpentrySettings.getMaxPastedBarLen() / prjElem._sysToUsrScale), (int) (prjElem._appLogic.carpentrySettings.getMaxPastedBarLen() / prjElem._sysToUsrScale));
        }
    }
}

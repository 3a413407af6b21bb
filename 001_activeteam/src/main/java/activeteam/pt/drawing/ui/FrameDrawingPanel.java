package activeteam.pt.drawing.ui;

import activeteam.imgs.IconFactory;
import activeteam.imgs.ImgToolkit;
import activeteam.local.PTMessages;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.OpeningType;
import activeteam.pt.core.ProfileType;
import activeteam.pt.core.SplitType;
import activeteam.pt.core.SwingType;
import activeteam.pt.drawing.core.BasicCarpentryBar;
import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryItem;
import activeteam.pt.drawing.core.CarpentryPoint;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.ElementListener;
import activeteam.pt.drawing.core.FrameData;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.settings.core.ColorPalette;
import activeteam.pt.tmpl.core.ProfileTmpl;
import activeteam.toolkit.LogWriter;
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

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A drawing panel to draw and edit the frames and sashes of a carpentry element.
 */
public final class FrameDrawingPanel extends JPanel implements KeyListener, MouseListener, MouseMotionListener {
    /** Controller for operations done to this panel */
    public static ElementListener controller = null;

    /** Label to report the offset to the last point during the frame drawing */
    private static JLabel statusLabel = new JLabel("");

    // Common data for both drawing and display
    private CarpentryPrjElem prjElem = null;

    //Current selected frame/bar
    private CarpentryItem selected = null;

    // Update buffer flag
    private boolean dirty = true;

    /** Flag to check the frame has been closed */
    public boolean closed = false;

    //Frame size
    private Dimension drawSize = null;

    // Drawing buffer
    private boolean needsBuffer = true;
    private BufferedImage buffer = null;
    private Graphics2D bufferGraphics = null;

    // Strokes to draw
    public static final BasicStroke thinStroke = new BasicStroke(1F);
    public static final BasicStroke thickStroke = new BasicStroke(2.0F);

    // Drawing margins
    public static int marginX = 15;
    public static int marginY = 15;

    public static int defaultGap = 9;

    // Scale limits and step increment
    private static int minScale = 2;
    /**
     * Bounds for _sysToUsrScale, checked only in zoomBy; setScale accepts any value.
     */
    private static int maxScale = 15;
    public static double scaleStep = 0.5;

    /**
     * Creates a drawing panel for GUI edition.
     *
     * @param prjElem Reference to view data for displaying the element.
     */
    public FrameDrawingPanel(CarpentryPrjElem prjElem) {
        super();
        this.setBackground(Color.WHITE);
        this.addMouseMotionListener(this);
        this.addMouseListener(this);
        this.addKeyListener(this);
        this.prjElem = prjElem;

        // For window-type polygons, close the frame automatically
        if (!this.prjElem.isCustomShape()) {
            this.closed = true;
            try {
                // Window-type shapes have their root polygon replaced by a copy. A failure is only
                // printed, and the previous polygon is kept.
                this.prjElem._rootFrame = CarpentryPolygon.copyPolygon(this.prjElem._rootFrame, this.prjElem, false);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Adjust the size
        updateSize();
        this.setSize(this.drawSize);
        this.setPreferredSize(this.drawSize);
        // This also notifies the static controller, which select calls without a null check.
        // controller therefore has to be assigned before any panel is built, and all panels share
        // it.
        this.select((CarpentryItem) null);
    }

    /**
     * Rebuilds the frame after performing any geometric change that affects it.
     *
     * @param resetSashes Flag passed to the polygon copy.
     * @param hitPoint Transformed drawing point.
     */
    public final void rebuild(boolean resetSashes, CarpentryPoint hitPoint) {
        // Only for closed frames
        if (this.closed) {
            try {
                this.prjElem._rootFrame = CarpentryPolygon.copyPolygon(this.prjElem._rootFrame, this.prjElem, resetSashes);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Select the item for inserted point, or deselect if null
            if (hitPoint != null) {
                // Coordinates are truncated to int for the hit test.
                select(this.prjElem._rootFrame.hitTest((int) hitPoint.x, (int) hitPoint.y));
            } else {
                select((CarpentryItem) null);
            }

            // Repaint
            setDirty(true);
        }
    }

    /**
     * Selects the given carpentry element.
     *
     * @param item Carpentry bar or polygon to select. A null value means to deselect the current item.
     */
    public final void select(CarpentryItem item) {
        // Deselect current
        if (this.selected != null) {
            this.selected.setSelected(false);
        }

        // Select new
        this.selected = item;
        if (this.selected != null) {
            this.selected.setSelected(true);
        }

        // Notify the state to the controller
        controller.onElementChanged(this.prjElem, item, this.closed);
        setDirty(true);
        // Takes focus so the shortcuts in keyPressed reach this panel after a click or a
        // selection.
        requestFocus();
    }

    /**
     * Marks the panel to be repainted. It does not refresh until the next call to the paint method. 
     *
     * @param dirty Value to set the paint-needed flag.
     */
    public final void setDirty(boolean dirty) {
        this.dirty = dirty;
        // super.repaint runs even when the flag is being cleared.
        super.repaint();
    }

    /**
     * Marks the buffer to be redrawn and repaints the panel.
     */
    @Override
    public final void repaint() {
        // Routes every Swing repaint request through the dirty flag, so the buffer is redrawn
        // instead of reusing a stale image.
        this.setDirty(true);
    }

    /**
     * Draws the frame and sashes graphically.
     *
     * @param graphics Graphic context.
     */
    @Override
    public final void paintComponent(Graphics graphics) {
        // A null graphics context is accepted: the buffer is then refreshed without drawing to
        // screen. closeFrame depends on this when getGraphics returns null.
        ColorPalette colorPalette = prjElem._appLogic._settings._colorPalette;

        // Do not call parent's method if adding custom graphics to the existing panel
        if (graphics != null) {
            super.paintComponent(graphics);
        }

        // Creates the buffer and gets a reference to its context
        if (this.needsBuffer) {
            // createImage returns null while the panel is not displayable, so the first paint that
            // reaches here has to come from a displayable panel. The size is taken from drawSize
            // at this moment; a later size change only takes effect once needsBuffer is set again.
            buffer = (BufferedImage) createImage(drawSize.width, drawSize.height);
            bufferGraphics = buffer.createGraphics();
            needsBuffer = false;
        }

        // Draws the frame and sashes
        if (dirty) {
            bufferGraphics.setBackground(Color.WHITE);
            bufferGraphics.clearRect(0, 0, drawSize.width, drawSize.height);
            
            // Call the paint method on the loaded frame
            prjElem._rootFrame.paint(bufferGraphics, colorPalette, prjElem._color);

            // Highlight layers
            prjElem._rootFrame.paintLayers(bufferGraphics, colorPalette, prjElem._color, false);

        }
        // The selection is painted into the buffer on every call, on top of the last redraw.
        // Removing its highlight relies on select marking the panel dirty.
        this.dirty = false;

        // Draw the selected frame/sash
        if (this.selected != null) {
            this.selected.paint(bufferGraphics, colorPalette, prjElem._color);
        }

        // Finally draw the buffer's image
        if (graphics != null) {
            ((Graphics2D) graphics).drawImage(buffer, 0, 0, this);
        }
    }

    /**
     * Selects the owning frame on a double-click.
     * A single click adds or selects the node that contains the mouse pointer.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseClicked(MouseEvent event) {
        // Either select the hit item at the click point or the owning frame on a double-click
        CarpentryItem item = null;
        if (event.getClickCount() == 2) {
            if (this.selected instanceof CarpentryPolygon) {
                item = ((CarpentryPolygon) this.selected).findOwningFrame();
            }
        }
        if (item == null) {
            // Without a double-click on a polygon, or when it has no owning frame, the item under
            // the pointer is taken; this is null when nothing is hit.
            item = this.prjElem._rootFrame.hitTest(event.getX(), event.getY());
        }
        // Selecting null on a miss clears the previous selection before a freestyle node is added.
        this.select(item);

        if (this.closed) {
            setDirty(true);
        } // If the frame is freestyle
        else {
            // If the click was outside existing nodes, then add a new temporal node
            if (item == null) {
                try {
                    // Panel coordinates are multiplied by the scale to get polygon coordinates,
                    // e.g. a click at x = 100 with scale 4 lands at 400.
                    double polX = event.getX() * this.prjElem._rootFrame._sysToUsrScale;
                    double polY = event.getY() * this.prjElem._rootFrame._sysToUsrScale;
                    this.select(this.prjElem._rootFrame.addSegment(polX, polY, 1, this.prjElem._frameProfile, 0, false));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Add the new temporal node (or change the select item) and repaint
            setDirty(true);
        }
    }

    /**
     * Shows the current offset to the last point of the frame.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseMoved(MouseEvent event) {
        CarpentryPoint last;

        // Report the deltas from the last point to the current mouse position
        if ((last = this.prjElem._rootFrame.lastPoint()) != null) {
            // Offsets are truncated toward zero for display. The label is static, so every panel
            // writes to the same one.
            int lastX = (int) last.getOffsetX(event.getX());
            int lastY = (int) last.getOffsetY(event.getY());

            // Draw the offset in the status bar
            statusLabel.setText(new StringBuilder("Offset ").append(lastX).append(" ").append(lastY).toString());
        } // Or clear the text if there are no nodes
        else {
            statusLabel.setText("");
        }
    }

    /**
     * Catches keys to delete nodes/splitters and insert opening types.
     *
     * @param event Key event information.
     */
    @Override
    public final void keyPressed(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.VK_DELETE) {
            this.deleteSelected();
        } else if (event.getKeyCode() == KeyEvent.VK_H) {
            this.split(SplitType.Horizontal);
        } else if (event.getKeyCode() == KeyEvent.VK_V) {
            this.split(SplitType.Vertical);
        } else if (event.getKeyCode() == KeyEvent.VK_2) {
            this.split(SplitType.TwoWings);
        } else if (event.getKeyCode() == KeyEvent.VK_Z) {
            // Z lowers the scale and M raises it. Drawing sizes are divided by the scale and click
            // positions multiplied by it, so a lower scale gives a larger drawing.
            this.zoomBy(-scaleStep);
        } else if (event.getKeyCode() == KeyEvent.VK_M) {
            this.zoomBy(scaleStep);
        } else if (event.getKeyCode() == KeyEvent.VK_T) {
            this.selectSplitter();
        } else if (event.getKeyCode() == KeyEvent.VK_P) {
            this.selectParent();
        } else if (event.getKeyCode() == KeyEvent.VK_R) {
            this.rebuild(false, null);
        } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
            this.clearSelection();
        } else if (event.getKeyCode() == KeyEvent.VK_ENTER) {
            this.closeFrame();
        } else if (event.getKeyCode() == KeyEvent.VK_W) {
            this.setOpening();
        }
    }

    /**
     * Ignores button-down events.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mousePressed(MouseEvent event) {
    }

    /**
     * Ignores mouse-drag events.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseDragged(MouseEvent event) {
    }

    /**
     * Ignores button-up events.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseReleased(MouseEvent event) {
    }

    /**
     * Ignores mouse-exited events.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseExited(MouseEvent event) {
    }

    /**
     * Ignores mouse-entered events.
     *
     * @param event Mouse event information.
     */
    @Override
    public final void mouseEntered(MouseEvent event) {
    }

    /**
     * Ignores key-released events.
     *
     * @param event Key event information.
     */
    @Override
    public final void keyReleased(KeyEvent event) {
    }

    /**
     * Ignores key-typed events.
     *
     * @param event Key event information.
     */
    @Override
    public final void keyTyped(KeyEvent event) {
    }

    /**
     * Changes the current drawing scale.
     *
     * @param zoom Value to be added to the current scale.
     */
    public final void zoomBy(double zoom) {
        // Response must be into reasonable limits
        if (this.prjElem._sysToUsrScale + zoom > maxScale) {
            // Steps landing outside minScale..maxScale are dropped, while both bounds themselves
            // are allowed: 14.5 + 0.5 = 15 passes, 15 + 0.5 does not. This method never writes the
            // scale; the controller is asked to apply it.
            return;
        }
        if (this.prjElem._sysToUsrScale + zoom < minScale) {
            return;
        }

        // Ask the controller for changing it
        controller.onScaleChanged(this.prjElem._sysToUsrScale + zoom);
    }

    /**
     * Sets a new drawing scale, resets the frame and repaints.
     *
     * @param scale The new drawing scale.
     */
    public final void setScale(double scale) {
        // Update data
        this.prjElem._sysToUsrScale = scale;
        // Both scales are updated before updateSize, which divides the frame extents by
        // _sysToUsrScale.
        this.prjElem._rootFrame.setScale(scale);

        // Updates size
        updateSize();
        this.setSize(this.drawSize);
        this.setPreferredSize(this.drawSize);

        // Prepare new buffer
        this.needsBuffer = true;
        // Relies on needsBuffer being set above: the old buffer is released now, and a new one
        // sized to drawSize is built on the next paint.
        this.finalize();

        // Repaint
        setDirty(true);
    }

    /**
     * Deletes nodes, splitters or frames.
     */
    public final void deleteSelected() {
        // Checks the frame is not closed
        if (!this.closed) {
            // Removes a free-style frame node on [supr]
            if (this.prjElem._rootFrame.removeLastPoint()) {
                // lastPoint may be null after the final node goes, which deselects.
                select(this.prjElem._rootFrame.lastPoint());
                setDirty(true);
            } // Or notifies there are no more nodes
            else {
                JOptionPane.showMessageDialog(this, "There are no more nodes in the drawing!", "Invalid operation", JOptionPane.INFORMATION_MESSAGE);
            }
        } // If the frame is closed selected splitters are removable
        else {
            // In a closed frame only splitters and polygons react to delete; other selections are
            // ignored.
            if (this.selected instanceof CarpentrySplitterLine) {
                this.prjElem._rootFrame.removeSplit((CarpentrySplitterLine) this.selected);
                this.select((CarpentryItem) null);
                setDirty(true);
            } // Mobile frames may be removed
            else if (this.selected instanceof CarpentryPolygon) {
                ((CarpentryPolygon) this.selected).detachSplit();
                this.select((CarpentryItem) null);
                setDirty(true);
            }
        }
    }

    /**
     * Closes the free-style frame and moves it next to the drawing margins.
     */
    public final void closeFrame() {
        // Closes the polygon
        this.closed = true;
        // The shift is the distance from the frame's minimum to the margin on each axis, e.g. a
        // minimum X of 120 with margin 15 gives 105. The closed flag is set first; on failure
        // below only that flag is restored, and the translation stays.
        this.prjElem._rootFrame.translate(this.prjElem._rootFrame.getMinX() - marginX, this.prjElem._rootFrame.getMinY() - marginY);
        try {
            this.select((CarpentryItem) null);
            this.prjElem._rootFrame.addClosingSegment(this.prjElem._rootFrame._prjElem._frameProfile, 0, false);
            // getGraphics may return null here, in which case paintComponent only refreshes the
            // buffer.
            paintComponent(getGraphics());
            this.prjElem.updateProfiles();
            // A zero step sends the current scale back to the controller, so the size is
            // recomputed now that the root frame is closed. updateSize picks its branch from
            // _rootFrame._isClosed. This only works while the current scale lies within
            // minScale..maxScale.
            zoomBy(0.0);

            // Repaint
            setDirty(true);
        } catch (Exception ex) {
            LogWriter.printLog(1, "closeFrame failed!", ex);

            // Back to freestyle
            this.closed = false;
            paintComponent(getGraphics());
            setDirty(true);

            // Unexpected error
            JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Notify the controller
        controller.onElementChanged(this.prjElem, null, this.closed);
    }

    /**
     * For frames not yet closed, selects the previous element in the attached items' list.
     */
    public final void selectPrevious() {
        int pos;

        // Only when the frame is not closed
        if (!this.closed) {
            if (this.selected instanceof BasicCarpentryBar) {
                // Get the previous element of the selected
                pos = this.prjElem._rootFrame._barList.indexOf(this.selected);
                // At the first bar (index 0) the selection stays on it.
                if (pos > 0) {
                    pos--;
                }

                // Selects the previous item
                this.select((CarpentryItem) this.prjElem._rootFrame._barList.get(pos));
            } else if (!this.prjElem._rootFrame._barList.isEmpty()) {
                // Or starts from the frame end if there is no selection
                this.select((CarpentryItem) this.prjElem._rootFrame._barList.getLast());
            }
            setDirty(true);
        }
    }

    /**
     * Selects the nearest splitter line of the selected polygon or its ancestors.
     */
    public final void selectSplitter() {
        CarpentryPolygon polygon;

        // Selects the parent splitter
        if (this.selected instanceof CarpentryPolygon) {
            polygon = ((CarpentryPolygon) this.selected);
            // Walks up the parent chain to the nearest polygon that owns a splitter. When none has
            // one, the selection stays.
            while (polygon != null) {
                if (polygon._splitterLine != null) {
                    select(polygon._splitterLine);
                    setDirty(true);
                    break;
                }
                polygon = polygon._parentPoly;
            }
        }
    }

    /**
     * Selects with [p] the owning frame polygon.
     */
    public final void selectParent() {
        CarpentryPolygon polygon;

        // Selects the parent frame
        if (this.selected instanceof CarpentryPolygon) {
            polygon = ((CarpentryPolygon) this.selected);
            this.select(polygon.findFrameAncestor());
        }
    }

    /**
     * Shows the dialog to edit the equal-split dimensions.
     */
    public final void showEqualSplitDialog() {
        JPanel panel = new JPanel(new GridLayout(4, 1, 5, 0));
        panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("EqSplitTitle")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));

        // Orientation
        JRadioButton horizRadio = new JRadioButton(PTMessages.getString("Horiz"));
        horizRadio.setSelected(true);
        JRadioButton vertRadio = new JRadioButton(PTMessages.getString("Vert"));
        ButtonGroup group = new ButtonGroup();
        group.add(horizRadio);
        group.add(vertRadio);
        panel.add(horizRadio);
        panel.add(vertRadio);
        panel.add(new JLabel(""));

        // Pieces
        JPanel piecePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // The field starts at 3 pieces.
        PosIntegerTextField piecesField = new PosIntegerTextField("3", 2, 2);
        piecePanel.add(new JLabel(PTMessages.getString("pieces")));
        piecePanel.add(piecesField);
        panel.add(piecePanel);

        //Shows the dialog
        Object[] options = {panel};
        JOptionPane optionPane = new JOptionPane(options, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
        JDialog dialog = optionPane.createDialog(this, PTMessages.getString("EqSplitTitle"));
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        dialog.setVisible(true);

        // Process return value
        Integer value = (Integer) optionPane.getValue();
        // getValue is null when the dialog is closed without a button, and any answer other than
        // OK is ignored.
        if (value != null && value == JOptionPane.OK_OPTION) {
            // Launch the split operation
            int pieces = piecesField.getIntValue();
            // Fewer than two pieces means no split, so the request is ignored.
            if (pieces >= 2) {
                if (horizRadio.isSelected()) {
                    splitEqually(SplitType.Horizontal, pieces);
                } else {
                    splitEqually(SplitType.Vertical, pieces);
                }
            }
        }
    }

    /**
     * Executes iterative splits to generate equal-size frames/sashes.
     *
     * @param splitOrientation Split orientation.
     * @param pieces Number of pieces.
     */
    private void splitEqually(SplitType splitOrientation, int pieces) {
        if (this.selected != null && this.selected instanceof CarpentryPolygon) {
            // Get the polygon
            CarpentryPolygon splitPoly = (CarpentryPolygon) this.selected;

            // Custom splits must be allowed on the polygon
            if (!splitPoly.isSplitAllowed(SplitType.Custom)) {
                return;
            }

            // Splits temporal polygons until the intended pieces are reached
            CarpentryBar topBar, bottomBar;
            double leftOffset, rightOffset, desiredWidth, desiredHeight, errorWidth, errorHeight, profileWidth;

            // The pair of opposite bars the offsets run along: south and north for a horizontal
            // split, east and west for a vertical one.
            topBar = splitPoly._southBar;
            bottomBar = splitPoly._northBar;
            if (splitOrientation == SplitType.Vertical) {
                topBar = splitPoly._eastBar;
                bottomBar = splitPoly._westBar;
            }

            // With sliding frames, a child of the root frame may only be split along its parent's orientation
            if (splitPoly._prjElem.isAnySliding() && splitPoly.findFrameAncestor()._parentPoly == null && splitPoly._parentPoly != null
                    && splitPoly._parentPoly._splitType != splitOrientation) {
                JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Desired inner sizes and initial split offsets
            profileWidth = ProfileTmpl.getWidth(prjElem._tProfile, FrameType.Wnd, ProfileType.T);
            // Inner length minus the T profiles between pieces, shared out evenly. Example: inner
            // length 1000, three pieces and a T width of 60 give (1000 - 2 * 60) / 3 = 293.3 per
            // piece.
            desiredWidth = (topBar.getInnerLength() - (pieces - 1) * profileWidth) / pieces;
            desiredHeight = (bottomBar.getInnerLength() - (pieces - 1) * profileWidth) / pieces;
            // Starting offsets ignore the profile widths; the correction loop below adjusts them.
            leftOffset = topBar.getLength() / pieces;
            rightOffset = bottomBar.getLength() / pieces;

            // Repeat the iteration procedure as necessary
            double lastError = Double.MAX_VALUE;
            // Each pass makes one split, so pieces - 1 accepted splits leave pieces parts, the
            // last being the remaining second sub-polygon. A retry decrements mobilePieces, so the
            // same step is tried again on the same polygon with corrected offsets.
            for (int mobilePieces = 0; mobilePieces < pieces - 1; mobilePieces++) {
                // Updates the carpentry model
                try {
                    if (!splitPoly.split(leftOffset, rightOffset, splitOrientation, new FrameData(FrameType.Wnd, SwingType.None), new FrameData(FrameType.Wnd, SwingType.None), this.prjElem._wndProfile, this.prjElem._wndProfile)) {
                        // A refused split stops the loop here, and the pieces already made are
                        // kept.
                        JOptionPane.showMessageDialog(this, PTMessages.getString("InvalidDim"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Bars of the first sub-polygon of the current split
                topBar = splitPoly._splitPoly1._southBar;
                bottomBar = splitPoly._splitPoly1._northBar;
                if (splitOrientation == SplitType.Vertical) {
                    topBar = splitPoly._splitPoly1._eastBar;
                    bottomBar = splitPoly._splitPoly1._westBar;
                }

                // Correct the offsets and retry while the error exceeds one unit and keeps shrinking
                errorWidth = desiredWidth - topBar.getInnerLength();
                errorHeight = desiredHeight - bottomBar.getInnerLength();
                double error = Math.max(Math.abs(errorWidth), Math.abs(errorHeight));
                // Retries only while the worst error exceeds one unit and is still shrinking, so
                // the loop cannot cycle forever. Once the error stops shrinking, the last split is
                // kept as it is. Example: desired 293.3 against an inner length of 280 gives an
                // error of 13.3, so the offset grows by 13.3 and the split is redone.
                if (error > 1 && error < lastError) {
                    lastError = error;
                    leftOffset += errorWidth;
                    rightOffset += errorHeight;
                    mobilePieces--;
                    continue;
                }

                // Split ok, get the remaining poly to continue dividing
                lastError = Double.MAX_VALUE;
                splitPoly = splitPoly._splitPoly2;
            }

            // Select the splitter line
            select(splitPoly._splitterLine);
            setDirty(true);
        }
    }

    /**
     * Splits the selected polygon in two frames.
     *
     * @param orientation Split orientation.
     */
    public final void split(SplitType orientation) {
        if (this.selected != null && this.selected instanceof CarpentryPolygon) {
            CarpentryPolygon splitPoly = (CarpentryPolygon) this.selected;
            if (!splitPoly.isSplitAllowed(orientation)) {
                JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                return;
            }

            // Try to split
            try {
                // Adjust action type for the children
                SwingType swingType1, swingType2;
                OpeningType opening1 = OpeningType.Left, opening2 = OpeningType.Right;

                // If sliding frames are allowed and the polygon is not nested
                if (this.prjElem.isAnySliding() && !splitPoly.isNested()) {
                    swingType1 = SwingType.VertSliding;
                    swingType2 = SwingType.VertSliding;
                    if (orientation == SplitType.Horizontal) {
                        swingType1 = SwingType.HorizSliding;
                        swingType2 = SwingType.HorizSliding;
                    }
                } // Otherwise, limit action types to turn&tilt or nothing
                else {
                    swingType1 = SwingType.NoLever;
                    swingType2 = SwingType.TiltTurn;
                }

                if (!splitPoly.split(-1.0, 0.0, orientation, new FrameData(FrameType.Wnd, swingType1, opening1), new FrameData(FrameType.Wnd, swingType2, opening2), this.prjElem._wndProfile, this.prjElem._wndProfile)) {
                    JOptionPane.showMessageDialog(this, PTMessages.getString("OpFailed"), PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Select the splitter line
            select(splitPoly._splitterLine);
            setDirty(true);
        }
    }

    /**
     * Sets the opening direction on the sash-move frame at the selected polygon.
     * A new mobile frame is attached to the polygon and it may receive the selection.
     */
    public final void setOpening() {
        CarpentryPolygon polygon;

        // Only removable polygons receive a mobile frame.
        if (this.selected != null && this.selected instanceof CarpentryPolygon && ((CarpentryPolygon) this.selected).isRemovable()) {
            polygon = ((CarpentryPolygon) this.selected);

            try {
                SwingType swingType = SwingType.TurnOnly;
                FrameData mobileData;

                // Sliding elements take a sliding mobile type
                if (this.prjElem.isAnySliding()) {
                    swingType = SwingType.HorizSliding;

                    // Vertical sliding inside a vertical split
                    if (polygon._parentPoly != null && polygon._parentPoly.isVerticalSplit()) {
                        swingType = SwingType.VertSliding;
                    }
                }

                // Attach the mobile frame
                mobileData = new FrameData(FrameType.Wnd, swingType, OpeningType.Right);
                polygon.addMobileFrame(mobileData, 0.0, false, this.prjElem._wndProfile);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Select the mobile frame
            select(((CarpentryPolygon) this.selected).getMobileFrame());
            setDirty(this.selected != null);
        }
    }

    /**
     * Saves the frame drawing to a bitmap file.
     *
     * @param fileName Name of the file.
     * @param bDims Include dimensions.
     * @param palette Color palette to pick colors from.
     */
    public final void saveAsBmp(String fileName, boolean bDims, ColorPalette palette) {
        // Update selection
        select((CarpentryItem) null);

        // Create an image with fixed size
        BufferedImage saveImg;
        int modWidth, modHeight, shift = 0;

        // Calculate size for labels
        if (bDims) {
            // Adds 30 points in each dimension for labels, e.g. a 500 x 400 drawing is saved as
            // 530 x 430.
            shift = 30;
        }
        modWidth = drawSize.width + shift;
        modHeight = drawSize.height + shift;
        saveImg = new BufferedImage(modWidth, modHeight, BufferedImage.TYPE_4BYTE_ABGR_PRE);
        Graphics2D g2d = (Graphics2D) saveImg.getGraphics();
        g2d.setBackground(Color.WHITE);
        g2d.clearRect(0, 0, modWidth, modHeight);

        // Draw frame and sashes, include dimensions if demanded
        prjElem._rootFrame.paint(g2d, palette, prjElem._color);
        if (bDims) {
            // Highlight layers
            prjElem._rootFrame.paintLayers(g2d, palette, prjElem._color, true);

            // Dimensions
            g2d.setColor(Color.BLACK);
            // Descriptions are refreshed before the labels are painted, so they match the current
            // geometry.
            prjElem._rootFrame.updateDescriptions();
            prjElem._rootFrame.paintLabel(g2d);
        }

        // Draw selection points
        if (this.selected != null) {
            this.selected.paint(g2d, palette, prjElem._color);
        }

        // Save image
        ImgToolkit.saveAsBmp(saveImg, fileName + ".bmp");
        g2d.dispose();
    }

    /**
     * Deselects the current selected item.
     */
    public final void clearSelection() {
        select((CarpentryItem) null);
        setDirty(true);
    }

    /**
     * Releases the drawing buffer.
     */
    @Override
    public final void finalize() {
        // Only drops the buffer. paintComponent reallocates it only when needsBuffer is set, so
        // any caller has to set that flag first, as setScale does.
        try {
            // Release the graphics context
            if (bufferGraphics != null) {
                bufferGraphics.dispose();
                bufferGraphics = null;
            }
            buffer = null;

            // Force garbage collector
            System.gc();
        } catch (Throwable t) {
            t.printStackTrace();
            System.out.println(t);
        }
    }

    /**
     * Gets the current drawing width.
     *
     * @return Value in points.
     */
    public final int getDrawWidth() {
        return this.drawSize.width;
    }

    /**
     * Gets the current drawing height.
     *
     * @return Value in points.
     */
    public final int getDrawHeight() {
        return this.drawSize.height;
    }

    /**
     * Responds to the implemented method to handle baseline resizing.
     *
     * @return BL descriptor.
     */
    @Override
    public final BaselineResizeBehavior getBaselineResizeBehavior() {
        // The baseline is fixed at 0 whatever the size, consistent with CONSTANT_ASCENT.
        return BaselineResizeBehavior.CONSTANT_ASCENT;
    }

    /**
     * Responds to the implemented method to handle baseline resizing.
     *
     * @param width Panel width, ignored.
     * @param height Panel height, ignored.
     * @return Baseline value in points.
     */
    @Override
    public final int getBaseline(int width, int height) {
        // Ignored arguments
        return 0;
    }

    /**
     * Computes the buffer size for drawing and document printing.
     */
    private void updateSize() {
        // Closed frames take their extents plus margin, divided by the scale and truncated, e.g.
        // (1985 + 15) / 4 = 500 points. Open frames get a square area whose side is the longest
        // pasted bar length setting divided by the scale.
        if (this.prjElem._rootFrame._isClosed) {
            this.drawSize = new Dimension((int) ((this.prjElem._rootFrame.getMaxX() + marginX) / this.prjElem._sysToUsrScale), (int) ((this.prjElem._rootFrame.getMaxY() + marginY) / this.prjElem._sysToUsrScale));
        } else {
            this.drawSize = new Dimension((int) (this.prjElem._appLogic._settings.getMaxPastedBarLen() / this.prjElem._sysToUsrScale), (int) (this.prjElem._appLogic._settings.getMaxPastedBarLen() / this.prjElem._sysToUsrScale));
        }
    }
}

/*
 * Lets the user pick a shape for a carpentry element and enter its millimetre dimensions, then
 * checks them and writes them to the element. The ShapeListPanel on the left of a split pane
 * receives this panel, and selection events handled by valueChanged rebuild the right-hand form
 * through showLayout so that it shows only the fields the chosen shape needs. load must run before
 * apply: it stores the target element, resets every field to a default and selects the first
 * shape. apply reads all seven fields and checks them against maxBarLen and a 250 mm floor. It
 * then either shows an error in the red bottom label or passes the values to the element.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;
import activeteam.pt.prj.core.ShapeType;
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
 * Implements ElemEditor so a dialog can call load and then apply, and acts as the selection
 * listener for the shape list.
 */
public final class ElemDimsPanel
extends JPanel
implements ElemEditor, ListSelectionListener {
    /**
     * Upper limit in mm for both length and height, set once by the constructor; apply rejects
     * either dimension above it.
     */
    private int maxBarLen = 0;
    /**
     * Element that apply writes to; it stays null until load runs, so apply relies on load having
     * been called first.
     */
    private CarpentryPrjElem elem     = null;
    private ShapeListPanel   shapeList = null;
    /**
     * Right-hand side of the split pane; showLayout clears it and puts a new form in it on every
     * shape change.
     */
    private JPanel             dimsHolder = new JPanel(new BorderLayout());
    /**
     * The seven fields are created once and moved between the per-shape forms, so typed values
     * survive a change of shape; apply reads all of them whatever shape is shown.
     */
    private PosIntegerTextField lengthField    = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField heightField    = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField leftField      = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField rightField     = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField yLeftField     = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField yRightField    = new PosIntegerTextField("", 6, 6);
    private PosIntegerTextField arcHeightField    = new PosIntegerTextField("", 6, 6);
    /**
     * Starts as a single space so the label keeps its line height in the layout before any error
     * text is set.
     */
    private JLabel           messageLabel = new JLabel(" ");
    
    public ElemDimsPanel(final int l) {
        super(new BorderLayout());
        maxBarLen = l;
        shapeList = new ShapeListPanel(this);
        JSplitPane pane   = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, shapeList, dimsHolder);
        pane.setDividerSize(2);
        add(pane, BorderLayout.CENTER);
        messageLabel.setForeground(Color.RED);
        add(messageLabel, BorderLayout.SOUTH);
        // Fills the form before any selection event arrives, so the right side is not empty on
        // first display.
        showLayout(ShapeType.Rectangle);
    }

    @Override
    public final void valueChanged     (ListSelectionEvent     e) {
        // Adjusting events are skipped so the form is rebuilt once per finished selection, not on
        // every intermediate step; the selected index is turned into a ShapeType by fromIndex.
        if (!e.getValueIsAdjusting     ()) showLayout(ShapeType.fromIndex(shapeList.getSelectedIndex()));
    }
    
    @Override
    public final void load             (CarpentryPrj prj, CarpentryPrjElem elem) {
        this.elem                = elem;
        // Every field is reset to fixed defaults (500 mm offsets and arc height, a 2000 by 1500 mm
        // outline) instead of being read from elem, so the page always starts from the same
        // values.
        leftField.setText              (String.valueOf(500));
        rightField.setText             (String.valueOf(500));
        yLeftField.setText             (String.valueOf(500));
        yRightField.setText            (String.valueOf(500));
        lengthField.setText            (String.valueOf(2000));
        heightField.setText            (String.valueOf(1500));
        arcHeightField.setText         (String.valueOf(500));
        // Only sliding elements reload the shape list, with false, before the selection goes back
        // to the first entry.
        if (this.elem.isSliding())     shapeList.loadShapes     (false);
        shapeList.resetSelection       (0);
    }
    
    @Override
    public final boolean apply         () {
        // All values are read up front, even when the current shape hides some fields; hidden ones
        // keep their last text and still go to setShape.
        int len                    = lengthField.getIntValue();
        int hgt                    = heightField.getIntValue();
        int lft                    = leftField.getIntValue();
        int rgt                    = rightField.getIntValue();
        int ylft                   = yLeftField.getIntValue();
        int yrgt                   = yRightField.getIntValue();
        int ahgt                   = arcHeightField.getIntValue();
        ShapeType  shape          = ShapeType.fromIndex(shapeList.getSelectedIndex());
        // every side must stay within the bar length and be at least 250 mm
        if (len > maxBarLen || len < 250) {
            // Each failing check shows the same message, moves focus to the field at fault and
            // selects its text for retyping; returning false lets the calling dialog stay open.
            messageLabel.setText   (PTMessages.getString("InvalidDim"));
            lengthField.requestFocus();
            lengthField.selectAll  ();
            return false;
        }
        if (hgt > maxBarLen || hgt < 250) {
            messageLabel.setText   (PTMessages.getString("InvalidDim"));
            heightField.requestFocus();
            heightField.selectAll  ();
            return false;
        }
        // The shape checks make sure that what remains of a side after its corner offsets is still
        // at least 250 mm. For example, length 2000 with the default 500 mm offset leaves 1500 and
        // passes, while an 1800 mm offset would leave 200 and fail.
        switch (shape) {
            case TrapezeR:
            if (len - rgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                rightField.requestFocus();
                rightField.selectAll();
                return false;
            }
            break;
            case TrapezeL:
            if (len - lft < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                leftField.requestFocus();
                leftField.selectAll();
                return false;
            }
            break;
            case TrapezeLR:
            // Both offsets come out of one length: 2000 - 900 - 900 = 200 fails, and the right
            // field gets focus whichever offset is larger.
            if (len - lft - rgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                rightField.requestFocus();
                rightField.selectAll();
                return false;
            }
            break;
            case TrapezeHR:
            if (len - rgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                rightField.requestFocus();
                rightField.selectAll();
                return false;
            }
            // The vertical offset is checked against the height the same way: with height 1500, a
            // 1300 mm right offset leaves 200 and fails.
            if (hgt - yrgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yRightField.requestFocus();
                yRightField.selectAll();
                return false;
            }
            break;
            case TrapezeHL:
            if (len - lft < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                leftField.requestFocus();
                leftField.selectAll();
                return false;
            }
            if (hgt - ylft < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yLeftField.requestFocus();
                yLeftField.selectAll();
                return false;
            }
            break;
            case TrapezeHLR:
            // Checks run in the order length, left height, right height, so only the first failing
            // value is reported.
            if (len - lft - rgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                rightField.requestFocus();
                rightField.selectAll();
                return false;
            }
            if (hgt - ylft < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yLeftField.requestFocus();
                yLeftField.selectAll();
                return false;
            }
            if (hgt - yrgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yRightField.requestFocus();
                yRightField.selectAll();
                return false;
            }
            break;
            case TrapezeTR:
            // These two shapes test only the vertical offset on their own side, not the length.
            if (hgt - yrgt < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yRightField.requestFocus();
                yRightField.selectAll();
                return false;
            }
            break;
            case TrapezeTL:
            if (hgt - ylft < 250) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                yLeftField.requestFocus();
                yLeftField.selectAll();
                return false;
            }
            break;
            case Arcade:
            // The arc height must be under half the length: with length 2000, an arc height of
            // 1000 gives 2000 <= 2000 and fails, 999 passes, and the default 500 passes.
            if (len <= ahgt * 2) {
                messageLabel.setText(PTMessages.getString("InvalidDim"));
                arcHeightField.requestFocus();
                arcHeightField.selectAll();
                return false;
            }
            break;
            // Rectangle, Triangle, Rhombus and any other shape without a case need only the length
            // and height checks above.
            default:
            break;
        }
        // Reached only after every check has passed; the values go to the element in the order
        // length, height, left x, left y, right x, right y, arc height.
        elem.setShape          (len, hgt, lft, ylft, rgt, yrgt, ahgt, shape);
        return true;
    }

    /**
     * Builds a new titled grid of label and field pairs for the shape and swaps it into
     * dimsHolder. Adding a field to the new grid removes it from the previous one, since a Swing
     * component has only one parent.
     */
    private void showLayout            (ShapeType shape) {
        JPanel      panel;
        switch (shape) {
            case Rectangle:
            panel   = new JPanel   (new GridLayout(2, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            break;
            case TrapezeL:
            // Triangle shares the left-offset form with TrapezeL, so its x-left value is entered,
            // but apply runs no offset check for it.
            case Triangle:
            panel   = new JPanel   (new GridLayout(3, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xLeft_mm")));
            panel.add              (leftField);
            break;
            case TrapezeR:
            panel   = new JPanel   (new GridLayout(3, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xRight_mm")));
            panel.add              (rightField);
            break;
            case TrapezeLR:
            panel   = new JPanel   (new GridLayout(4, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xLeft_mm")));
            panel.add              (leftField);
            panel.add              (new JLabel(PTMessages.getString("xRight_mm")));
            panel.add              (rightField);
            break;
            case TrapezeHL:
            panel   = new JPanel   (new GridLayout(4, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xLeft_mm")));
            panel.add              (leftField);
            panel.add              (new JLabel(PTMessages.getString("yLeft_mm")));
            panel.add              (yLeftField);
            break;
            case TrapezeHR:
            panel   = new JPanel   (new GridLayout(4, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xRight_mm")));
            panel.add              (rightField);
            panel.add              (new JLabel(PTMessages.getString("yRight_mm")));
            panel.add              (yRightField);
            break;
            case TrapezeHLR:
            panel   = new JPanel   (new GridLayout(6, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("xRight_mm")));
            panel.add              (rightField);
            panel.add              (new JLabel(PTMessages.getString("yRight_mm")));
            panel.add              (yRightField);
            panel.add              (new JLabel(PTMessages.getString("xLeft_mm")));
            panel.add              (leftField);
            panel.add              (new JLabel(PTMessages.getString("yLeft_mm")));
            panel.add              (yLeftField);
            break;
            case TrapezeTR:
            panel   = new JPanel   (new GridLayout(3, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("yRight_mm")));
            panel.add              (yRightField);
            break;
            case TrapezeTL:
            panel   = new JPanel   (new GridLayout(3, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("yLeft_mm")));
            panel.add              (yLeftField);
            break;
            // Rhombus asks only for the outline, like Rectangle.
            case Rhombus:
            panel   = new JPanel   (new GridLayout(2, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            break;
            case Arcade:
            panel   = new JPanel   (new GridLayout(3, 2, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel(PTMessages.getString("Length_mm")));
            panel.add              (lengthField);
            panel.add              (new JLabel(PTMessages.getString("Height_mm")));
            panel.add              (heightField);
            panel.add              (new JLabel(PTMessages.getString("ArcHeight_mm")));
            panel.add              (arcHeightField);
            break;
            default:
            // Shapes without a case get a single-cell panel with the DrawFrame text and no input
            // fields.
            panel   = new JPanel   (new GridLayout(1, 1, 5, 5));
            panel.setBorder        (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("Drawing")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            panel.add              (new JLabel("   "+PTMessages.getString("DrawFrame")), BorderLayout.CENTER);
        }
        // The old form is removed before the new one is added; the empty label in CENTER takes the
        // spare height so the form stays at the top.
        dimsHolder.removeAll       ();
        dimsHolder.add             (panel, BorderLayout.NORTH);
        dimsHolder.add             (new JLabel(), BorderLayout.CENTER);
        // validate and repaint are needed because the components change after the panel may
        // already be visible; without them the old form could stay on screen.
        dimsHolder.validate        ();
        dimsHolder.repaint         ();
    }
    
    /**
     * Fixed serial version for this Serializable Swing panel.
     */
    private static final long serialVersionUID = 42L;
}

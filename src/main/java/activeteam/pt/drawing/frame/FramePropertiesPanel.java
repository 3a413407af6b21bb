/*
 * Swing panel that edits one polygon's window data: frame type, forced length, and fittings and
 * accessories templates, plus the common controls from BaseDataPanel. loadPolygon fills the
 * controls from the polygon while updating is set, so the action events those changes fire are
 * ignored. actionPerformed writes each edited value back to the polygon. A new frame type or a new
 * length also makes the element refresh its drawing, and every handled event ends with a redraw of
 * the element's editor panel.
 */
package activeteam.pt.drawing.frame;

import activeteam.core.IListItem;
import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.core.FrameType;
import activeteam.pt.core.TmplType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.tmpl.core.WndTmpl;
import activeteam.ui.PosIntegerTextField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Input panel for the window frame data.
 */
public final class FramePropertiesPanel extends BaseDataPanel implements ActionListener
{
    private JComboBox frameTypeBox = new JComboBox();
    /**
     * Length in millimetres; loadPolygon enables it only for sliding-only elements, and its value
     * is applied when Enter is pressed.
     */
    private PosIntegerTextField lengthField = new PosIntegerTextField("0", 4, 4);
    private JComboBox accessoriesBox = new JComboBox();
    private JComboBox fittingsBox = new JComboBox();
    /**
     * True only while loadPolygon fills the controls; actionPerformed returns at once while it is
     * set.
     */
    private boolean updating = false;

    public FramePropertiesPanel()
    {
        super(false);
        initUi();
    }

    @Override
    protected final void initUi()
    {
        JPanel wndPanel = new JPanel(new GridLayout(4, 1, 5, 0));
        wndPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("WndData") + ": "),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        wndPanel.setBackground(Color.WHITE);
        JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p2.setBackground(Color.WHITE);
        // Items are added by index, 0 for window and 1 for door, because loadPolygon selects by
        // FrameType.value() and actionPerformed maps the index back with FrameType.getType.
        frameTypeBox.addItem(PTMessages.getString("Wnd"));
        frameTypeBox.addItem(PTMessages.getString("Door"));
        frameTypeBox.addActionListener(this);
        lengthField.setToolTipText(PTMessages.getString("PressEnter"));
        lengthField.addActionListener(this);
        p2.add(new JLabel(PTMessages.getString("Length_mm")));
        p2.add(lengthField);
        wndPanel.add(p2);
        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p2.setBackground(Color.WHITE);
        super.addCommonControls(p2);
        wndPanel.add(p2);
        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p2.setBackground(Color.WHITE);
        p2.add(new JLabel(PTMessages.getString("Fittings") + ": "));
        fittingsBox.setMaximumRowCount(8);
        fittingsBox.addActionListener(this);
        p2.add(fittingsBox);
        wndPanel.add(p2);
        p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        p2.setBackground(Color.WHITE);
        p2.add(new JLabel(PTMessages.getString("Accessories") + ": "));
        accessoriesBox.setMaximumRowCount(8);
        accessoriesBox.addActionListener(this);
        p2.add(accessoriesBox);
        wndPanel.add(p2);
        add(wndPanel, BorderLayout.NORTH);
    }

    @Override
    public final void loadPolygon(CarpentryPolygon poly)
    {
        // The base class stores poly in the polygon field, which the combo box fill calls below
        // read.
        super.loadPolygon(poly);
        updating = true;
        frameTypeBox.setSelectedIndex(poly._frameData._frameType.value());
        lengthField.setText(String.valueOf((int) poly._forcedLen));
        lengthField.setEnabled(poly._prjElem.isSlidingOnly());
        // Accessories list window templates matched to the element's colour; fittings are listed
        // with SelectionAny in that position. Each list preselects the polygon's current template.
        ComboBoxFiller.fillWindows(accessoriesBox, this.polygon._prjElem._tmplLogic, TmplType.Wnd, this.polygon, this.polygon._prjElem._fittingRange, this.polygon._prjElem._color, this.polygon._data._wndTmpl);
        ComboBoxFiller.fillWindows(this.fittingsBox, this.polygon._prjElem._tmplLogic, TmplType.Fitting, this.polygon, this.polygon._prjElem._fittingRange, IListItem.SelectionAny, this.polygon._data._fittingTmpl);
        updating = false;
    }

    public final void actionPerformed(ActionEvent e)
    {
        if (updating)
        {
            return;
        }
        if (this.polygon != null)
        {
            boolean changed = false;
            boolean typeChanged = false;
            if (e.getSource() == this.accessoriesBox)
            {
                // The template is stored even when it does not fit the polygon's grid; in that
                // case only a notice is shown. It does not set changed, so no drawing refresh
                // follows.
                if (this.accessoriesBox.getSelectedItem() != this.polygon._data._wndTmpl)
                {
                    this.polygon._data._wndTmpl = (WndTmpl) this.accessoriesBox.getSelectedItem();
                    if (this.polygon._data._wndTmpl != null && !this.polygon._data._wndTmpl.isCompatibleWith(this.polygon.getGridX(), this.polygon.getGridY()))
                    {
                        System.out.println(this.polygon.getGridX() + " " + this.polygon.getGridY());
                        javax.swing.JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"), PTMessages.getString("Attention"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            else if (e.getSource() == this.fittingsBox)
            {
                if (this.fittingsBox.getSelectedItem() != this.polygon._data._fittingTmpl)
                {
                    this.polygon._data._fittingTmpl = (WndTmpl) this.fittingsBox.getSelectedItem();
                    if (this.polygon._data._fittingTmpl != null && !this.polygon._data._fittingTmpl.isCompatibleWith(this.polygon.getGridX(), this.polygon.getGridY()))
                    {
                        System.out.println(this.polygon.getGridX() + " " + this.polygon.getGridY());
                        javax.swing.JOptionPane.showMessageDialog(this, PTMessages.getString("IncompatMaterials"), PTMessages.getString("Attention"), javax.swing.JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            else if (e.getSource() == this.frameTypeBox)
            {
                if (this.polygon._frameData._frameType != FrameType.getType(this.frameTypeBox.getSelectedIndex()))
                {
                    this.polygon._frameData._frameType = FrameType.getType(this.frameTypeBox.getSelectedIndex());
                    changed = true;
                    typeChanged = true;
                }
            }
            else if (e.getSource() == this.lengthField)
            {
                // The value is compared with the forced length truncated to int. It is accepted
                // only if canSplitAt allows it; otherwise the field is reset to the current value.
                int len = this.lengthField.getIntValue();
                if ((int) this.polygon._forcedLen != len)
                {
                    if (this.polygon.canSplitAt(len))
                    {
                        this.polygon._forcedLen = len;
                        changed = true;
                    }
                    else
                    {
                        this.lengthField.setText(String.valueOf((int) this.polygon._forcedLen));
                    }
                }
            }
            else
            {
                // Events from other sources, such as the common controls, go to the base class
                // handler.
                super.actionPerformed(e);
            }
            if (changed)
            {
                // typeChanged and the polygon's inner corner are passed to refreshDrawing.
                this.polygon._prjElem.refreshDrawing(typeChanged, this.polygon.getInnerCorner());
            }
            this.polygon._prjElem._uiPanel.requestRedraw(true);
        }
    }
}

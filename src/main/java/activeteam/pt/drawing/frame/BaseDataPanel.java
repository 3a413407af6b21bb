package activeteam.pt.drawing.frame;

import activeteam.local.PTMessages;
import activeteam.pt.combo.ComboBoxFiller;
import activeteam.pt.core.GlassType;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.tmpl.core.BeadTmpl;
import activeteam.pt.tmpl.core.GlassTmpl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Shows the glass and bead templates of a fixed window.
 */
public class BaseDataPanel extends JPanel implements ActionListener {
    /** Reference to the polygon to view its data */
    protected CarpentryPolygon polygon = null;

    /** Glass type combo box */
    private JComboBox glassCombo = new JComboBox();

    /** Bead types combo box */
    private JComboBox beadCombo = new JComboBox();

    //Update flag
    protected boolean updating = false;

    /** Creates a new panel instance */
    public BaseDataPanel(boolean init) {
        // With init false a subclass builds its own layout and reuses addCommonControls.
        super(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.setBackground(Color.WHITE);

        //Adds panel components
        if (init) {
            initUi();
        }
    }

    /** Creates panel components to prepare the layout manager */
    protected void initUi() {
        JPanel dimsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dimsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(PTMessages.getString("FixedWndData")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        dimsPanel.setBackground(Color.WHITE);
        this.addCommonControls(dimsPanel);
        this.add(dimsPanel, BorderLayout.NORTH);
    }

    /**
     * Creates glass, and bead combos.
     */
    protected final void addCommonControls(JPanel parent) {
        //Glass type
        glassCombo.setMaximumRowCount(8);
        glassCombo.addActionListener(this);
        parent.add(glassCombo);

        //Bead combo
        beadCombo.setMaximumRowCount(8);
        beadCombo.addActionListener(this);
        parent.add(beadCombo);
    }

    /**
     * Set the internal reference to display data.
     *
     * @param polygon Polygon holding the frame data.
     */
    public void loadPolygon(CarpentryPolygon polygon) {
        // Assign the reference
        this.polygon = polygon;

        //Update glass and bead types, if any
        this.updating = true;
        // updating is raised while the combos are refilled, so the action events fired during
        // filling are not written back into the polygon.
        ComboBoxFiller.fillGlasses(this.glassCombo, this.polygon._prjElem._tmplLogic, GlassType.Any, this.polygon._prjElem._glassRange, this.polygon._prjElem._color, this.polygon._data._glassTmpl);
        ComboBoxFiller.fillBeads(this.beadCombo, this.polygon._prjElem, this.polygon._data._beadTmpl, this.polygon._data._glassTmpl, this.polygon._data._frameTmpl);
        this.updating = false;
    }

    /**
     * Handles the selected glass or second bead types.
     *
     * @param event Event info.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // Skips events fired by programmatic refills.
        if (this.updating) {
            return;
        }

        // Changes glass types
        if (event.getSource() == this.glassCombo) {
            Object glassTmpl = this.glassCombo.getSelectedItem();
            // A null selection also counts as a change and clears the glass template.
            if (glassTmpl == null || !glassTmpl.equals(this.polygon._data._glassTmpl)) {
                // Gets the glass type
                this.polygon._data._glassTmpl = (GlassTmpl) glassTmpl;

                //Update second beads
                this.updating = true;
                // The bead list depends on the chosen glass, so it is refilled after each glass
                // change. Whatever bead the refill leaves selected becomes the polygon's bead.
                ComboBoxFiller.fillBeads(this.beadCombo, this.polygon._prjElem, this.polygon._data._beadTmpl, this.polygon._data._glassTmpl, this.polygon._data._frameTmpl);
                this.updating = false;

                //Update the internal reference
                BeadTmpl beadTmpl = (BeadTmpl) this.beadCombo.getSelectedItem();
                if (this.polygon._data._beadTmpl != beadTmpl) {
                    this.polygon._data._beadTmpl = beadTmpl;
                }

                // Repaint the element's panel
                this.polygon._prjElem._uiPanel.requestRedraw(true);
            }
        } // Changes second bead type
        else if (event.getSource() == this.beadCombo) {
            // The element is redrawn even when the bead did not change.
            Object beadTmpl = this.beadCombo.getSelectedItem();
            if (beadTmpl == null || !beadTmpl.equals(this.polygon._data._beadTmpl)) {
                // Update the internal reference on a true update
                BeadTmpl beadTmpl2 = (BeadTmpl) this.beadCombo.getSelectedItem();
                if (this.polygon._data._beadTmpl != beadTmpl2) {
                    this.polygon._data._beadTmpl = beadTmpl2;
                }
            }

            // Repaint the element's panel
            this.polygon._prjElem._uiPanel.requestRedraw(true);
        }
    }
}

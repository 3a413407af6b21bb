/*
 * Holds one card per kind of drawable in a CardLayout; showElement picks the card from the
 * drawable's runtime type, loads that card's panel with the drawable, then shows it, and anything
 * unmatched, null included, shows the blank card. setPrjElem passes the project element to the arc
 * panel and resets to the blank card.
 */
package activeteam.pt.drawing.frame;

import activeteam.pt.drawing.core.CarpentryBar;
import activeteam.pt.drawing.core.CarpentryPolygon;
import activeteam.pt.drawing.core.CarpentrySplitterLine;
import activeteam.pt.drawing.core.Drawable;
import activeteam.pt.prj.core.CarpentryPrjElem;

import java.awt.BorderLayout;
import java.awt.CardLayout;

import javax.swing.JPanel;

/**
 * Shows the options of the selected drawable: frame options for a sash (frame
 * properties in a sliding element), glass and bead for a fixed field, the
 * splitter offsets, or the arc and bar data of a bar.
 */
public final class DrawingCardPanel extends JPanel {

    /**
     * Constraint names that tie each card added in the constructor to the card shown by
     * showElement.
     */
    private static final String EMPTY = "empty", FRAME = "frame", LEAF = "leaf", FIELD = "field", SPLITTER = "splitter", BAR = "bar";

    private CardLayout cards = new CardLayout();
    private FrameOptionsPanel frameOptionsPanel = new FrameOptionsPanel();
    private FramePropertiesPanel framePropertiesPanel = new FramePropertiesPanel();
    private BaseDataPanel fieldPanel = new BaseDataPanel(true);
    private SplitterLinePanel splitterPanel = new SplitterLinePanel();
    private ArcOffsetPanel arcOffsetPanel = new ArcOffsetPanel();
    private BarPanel barPanel = new BarPanel();

    public DrawingCardPanel() {
        setLayout(cards);
        add(new JPanel(), EMPTY);
        add(frameOptionsPanel, FRAME);
        add(framePropertiesPanel, LEAF);
        add(fieldPanel, FIELD);
        add(splitterPanel, SPLITTER);
        // The bar card pairs the arc offsets on the west with the bar data filling the rest.
        JPanel barCard = new JPanel(new BorderLayout());
        barCard.add(arcOffsetPanel, BorderLayout.WEST);
        barCard.add(barPanel, BorderLayout.CENTER);
        add(barCard, BAR);
    }

    public final void setPrjElem(CarpentryPrjElem prjElem) {
        arcOffsetPanel.setProjectElem(prjElem);
        showElement(null, false);
    }

    /**
     * Shows the card of the given drawable; the bar data only once the outline is closed.
     */
    public final void showElement(Drawable drawable, boolean closed) {
        String card = EMPTY;
        if (drawable instanceof CarpentryPolygon) {
            CarpentryPolygon polygon = (CarpentryPolygon) drawable;
            // Order matters: a swing polygon in a sliding element must be tested before the plain
            // swing case, and a polygon with neither swing nor glazing stays on the blank card.
            if (polygon._frameData.hasSwing() && polygon._prjElem.isSliding()) {
                framePropertiesPanel.loadPolygon(polygon);
                card = LEAF;
            } else if (polygon._frameData.hasSwing()) {
                frameOptionsPanel.loadPolygon(polygon);
                card = FRAME;
            } else if (polygon.hasGlazing()) {
                fieldPanel.loadPolygon(polygon);
                card = FIELD;
            }
        } else if (drawable instanceof CarpentrySplitterLine) {
            splitterPanel.showSplitter((CarpentrySplitterLine) drawable);
            card = SPLITTER;
        } else if (drawable instanceof CarpentryBar) {
            arcOffsetPanel.setBar((CarpentryBar) drawable);
            // While the outline is open the bar data panel is hidden rather than refreshed; the
            // arc panel is loaded either way.
            barPanel.setVisible(closed);
            if (closed) {
                barPanel.showBar((CarpentryBar) drawable);
            }
            card = BAR;
        }
        cards.show(this, card);
    }
}

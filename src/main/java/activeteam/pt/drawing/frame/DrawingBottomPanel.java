/*
 * Button row that forwards accept, delete and previous clicks to the _uiPanel of the project
 * element given to setPrjElem, calling closeFrame, deleteSelection and selectPrevious; until an
 * element is set, clicks are ignored. setDrawingPresent enables or disables accept and previous
 * together, while delete is left as it is.
 */
package activeteam.pt.drawing.frame;

import activeteam.local.PTMessages;
import activeteam.pt.prj.core.CarpentryPrjElem;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Controls under a custom outline being drawn: close the outline, remove the
 * last point, select the previous bar, and the mouse offset from the last point.
 */
public final class DrawingBottomPanel extends JPanel implements ActionListener {

    private CarpentryPrjElem prjElem = null;
    private JButton closeBtn = new JButton(PTMessages.getString("Accept"));
    private JButton deleteBtn = new JButton(PTMessages.getString("Del"));
    private JButton previousBtn = new JButton(PTMessages.getString("Prev"));

    public DrawingBottomPanel() {
        super(new FlowLayout(FlowLayout.LEFT));
        setBackground(Color.WHITE);
        closeBtn.setToolTipText(PTMessages.getString("DrawFrame"));
        closeBtn.addActionListener(this);
        add(closeBtn);
        deleteBtn.addActionListener(this);
        add(deleteBtn);
        previousBtn.addActionListener(this);
        add(previousBtn);
        // The offset label is a shared static component, and a Swing component has only one
        // parent, so adding it here takes it out of any container that held it before.
        add(FrameEditorPanel.offsetLabel);
    }

    public final void setPrjElem(CarpentryPrjElem prjElem) {
        this.prjElem = prjElem;
    }

    public final void setDrawingPresent(boolean present) {
        closeBtn.setEnabled(present);
        previousBtn.setEnabled(present);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        if (prjElem == null) {
            return;
        }
        // The buttons are told apart by the identity of the event source, since all three share
        // this listener.
        if (event.getSource() == closeBtn) {
            prjElem._uiPanel.closeFrame();
        } else if (event.getSource() == deleteBtn) {
            prjElem._uiPanel.deleteSelection();
        } else if (event.getSource() == previousBtn) {
            prjElem._uiPanel.selectPrevious();
        }
    }
}

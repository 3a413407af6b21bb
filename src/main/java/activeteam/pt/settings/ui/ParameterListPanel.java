/*
 * Wraps a single-selection JList of five setting names in a scroll pane and passes selection
 * changes to the listener the caller supplies. The static helpers read and set the selection by
 * index, so the order of the names array defines what each index means to callers.
 */
package activeteam.pt.settings.ui;

import activeteam.local.PTMessages;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionListener;

final class ParameterListPanel extends JPanel {
    JList list;

    private ParameterListPanel(CarpentryDimsPanel dimsPanel, ListSelectionListener listener, byte b) {
        super(new BorderLayout());
        this.list = new JList();
        this.list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Visible rows come from the number of SettingKind values, not from the length of the
        // names array below.
        this.list.setVisibleRowCount(SettingKind.values().length);
        String[] listData = {PTMessages.getString("BarDims"), PTMessages.getString("Loss"), PTMessages.getString("Overlap"), PTMessages.getString("Gap"), PTMessages.getString("Corrections")};
        this.list.setListData(listData);
        this.list.addListSelectionListener(listener);
        add(new JScrollPane(this.list), BorderLayout.CENTER);
    }

    ParameterListPanel(CarpentryDimsPanel dimsPanel, ListSelectionListener listener) {
        this(dimsPanel, listener, (byte) 0);
    }

    /**
     * JList returns -1 when nothing is selected.
     */
    static int getSelectedIndex(ParameterListPanel panel) {
        return panel.list.getSelectedIndex();
    }

    // Selects the entry at the given index
    static void selectIndex(ParameterListPanel panel, int index) {
        // JList ignores an index at or past the list size. A real change notifies the listener
        // given at construction.
        panel.list.setSelectedIndex(index);
    }
}

package activeteam.pt.mainApp.ui;

import activeteam.license.LicenseBase;
import activeteam.local.PTMessages;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * ActionListener for the 'PC id' menu item.
 */
final class PcIdListener implements ActionListener {
    // context
    private MainToolBar owner = null;

    /**
     * Default constructor, passes the context.
     * 
     * @param context tool bar to which this listener belongs
     */
    PcIdListener(MainToolBar context) {
        owner = context;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // put up a small dialog with the data
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        // A read-only text field lets the user select and copy the id; 15 is the width in columns.
        final JTextField idText = new JTextField(String.valueOf(LicenseBase.computeMachineId()), 15);
        idText.setEditable(false);

        panel.add(new JLabel(PTMessages.getString("IDis")));
        panel.add(idText);

        // create and set properties
        Object[] options = {panel};
        // An Object[] message is shown as one row per element, so here the panel is the only
        // content.
        JOptionPane dlg = new JOptionPane(options, JOptionPane.PLAIN_MESSAGE, JOptionPane.DEFAULT_OPTION);
        JDialog idDialog = dlg.createDialog(owner.appSettings._mainFrame, PTMessages.getString("PcID"));
        // A new dialog is built on every click, so closing it disposes of it.
        idDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // show
        idDialog.setVisible(true);
    }
}

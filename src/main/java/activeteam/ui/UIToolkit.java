package activeteam.ui;

import activeteam.core.AppLogic;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.ui.dialogs.AboutDlg;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Static helpers shared by the user interface: input dialogs, the admin
 * password check, colour selection and frame sizing.
 */
public abstract class UIToolkit
{
	/**
	 * Shows a modal text input dialog.
	 *
	 * @param kind		1 integer (digits only), 2 one line, 3 several lines
	 * @param title		dialog title
	 * @param label		text shown before the input
	 * @param initial	initial text
	 * @return the text entered, or null on cancel
	 */
	public static String getTxtFromDlg(int kind, String title, String label, String initial)
	{
		JTextField field = null;
		JTextArea area = null;
		JComponent input;
		// Any kind other than 1 or 2 gives the multi-line area.
		if (kind == 1)
			input = field = new PosIntegerTextField(initial, 10, 9);
		else if (kind == 2)
			input = field = new JTextField(initial, 20);
		else
		{
			area = new JTextArea(initial, 8, 40);
			area.setLineWrap(true);
			area.setWrapStyleWord(true);
			input = new JScrollPane(area);
		}
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(label), (kind == 3) ? BorderLayout.NORTH : BorderLayout.WEST);
		panel.add(input, BorderLayout.CENTER);
		if (!showInputDlg(null, title, panel, (field != null) ? field : area))
			return null;
		// For kind 1 an empty field comes back as "0".
		return (field != null) ? field.getText() : area.getText();
	}

	/**
	 * Asks for the administrator password.
	 *
	 * @return true only if the password entered matches adminPsw
	 */
	public static boolean testAdminPsw(Component parent, String adminPsw)
	{
		JPasswordField pswField = new JPasswordField(15);
		JPanel panel = new JPanel(new BorderLayout(5, 5));
		panel.add(new JLabel(PTMessages.getString("AdminPsw")), BorderLayout.WEST);
		panel.add(pswField, BorderLayout.CENTER);
		if (!showInputDlg(parent, PTMessages.getString("PswProtectSettings"), panel, pswField))
			return false;
		// A null adminPsw never matches.
		if (new String(pswField.getPassword()).equals(adminPsw))
			return true;
		JOptionPane.showMessageDialog(parent, PTMessages.getString("WrongPsw"),
			PTMessages.getString("Err"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/**
	 * @return the colour chosen, or null on cancel
	 */
	public static Color selectColorFromDlg(Component parent, Color initial)
	{
		return JColorChooser.showDialog(parent, PTMessages.getString("Color"), initial);
	}

	/**
	 * @return true if an item of the combo box equals obj
	 */
	public static boolean comboBoxContains(JComboBox comboBox, Object obj)
	{
		for (int i = 0; i < comboBox.getItemCount(); i++)
		{
			Object item = comboBox.getItemAt(i);
			// Null items are skipped, so a null obj never matches.
			if (item != null && item.equals(obj))
				return true;
		}
		return false;
	}

	/**
	 * Fits the frame to the usable screen area and centres it.
	 */
	public static void adjustFrameSize(JFrame frame)
	{
		// The frame is only shrunk to the usable area, never enlarged. E.g. 1200x900 on a
		// 1920x1040 area at (0,0) is placed at (360,70).
		Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		Dimension size = new Dimension(Math.min(frame.getWidth(), screen.width),
			Math.min(frame.getHeight(), screen.height));
		// The preferred size is set as well, so a later pack() keeps the fitted size.
		frame.setPreferredSize(size);
		frame.setSize(size);
		frame.setLocation(screen.x + (screen.width - size.width) / 2,
			screen.y + (screen.height - size.height) / 2);
	}

	/**
	 * Shows the About dialog centred on the main frame.
	 */
	public static void showAboutDlg(AppLogic appLogic)
	{
		AboutDlg dlg = new AboutDlg(appLogic);
		dlg.setLocationRelativeTo(appLogic._mainFrame);
		dlg.setVisible(true);
	}

	/**
	 * Shows content in a modal OK/Cancel dialog, focusing the input.
	 *
	 * @return true if OK was pressed
	 */
	private static boolean showInputDlg(Component parent, String title, JPanel content, final JComponent focused)
	{
		JOptionPane pane = new JOptionPane(content, JOptionPane.QUESTION_MESSAGE,
			JOptionPane.OK_CANCEL_OPTION, IconFactory.getLogoIcon());
		JDialog dialog = pane.createDialog(parent, title);
		// Focus is requested once the window is open, since a component cannot take focus before
		// its window is shown.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e)
			{
				focused.requestFocusInWindow();
			}
		});
		// The dialog is modal, so this blocks until it is closed.
		dialog.setVisible(true);
		dialog.dispose();
		Object value = pane.getValue();
		// Closing the window leaves a non-Integer value, which counts as cancel.
		return (value instanceof Integer) && ((Integer)value).intValue() == JOptionPane.OK_OPTION;
	}
}

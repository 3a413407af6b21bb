/*
 * Shows a license text file in a modal dialog and records whether the user accepted it. The
 * constructor reads the file into a read-only, wrapping text area. Accept sets the flag to true
 * and Decline sets it to false, and both then close the dialog. Because the dialog is modal, a
 * caller that shows it waits until it closes and can then read isAccepted(). Closing it with the
 * window's close control leaves the flag unchanged.
 */
package activeteam.ui.dialogs;

import activeteam.local.PTMessages;
import activeteam.toolkit.LogWriter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class LicenseDialog extends JDialog {

	private static final long serialVersionUID = 42L;
	
	
	/**
	 * licensePath is a file-system path that is opened with FileInputStream; the true passed to
	 * super makes the dialog modal.
	 */
	public LicenseDialog(javax.swing.JFrame parent, String licensePath) {
		super(parent, true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		
		JScrollPane scrollPane = new javax.swing.JScrollPane();
		JTextArea licenseTextArea = new javax.swing.JTextArea();
		JPanel btnsPanel = new javax.swing.JPanel(new FlowLayout(FlowLayout.CENTER));
		JButton acceptButton = new javax.swing.JButton();
		JButton declineButton = new javax.swing.JButton();
		JPanel contentPanel = new javax.swing.JPanel();
		
		contentPanel.setLayout(new java.awt.BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		setTitle(PTMessages.getString("Agreement"));
		
		// The window's close control goes through closeDialog just as the buttons do, but it does
		// not touch _accepted.
		addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent evt) {
				closeDialog();
			}
		});
		
		contentPanel.add(new JLabel(
				"<html><b>"+PTMessages.getString("PlsRead")+":</b><p>___</p></html>"), BorderLayout.NORTH);
		
		licenseTextArea.setColumns(55);
		licenseTextArea.setRows(15);
		licenseTextArea.setEditable(false);
		// The file is read here, on the thread that builds the dialog and before pack(). If
		// reading fails, the area gets whatever text was read, which may be empty.
		licenseTextArea.setText(getLicenseStr(licensePath));
		licenseTextArea.setLineWrap(true);
		// Line wrapping is on and there is no horizontal scroll bar, so long license lines wrap at
		// the 55-column width instead of scrolling sideways.
		scrollPane.setHorizontalScrollBarPolicy(javax.swing.JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportView(licenseTextArea);
		contentPanel.add(scrollPane, BorderLayout.CENTER);
		
		btnsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
		acceptButton.setMnemonic('A');
		acceptButton.setText(PTMessages.getString("Accept"));
		acceptButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				_accepted = true;
				closeDialog();
			}
		});
		btnsPanel.add(acceptButton);
		
		declineButton.setMnemonic('D');
		declineButton.setText(PTMessages.getString("Decline"));
		declineButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				_accepted = false;
				closeDialog();
			}
		});
		btnsPanel.add(declineButton);
		
		contentPanel.add(btnsPanel, BorderLayout.SOUTH);

		getContentPane().add(contentPanel);
		pack();
	}
	
	public boolean isAccepted() {
		return _accepted;
	}
	
	private void closeDialog() {
		setVisible(false);
		dispose();
	}
	
	/**
	 * Joins every line of the file and ends each one with '\n', decoding bytes with the platform
	 * default charset. An IOException is logged and the text read so far is returned. The finally
	 * block closes the reader, which also closes the stream it wraps, and then closes the stream
	 * itself.
	 */
	private String getLicenseStr(String licensePath) {
		StringBuffer buf = new StringBuffer();
		BufferedReader br = null;
		InputStream is = null;
		try {
			is = new FileInputStream(licensePath);

			if (is != null) {
				br = new BufferedReader(new InputStreamReader(is));
				while (br.ready()) {
					buf.append(br.readLine());
					buf.append('\n');
				}
			}
		} catch (IOException e) {
			LogWriter.printLog(0, "Error while reading licence file!", e);
		} finally {
			try {
				if (br != null) {
					br.close();
					br = null;
				}
				if (is != null) {					
					is.close();
				}
			} catch (IOException e) { 
				// do nothing
			}
		}
		return buf.toString();
	}
	
	
	/**
	 * Only the Accept and Decline buttons set this flag. It starts false, so any other way of
	 * closing counts as not accepted.
	 */
	private boolean _accepted = false;

}

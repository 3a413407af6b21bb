package activeteam.ui.dialogs;

import activeteam.core.AppLogic;
import activeteam.imgs.IconFactory;
import activeteam.local.PTMessages;
import activeteam.ui.controls.LinkLabel;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDlg extends JDialog {

	public AboutDlg(AppLogic appLogic){
		super(appLogic._mainFrame, PTMessages.getString("About"));
		// Deliver window events to processWindowEvent
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		// Resizing is turned off, so the dialog keeps the size that pack() computes at the end of
		// the constructor.
		setResizable(false);
		
		// Layout components
		JPanel contentPanel = new JPanel(new BorderLayout());
		
		JPanel imagePanel = new JPanel();
		imagePanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		JLabel imageLabel = new JLabel(IconFactory.getLogoIcon());
		imagePanel.add(imageLabel);
		
		JPanel textPanel = new JPanel(new GridLayout(5, 1));
		textPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The link label shows the application name and points at the application link from the
		// settings.
		LinkLabel linkLbl = new LinkLabel(appLogic._settings.getAppLink(), appLogic._settings._appName);
		
		textPanel.add(linkLbl);
		textPanel.add(new JLabel(PTMessages.getString("Ver")+": "+ appLogic._settings._appVer));
		textPanel.add(new JLabel(appLogic._settings._appCopyright));
		textPanel.add(new JLabel(PTMessages.getString("Lic")+": "+appLogic.getAppLicence()));
		
		JPanel btnPanel = new JPanel();
		JButton okBtn = new JButton(" Ok ");
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose(); // close window
			}
		});
		btnPanel.add(okBtn);
		
		contentPanel.add(imagePanel, BorderLayout.WEST);
		contentPanel.add(textPanel, BorderLayout.CENTER);
		contentPanel.add(btnPanel, BorderLayout.SOUTH);
		
		getContentPane().add(contentPanel);
		
		pack(); // Resize to fit inner component sizes
	}
	
	@Override
	protected void processWindowEvent(WindowEvent e) {
		// On WINDOW_CLOSING the dialog is disposed, not just hidden; the event still goes on to
		// the superclass so that window listeners receive it.
		if(e.getID() == WindowEvent.WINDOW_CLOSING)
			dispose();
		super.processWindowEvent(e);
	}
}

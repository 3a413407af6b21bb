package activeteam.ui.dialogs;

import activeteam.imgs.IconFactory;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ATFrameFactory {

	/**
	 * Creates a frame with the application logo showing content; the frame
	 * is packed, centred and made visible.
	 */
	public static JFrame createATFrame(JPanel content, String title) {
		JFrame frame = new JFrame(title);
		ImageIcon logo = IconFactory.getLogoIcon();
		if (logo != null)
			frame.setIconImage(logo.getImage());
		// Closing this frame exits the whole application.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(content);
		frame.pack();
		// Centring comes after pack so the final size is known.
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}
}

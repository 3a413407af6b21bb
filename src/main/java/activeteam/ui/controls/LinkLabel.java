package activeteam.ui.controls;

import activeteam.toolkit.BrowserControl;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/**
 * Label shown as a link; a click opens the URL in the browser.
 */
public class LinkLabel extends JLabel {
	public LinkLabel(final String url, String text) {
		// The HTML wrapper renders the text as a link; the click listener, not the href, opens the
		// URL.
		super("<html><a href=\"" + url + "\">" + text + "</a></html>");
		setToolTipText(url);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				BrowserControl.displayURL(url);
			}
		});
	}

	private static final long serialVersionUID = 42L;
}

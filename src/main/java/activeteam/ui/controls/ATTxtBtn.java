package activeteam.ui.controls;

import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Tool bar button showing a text and an optional icon.
 */
public class ATTxtBtn extends JButton {
	public ATTxtBtn(String text, Icon icon) {
		super(text, icon);
		setMargin(new Insets(1, 3, 1, 3));
		// Not focusable, so a click leaves the keyboard focus where it was.
		setFocusable(false);
	}

	private static final long serialVersionUID = 42L;
}

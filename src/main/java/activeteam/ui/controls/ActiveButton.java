package activeteam.ui.controls;

import activeteam.imgs.IconFactory;

import javax.swing.JButton;

/**
 * Button showing an image from the application images and a tool tip
 */
public class ActiveButton extends JButton {
	/**
	 * Constructor of the class
	 * @param gifName - image file name in the application images
	 * @param toolTip - tool tip text
	 */
	public ActiveButton(String gifName, String toolTip) {
		// gifName goes to IconFactory as is. toolTip is shown as given, while DataListPanel tool
		// tips are message keys.
		super(IconFactory.getIconFromImgs(gifName));
		setToolTipText(toolTip);
	}
	private static final long serialVersionUID = 42L;
}

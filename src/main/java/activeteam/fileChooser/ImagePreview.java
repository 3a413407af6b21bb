/*
 * Tracks the file selected in the chooser passed to the constructor and draws it scaled to fit a
 * SIZE-pixel square, centred in the component. propertyChange only records the file, drops the
 * cached thumbnail and repaints; paintComponent builds the thumbnail on the next paint and reuses
 * it until the selection changes.
 */
package activeteam.fileChooser;

import activeteam.imgs.ImgToolkit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Accessory of a file chooser that shows a thumbnail of the selected image.
 *
 */
public class ImagePreview extends JComponent implements PropertyChangeListener {
	private static final int SIZE = 90;
	private File _file = null;
	private BufferedImage _thumbnail = null;

	public ImagePreview(JFileChooser fc) {
		setPreferredSize(new Dimension(SIZE + 10, SIZE + 10));
		fc.addPropertyChangeListener(this);
	}

	public void propertyChange(PropertyChangeEvent e) {
		String prop = e.getPropertyName();
		if (JFileChooser.DIRECTORY_CHANGED_PROPERTY.equals(prop))
			_file = null;
		else if (JFileChooser.SELECTED_FILE_CHANGED_PROPERTY.equals(prop))
			_file = (File)e.getNewValue();
		else
			return;
		_thumbnail = null;
		repaint();
	}

	protected void paintComponent(Graphics g) {
		if (_thumbnail == null && _file != null && _file.isFile()) {
			ImageIcon icon = new ImageIcon(_file.getPath());
			int w = icon.getIconWidth(), h = icon.getIconHeight();
			// A file that is not a loadable image reports non-positive sizes, so the thumbnail
			// stays null and loading is tried again on every paint.
			if (w > 0 && h > 0) {
				// Shrinks the longer side to SIZE and never enlarges: 300x150 gives f = 0.3 and a
				// 90x45 thumbnail, while 60x40 keeps f = 1.0.
				double f = Math.min(1.0, (double)SIZE / Math.max(w, h));
				_thumbnail = ImgToolkit.scaleImage(_file.getPath(), Math.max(1, (int)(w * f)), Math.max(1, (int)(h * f)));
			}
		}
		if (_thumbnail != null)
			g.drawImage(_thumbnail, (getWidth() - _thumbnail.getWidth()) / 2,
				(getHeight() - _thumbnail.getHeight()) / 2, null);
	}

	private static final long serialVersionUID = 42L;
}

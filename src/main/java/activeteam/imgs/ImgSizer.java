/*
 * Finds an AWT image's width and height, blocking until its asynchronous loader reports them. The
 * constructor asks for both with the observer _obs attached; the loader then calls imageUpdate,
 * which fills _size and wakes getImageSize once both are known or loading failed. Both sides lock
 * the same observer object.
 */
package activeteam.imgs;

import activeteam.toolkit.LogWriter;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.ImageObserver;
import java.net.URL;


/**
*	Class to get the size of an image.
*/
public class ImgSizer
{
	public ImgSizer(Image image)
	{
		// Each call returns -1 while the size is unknown; field initializers, including _obs, have
		// already run before this body.
		_size.width = image.getWidth(_obs);
		_size.height = image.getHeight(_obs);
	}

	private boolean resultKnown()
	{
		if ((_size.width != -1 && _size.height != -1) || _isIncomplete) {
			return true;
		}
		else {
			return false;
		}
	}

	public Dimension getImageSize() throws InterruptedException
	{
		synchronized (_obs) {
			while (!resultKnown()) {
				// The loop guards against spurious wakeups; the result is a copy, or null after an
				// error or abort.
				_obs.wait();
			}
			return (_isIncomplete ? null : new Dimension(_size));
		}
	}
	
	public static Dimension getImgSize(String imgPath)
	{
		try {
			Image img = Toolkit.getDefaultToolkit().getImage(imgPath);
			ImgSizer sizer = new ImgSizer(img);
			return sizer.getImageSize();
		} catch (InterruptedException e) {
			LogWriter.printLog(0, "Cannot get image size for: \"" + imgPath + "\"", e);
			return null;
		}
	}


	public static void main(String[] args) throws Exception
	{
		URL url = new URL("http://java.sun.com/im/mh_hb_photo_jgosling.jpg");
		Image image = Toolkit.getDefaultToolkit().createImage(url);
		ImgSizer sizer = new ImgSizer(image);
		Dimension sz = sizer.getImageSize();
		System.out.println(sz);
	}

	private Dimension _size = new Dimension(-1, -1);
	private boolean _isIncomplete;
	private ImageObserver _obs = new ImageObserver() {
		public synchronized boolean imageUpdate(Image img,
					  int infoflags, int x, int y,
					  int width, int height) {
			if ((infoflags & WIDTH) != 0) {
				_size.width = width;
			}
			if ((infoflags & HEIGHT) != 0) {
				_size.height = height;
			}
			if ((infoflags & (ERROR | ABORT)) != 0) {
				_isIncomplete = true;
			}
			boolean done = resultKnown();
			if (done) {
				notifyAll();
			}
			// Returning false once done tells the image producer no further updates are needed.
			return !done;
		}};
}

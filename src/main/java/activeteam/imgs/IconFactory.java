/*
 * Loads small GUI images as Swing icons, either from the classpath next to this class or from a
 * path read through ATToolkit for an applet. The named getters each cache one icon in a private
 * static field and fill it on first use through getIconFromImgs, so later calls share one
 * ImageIcon. Failures are logged and give null, and because a null field is retried, a missing
 * image is looked up again on every call.
 */
package activeteam.imgs;

import activeteam.toolkit.ATToolkit;
import activeteam.toolkit.LogWriter;

import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JApplet;

public class IconFactory
{
	public static ImageIcon getSaveIcon()
	{
		// Every getter below uses this check-then-assign lazy load; a failed load leaves the field
		// null, so the next call tries again.
		if (_saveIcon == null) {
			_saveIcon = getIconFromImgs("save.gif");
		}
		return _saveIcon;
	}
	public static ImageIcon getElemNewIcon()
	{
		if (_elemNewIcon == null) {
			_elemNewIcon = getIconFromImgs("newElem.gif");
		}
		return _elemNewIcon;
	}
	public static ImageIcon getDelIcon()
	{
		if (_elemDelIcon == null) {
			_elemDelIcon = getIconFromImgs("del.gif");
		}
		return _elemDelIcon;
	}
	public static ImageIcon getElemRenIcon()
	{
		if (_elemRenIcon == null) {
			_elemRenIcon = getIconFromImgs("renElem.gif");
		}
		return _elemRenIcon;
	}
	public static ImageIcon getElemUpIcon()
	{
		if (_elemUpIcon == null) {
			_elemUpIcon = getIconFromImgs("elemUp.gif");
		}
		return _elemUpIcon;
	}
	public static ImageIcon getElemDownIcon()
	{
		if (_elemDownIcon == null) {
			_elemDownIcon = getIconFromImgs("elemDown.gif");
		}
		return _elemDownIcon;
	}
	public static ImageIcon getElemDupIcon()
	{
		if (_elemDupIcon == null) {
			_elemDupIcon = getIconFromImgs("elemDup.gif");
		}
		return _elemDupIcon;
	}
	public static ImageIcon getRightIcon()
	{
		if (_rightIcon == null) {
			_rightIcon = getIconFromImgs("right.gif");
		}
		return _rightIcon;
	}
	public static ImageIcon getSetIcon()
	{
		if (_setIcon == null) {
			_setIcon = getIconFromImgs("set.gif");
		}
		return _setIcon;
	}
	public static ImageIcon getSetRolloverIcon()
	{
		if (_setRolloverIcon == null) {
			_setRolloverIcon = getIconFromImgs("setRollover.gif");
		}
		return _setRolloverIcon;
	}
	public static ImageIcon getLogoIcon()
	{
		if (_setLogoIcon == null) {
			_setLogoIcon = getIconFromImgs("logo.gif");
		}
		return _setLogoIcon;
	}

	
	public static ImageIcon getIconFromImgs(String imgFileName)
	{
		ImageIcon icon = null;

		try {
			// The leading slash makes the name absolute on the classpath, so "save.gif" resolves
			// to /activeteam/imgs/save.gif; ImageIO decodes fully before returning, and any
			// exception here, such as a missing resource or unreadable data, is caught below.
			icon = new ImageIcon(ImageIO.read(new IconFactory().getClass().getResource("/activeteam/imgs/" + imgFileName)));
		} catch (Exception e) {
			LogWriter.printLog(0, "Cannot load image: \"" + imgFileName + "\"", e);
			icon = null;
		}

		return icon;
	}

	public static ImageIcon getIconFromPath(String path, JApplet applet)
	{
		ImageIcon icon = null;

		BufferedInputStream imgStream =
			new BufferedInputStream(ATToolkit.getInputStream(path, applet));
		// buf is only a read chunk: data grows with every chunk, so files larger than
		// MAX_IMAGE_SIZE are still read whole.
		byte[] buf = new byte[MAX_IMAGE_SIZE];
		try {
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			int n;
			while ((n = imgStream.read(buf)) != -1) {
				data.write(buf, 0, n);
			}
			int count = data.size();
			imgStream.close();
			// A stream that ends at once gives count 0 and a logged null instead of an icon built
			// from no bytes.
			if (count <= 0) {
				LogWriter.printLog(0, "Empty file: \"" + path + "\"", null);
				icon = null;
			}
			else {
				// The whole file is handed to the AWT toolkit, which picks the decoder from the
				// image bytes themselves.
				icon = new ImageIcon(Toolkit.getDefaultToolkit().createImage(data.toByteArray()));
			}
		} catch (IOException e) {
			LogWriter.printLog(0, "Cannot load image: \"" + path + "\"", e);
			icon = null;
		}

		return icon;
	}

	/**
	 * Size in bytes of the chunk buffer used by getIconFromPath.
	 */
	static final int MAX_IMAGE_SIZE = 65536;

	private static ImageIcon _saveIcon = null;
	private static ImageIcon _elemNewIcon = null;
	private static ImageIcon _elemDelIcon = null;
	private static ImageIcon _elemRenIcon = null;
	private static ImageIcon _elemUpIcon = null;
	private static ImageIcon _elemDownIcon = null;
	private static ImageIcon _elemDupIcon = null;
	private static ImageIcon _rightIcon = null;
	private static ImageIcon _setIcon = null;
	private static ImageIcon _setRolloverIcon = null;
	private static ImageIcon _setLogoIcon = null;
}

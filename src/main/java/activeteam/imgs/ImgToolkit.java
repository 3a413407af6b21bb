/*
 * Static helpers that load and scale an image file, rotate a BufferedImage by a quarter turn, and
 * write one to disk as JPEG or as uncompressed 24-bit BMP. The save methods log failures through
 * LogWriter and return false rather than throwing.
 */
package activeteam.imgs;

import activeteam.toolkit.LogWriter;

import com.sun.image.codec.jpeg.JPEGCodec;
import com.sun.image.codec.jpeg.JPEGImageEncoder;

import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ImgToolkit
{
	public static boolean saveAsJpg(BufferedImage bi, String imgFileName)
	{
		try {
			OutputStream out = new FileOutputStream(imgFileName);
			JPEGImageEncoder encoder = JPEGCodec.createJPEGEncoder(out);
			encoder.encode(bi);
			out.close();
			return true;
		} catch (Exception e) {
			LogWriter.printLog(0, "Cannot save image in jpg format: \"" + imgFileName + "\"", e);
			return false;
		}
	}

	public static BufferedImage scaleImage(String imgFileName, int width, int height)
	{
		Image image = Toolkit.getDefaultToolkit().getImage(imgFileName);
		MediaTracker mediaTracker = new MediaTracker(new Frame());
		mediaTracker.addImage(image, 0);
		try {
			// Blocks until the file is loaded so getWidth and getHeight below return real values;
			// an interruption or any other exception gives null.
			mediaTracker.waitForID(0);
		} catch (Exception e) {
			return null;
		}

		// A height of 0 keeps the aspect ratio: a 400x300 image at width 200 gives ratio 1.333 and
		// height (int)(200 / 1.333) = 150.
		if (height == 0) {
			int imageWidth = image.getWidth(null);
			int imageHeight = image.getHeight(null);
			double imageRatio = (double)imageWidth / (double)imageHeight;
			height = (int)(width / imageRatio);
		}

		BufferedImage scaledImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics2D = scaledImage.createGraphics();
		graphics2D.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		graphics2D.drawImage(image, 0, 0, width, height, null);
		
		return scaledImage;
	}

	public static boolean saveAsBmp(BufferedImage bi, String imgFileName)
	{
		int width = bi.getWidth();
		int height= bi.getHeight();
		int length = 0;

		// rows are padded to a multiple of 4 bytes
		if (width*3 % 4 == 0) {
			length = width * 3;
		}
		else {
			// Example: width 5 gives 15 bytes, 15 % 4 = 3, so one pad byte makes each row 16
			// bytes.
			length = width * 3 + (4 - (width * 3 % 4));
		}
		// The array starts zeroed, so pad bytes and unset header fields stay 0.
		int size = 54 + length * height;
		byte buf[] = new byte[size];
		int pixel[] = bi.getRGB(0, 0, width, height, null, 0, width);
		for (int i = 0; i < height; i++) {
			for (int j = 0; j < width; j++) {
				// Rows are stored bottom-up, so source row i lands at row height - i - 1; each
				// packed int is split into blue (low byte), green (>> 8) and red (>> 16), dropping
				// alpha.
				buf[54 + j * 3 + (height - i - 1) * length] = (byte)pixel[j + i * width];
				buf[54 + j * 3 + (height - i - 1) * length + 1] = (byte)(pixel[j + i * width] >> 8);
				buf[54 + j * 3 + (height - i - 1) * length + 2] = (byte)(pixel[j + i * width] >> 16);
			}
		} 
			
		// BMP file header and info header
		buf[0] = (byte)0x42;
		buf[1] = (byte)0x4D;
		buf[2] = intToByte(size         & 0x000000ff);
		buf[3] = intToByte((size & 0x0000ff00) >> 8);
		buf[4] = intToByte((size & 0x00ff0000) >> 16);
		buf[5] = intToByte((size & 0xff000000) >> 24);
		buf[6] = 0;
		buf[7] = 0;
		buf[8] = 0;
		buf[9] = 0;
		// Pixel data offset 0x36 = 54 matches the header length used above; multi-byte fields are
		// little-endian.
		buf[10]= 0x36;
		buf[11]=0;
		buf[12]=0;
		buf[13]=0;
		buf[14]=0x28;
		buf[15]=0;
		buf[16]=0;
		buf[17]=0;
		buf[18]= intToByte(width         & 0x000000ff);
		buf[19]= intToByte((width & 0x0000ff00) >> 8);
		buf[20]= intToByte((width & 0x00ff0000) >> 16);
		buf[21]= intToByte((width & 0xff000000) >> 24);
		buf[22]= intToByte(height         & 0x000000ff);
		buf[23]= intToByte((height & 0x0000ff00) >> 8);
		buf[24]= intToByte((height & 0x00ff0000) >> 16);
		buf[25]= intToByte((height & 0xff000000) >> 24);
		buf[26]=1;
		buf[27]=0;
		buf[28]=24;
		buf[29]=0;

		try {
			FileOutputStream fo = new FileOutputStream(imgFileName);
			fo.write(buf);
			fo.close();
			return true;
		} catch (Exception e) {
			LogWriter.printLog(0, "Cannot save image in bmp format: \"" + imgFileName + "\"", e);
			return false;
		}
	}

	private static byte intToByte(int i)
	{
		// Turns a masked value 0..255 into the byte with the same bits, e.g. 200 becomes -56;
		// anything outside that range gives 0.
		if (i < 0 || i > 255) {
			return 0;
		}
		if (i < 128) {
			return (byte)i;
		}
		return (byte)(i - 256);
	}

	/**
	* Rotate a BufferedImage 90 degrees to the right.
	*
	* @param srcImg  the image to be rotated
	*/
	public static BufferedImage rotate90Image(BufferedImage srcImg)
	{
		BufferedImage rotImage = new BufferedImage(srcImg.getHeight(),
			srcImg.getWidth(), BufferedImage.TYPE_INT_RGB);
		rotate90Image(srcImg, (Graphics2D)rotImage.getGraphics());
		return rotImage;
	}

	/**
	* Rotate a BufferedImage 90 degrees to the right.
	*
	* @param srcImg  the image to be rotated
	* @param outGraphics a Graphics2D to graph the output
	* to (for example, Graphics2D imageGC = image.createGraphics())
	*/
	public static void rotate90Image(BufferedImage srcImg,
										  Graphics2D outGraphics) {
		// Builds on the caller's transform and leaves it set afterwards. The translate acts on
		// points first: source (0,0) goes to (-h,0), then rotating about (0,h) puts it at (h,0),
		// the top-right corner of an output h wide.
		AffineTransform newXform = outGraphics.getTransform();
		newXform.rotate(Math.toRadians(90), 0, srcImg.getHeight());
		newXform.translate(-srcImg.getHeight(), 0);
		outGraphics.setTransform(newXform);
		outGraphics.drawImage(srcImg, 0, 0, null);
	}

	/**
	* Rotate a BufferedImage 270 degrees to the right.
	*
	* @param srcImg  the image to be rotated
	* @param outGraphics a Graphics2D to graph the output
	* to (for example, Graphics2D imageGC = image.createGraphics())
	*/
	public static void rotate270Image(BufferedImage srcImg,
										  Graphics2D outGraphics) {
		// Source (0,0) moves to (h-w,h), then rotating 270 degrees about (0,h) places it at (0,w),
		// the bottom-left corner of an output h wide and w tall.
		AffineTransform newXform = outGraphics.getTransform();
		newXform.rotate(Math.toRadians( 270 ), 0, srcImg.getHeight() );
		newXform.translate(srcImg.getHeight() - srcImg.getWidth(), srcImg.getHeight() * 1 );
		outGraphics.setTransform(newXform);
		outGraphics.drawImage(srcImg, 0, 0, null);
	}
}

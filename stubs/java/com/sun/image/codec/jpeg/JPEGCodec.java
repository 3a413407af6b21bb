/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGCodec, which
 * Java 9+ lacks. Holds only the member ImgToolkit.saveAsJpg calls and
 * hands the encoding on to javax.imageio.
 */
package com.sun.image.codec.jpeg;

import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public class JPEGCodec {
	/** @return an encoder writing JPEG images to out through ImageIO */
	public static JPEGImageEncoder createJPEGEncoder(final OutputStream out) {
		return bi -> {
			if (!ImageIO.write(bi, "jpg", out))
				throw new IOException("No JPEG writer for this image");
		};
	}
}

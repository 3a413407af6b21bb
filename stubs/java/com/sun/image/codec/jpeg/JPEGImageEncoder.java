/*
 * Stand-in for the JDK's old com.sun.image.codec.jpeg.JPEGImageEncoder,
 * which Java 9+ lacks. Holds only the member ImgToolkit.saveAsJpg calls.
 */
package com.sun.image.codec.jpeg;

import java.awt.image.BufferedImage;
import java.io.IOException;

public interface JPEGImageEncoder {
	/** Writes bi as a JPEG image to the encoder's stream. */
	void encode(BufferedImage bi) throws IOException;
}

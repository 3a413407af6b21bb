/*
 * Contract for items that paint with a palette, answer point hit tests and toggle highlighting.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.settings.core.ColorPalette;

import java.awt.Graphics;

public interface Drawable {
	public void draw(Graphics g, ColorPalette palette, String propertyRequest);
	public boolean hitTest(int x, int y);
	public void setHighlighted(boolean highlight);
}

/*
 * Receives a changed Drawable and a flag marking its removal.
 */
package activeteam.pt.drawing.core;

public interface BarChangeListener {
	public void notifyChanged(Drawable oldBar, boolean removing);
}

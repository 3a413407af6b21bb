/*
 * Callbacks notified when a project element or the drawing scale changes.
 */
package activeteam.pt.drawing.core;

import activeteam.pt.core.IPrjElem;

public interface ElementListener {
	void onElementChanged(IPrjElem updatedElement, CarpentryItem item, boolean allowUndo);
	void onScaleChanged(double scale);
}

/*
 * Dialog page contract: load fills from an element; apply checks, writes back, reports success.
 */
package activeteam.pt.prj.ui.carpentry;

import activeteam.pt.prj.core.CarpentryPrj;
import activeteam.pt.prj.core.CarpentryPrjElem;

public interface ElemEditor {
    public void load                   (CarpentryPrj  prj, CarpentryPrjElem elem);
    public boolean apply               ();
}

/*
 * Callback type that receives each project element through visit.
 */
package activeteam.pt.prj.core;

public interface PrjElemVisitor {

	public void visit(CarpentryPrjElem elem);
	
}

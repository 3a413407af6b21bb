package activeteam.pt.core;

/**
 * The administration observer interface
 */
public interface IAdminObserver {
	/**
	 * Receives the new administration state; true means admin mode is on.
	 */
	public void changeAdminState(boolean isAdmin);
}

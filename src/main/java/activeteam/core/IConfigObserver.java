package activeteam.core;

/**
 * 
 * Observer pentru config
 *
 */
public interface IConfigObserver {
	/**
	 * Receives the new config as a string whenever the observed config changes.
	 */
	abstract void changeConfig(String config);
}

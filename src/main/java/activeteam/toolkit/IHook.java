package activeteam.toolkit;

// Callback receiving two string values, e.g. a label text and a progress value
public interface IHook {

	/**
	 * Both values arrive as text, and the receiver parses them itself.
	 */
	public void update(String strVal1, String strVal2);
}

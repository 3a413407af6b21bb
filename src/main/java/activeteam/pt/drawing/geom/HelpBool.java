package activeteam.pt.drawing.geom;

/**
 * Mutable boolean holder, used to hand a flag back from a helper method.
 */
public class HelpBool {
	/**
	 * Starts false. computeOffsetPoint falls back to the second root when neither candidate
	 * matched and no earlier pass set this.
	 */
	public boolean state = false;
}

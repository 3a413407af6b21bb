package activeteam.pt.core;

/**
 * <p>
 * Set the type of split
 * </p>
 */
public enum SplitType {
	/**
	 * These constants carry no numeric code and have no getType lookup.
	 */
	None, /* no split */
	Vertical, /* vertical split */
	Horizontal, /* horizontal split */
	TwoWings, /* two wings */
	Custom /* custom split */
}

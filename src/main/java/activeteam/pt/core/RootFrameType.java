package activeteam.pt.core;

/**
 * <p>
 * Root frame type
 * </p>
 */
public enum RootFrameType {
	/**
	 * Unlike the coded type enums, these constants carry no numeric value.
	 */
	Normal, Sliding, SlidingX2
}

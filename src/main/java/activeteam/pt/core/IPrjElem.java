package activeteam.pt.core;

/**
 * <p>
 * Project element.
 * </p>
 */
public interface IPrjElem {
}

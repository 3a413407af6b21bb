/*
 * Outcome of a validation: success or the missing component.
 */
package activeteam.pt.prj.core;

public enum ValidationResult { Success, NoFrameProfile, NoGlass, NoBead }

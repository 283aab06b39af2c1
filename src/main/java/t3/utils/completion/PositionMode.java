/*
 * Selects how a context is found: at the exact position, or closest to its left.
 */
package t3.utils.completion;

public enum PositionMode {
	ClosestToTheLeft, ExactPosition
}

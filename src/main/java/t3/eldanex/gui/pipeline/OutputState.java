/*
 * The three states of a results pane, with no data or behavior attached.
 */
package t3.eldanex.gui.pipeline;

/**
 * What a results pane shows.
 */
public enum OutputState {
	Empty, ExecutionPlaceholder, Results
}

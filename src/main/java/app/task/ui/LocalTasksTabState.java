package app.task.ui;

import t3.utils.state.SubordinateState;

/**
 * The saved state of the Tasks tab: its sort column and direction.
 */
public class LocalTasksTabState extends SubordinateState {
}

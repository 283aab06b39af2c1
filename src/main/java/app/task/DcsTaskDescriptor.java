/*
 * A persistence element whose type is always "DCSTask"; it holds a reference to its task.
 */
package app.task;

/**
 * Reports the fixed type name "DCSTask" and keeps the task it was made for.
 */
class DcsTaskDescriptor extends t3.utils.persistence.Element {

	final DcsTask dcsTask;

	DcsTaskDescriptor(DcsTask dcsTask) {
		this.dcsTask = dcsTask;
	}

	@Override
	public String getType() {
		return "DCSTask";
	}
}

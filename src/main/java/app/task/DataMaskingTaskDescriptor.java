/*
 * A persistence element whose type is always "DataMaskingTask"; it holds a reference to its task.
 */
package app.task;

/**
 * Reports the fixed type name "DataMaskingTask" and keeps the task it was made for.
 */
class DataMaskingTaskDescriptor extends t3.utils.persistence.Element {

	final DataMaskingTask task;

	DataMaskingTaskDescriptor(DataMaskingTask task) {
		this.task = task;
	}

	@Override
	public String getType() {
		return "DataMaskingTask";
	}
}

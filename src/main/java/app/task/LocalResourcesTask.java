/*
 * A fixed root node for local resources that is local-only and has no template, output file,
 * persistence element or visitor handling. It is named "Local resources" when created and goes
 * through the shared BaseTask map constructor when loaded.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

public final class LocalResourcesTask extends BaseTask {

	public LocalResourcesTask() {
		super("Local resources");
	}

	protected LocalResourcesTask(Map map) {
		super(map);
	}

	@Override
	public BaseTask createTemplate() { return null; }

	@Override
	public boolean isLocalOnly() {
		return true;
	}
	
	@Override
	public boolean isRootNode() {
		return true;
	}
	
	@Override
	public void accept(t3.utils.visitor.task.TaskVisitor visitor) {
		return;
	}
	
	@Override
	public void setActive(boolean active) {	
	}	

	@Override
	public TaskType getTaskType() {
		return TaskType.LOCALRESOURCESNODE;
	}

	@Override
	public String getOutputFile() {
		return null;
	}

	@Override
	public t3.utils.persistence.Element getElement() {
		return null;
	}

	@Override
	public t3.node.NodeType getNodeType() {
		return getTaskType();
	}
	
	
}

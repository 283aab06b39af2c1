/*
 * Persistence element for export tasks: it reports type "ExportTask" at version 1, and createTask
 * rebuilds an ExportTask from the map stored under "exportTaskMap" without using the context.
 */
package app.task;

import java.util.Map;

import t3.utils.persistence.Element;
import t3.utils.persistence.Item;
import t3.utils.persistence.TaskContext;

public class ExportTaskDescriptor extends Element {

    public ExportTaskDescriptor() {
        super();
    }

    public ExportTaskDescriptor(Map elementMap) {
        super(elementMap);
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getType() {
        return "ExportTask";
    }

    @Override
    public Item createTask(TaskContext taskContext) {
        return new ExportTask((Map) this.getValue("exportTaskMap"));
    }
}

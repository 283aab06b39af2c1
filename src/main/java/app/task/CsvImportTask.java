/*
 * A CSV import task rebuilt from a saved map; StoredTask keeps its job under "csvImportJob", and
 * getCsvImportJob returns it.
 */
package app.task;

import java.util.Map;

import app.task.ui.TaskType;

/**
 * A saved CSV import task, kept as it was saved (see StoredTask).
 */
public class CsvImportTask extends StoredTask {

    CsvImportTask(final Map map) {
        super(map, "csvImportJob");
    }

    @Override
    public TaskType getTaskType() {
        return TaskType.CSV_IMPORT;
    }

    StoredJob getCsvImportJob() {
        return job();
    }
}

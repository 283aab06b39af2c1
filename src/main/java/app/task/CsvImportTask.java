package app.task;

import java.util.Map;

import app.task.ui.TaskStatus;

/**
 * A saved CSV import task, kept as it was saved (see StoredTask).
 */
public class CsvImportTask extends StoredTask {

    CsvImportTask(final Map map) {
        super(map, "csvImportJob");
    }

    @Override
    public TaskStatus getTaskType() {
        return TaskStatus.CSV_IMPORT;
    }

    StoredJob getCsvImportJob() {
        return job();
    }
}

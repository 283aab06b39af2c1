/*
 * Edits a Reschema job as a list of rows, each holding a source and a target collection as a
 * two-element array. A row comes from the six input fields, or one per source and target pair of a
 * given job; createTask then groups the rows back by source into the entries of a new job.
 */
package t3.eldanex.gui.reschema;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.ReschemaTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;

/**
 * The editor of a Reschema job: each row a source collection and a target collection it is
 * written into; the rows of one source make one entry.
 */
public class ReschemaEditor extends JobEditor {

    final Combo sourceConnection;
    final Text sourceDatabase;
    final Text sourceCollection;
    final Combo targetConnection;
    final Text targetDatabase;
    final Text targetCollection;

    /**
     * The job is null for a new Reschema.
     */
    public ReschemaEditor(final Composite parent, final ReschemaJob job) {
        super(parent, TaskType.RESCHEMA);
        sourceConnection = connections("Source connection:", null);
        sourceDatabase = text("Source database:");
        sourceCollection = text("Source collection:");
        targetConnection = connections("Target connection:", null);
        targetDatabase = text("Target database:");
        targetCollection = text("Target collection:");
        if (job != null) {
            // One row per pair, so an entry with two targets gives two rows with the same source.
            job.getEntries().forEach(entry -> entry.getTargets().forEach(target -> addRow(entry.getSource(), target)));
        }
    }

    private void addRow(final ReschemaTarget source, final ReschemaTarget target) {
        addRow(new ReschemaTarget[] {source, target}, source + " -> " + target);
    }

    @Override
    protected void addUnit() {
        if (filled("the source and the target", sourceConnection.getText(), sourceDatabase.getText(),
                sourceCollection.getText(), targetConnection.getText(), targetDatabase.getText(), targetCollection.getText())) {
            // Database and collection names are trimmed, so surrounding spaces never make a
            // different target.
            addRow(new ReschemaTarget(connectionId(sourceConnection), sourceDatabase.getText().trim(), sourceCollection.getText().trim()),
                new ReschemaTarget(connectionId(targetConnection), targetDatabase.getText().trim(), targetCollection.getText().trim()));
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        final Map<ReschemaTarget, Set<ReschemaTarget>> entries = new LinkedHashMap<>();
        for (final ReschemaTarget[] row : this.<ReschemaTarget[]>rows()) {
            // Rows are grouped by equal sources in first-seen order, and the set drops a repeated
            // pair: rows A->B, A->C, D->B give entries A with B and C, then D with B.
            entries.computeIfAbsent(row[0], source -> new LinkedHashSet<>()).add(row[1]);
        }
        // The new job gets a fresh random id.
        return new ReschemaTask(name, new ReschemaJob(entries.entrySet().stream()
            .map(entry -> new ReschemaEntry(entry.getKey(), entry.getValue())).collect(Collectors.toList())));
    }
}

/*
 * Builds the form through JobEditor's helpers and keeps each field mapping as a row of four
 * strings: database, collection, field and rule name. Rows come from the form or from an existing
 * job's units, and createTask folds them back into one unit per database and collection.
 */
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.DataMaskingTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;

/**
 * The editor of a Data Masking job on one connection: each row a field of a collection and the
 * rule it is masked with; the rows of one collection make one unit.
 */
public class DataMaskingTab extends JobEditor {

    final Combo connection;
    final Text database;
    final Text collection;
    final Text field;
    final Combo rule;

    /**
     * The job is null for a new Data Masking.
     */
    public DataMaskingTab(final Composite parent, final DataMaskingJob job) {
        super(parent, TaskType.DATA_MASKING);
        connection = connections("Connection:", job == null ? null : job.getConnectionId());
        database = text("Database:");
        collection = text("Collection:");
        field = text("Field:");
        new Label(form, SWT.NONE).setText("Rule:");
        rule = new Combo(form, SWT.READ_ONLY);
        rule.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        for (final MaskingRule each : MaskingRule.values()) {
            rule.add(each.name());
        }
        // With the first rule selected, rule.getText never returns an empty string when a row is
        // added.
        rule.select(0);
        if (job != null) {
            for (final Map unit : job.getUnits()) {
                ((Map<String, String>) unit.get("fields")).forEach((name, masking) ->
                    addRow((String) unit.get("database"), (String) unit.get("collection"), name, masking));
            }
        }
    }

    private void addRow(final String databaseName, final String collectionName, final String fieldName, final String masking) {
        // The row keeps the four values by position, and createTask reads them back as row[0] to
        // row[3]; the second argument is the row's label, such as "shop.users: email (HASH)".
        addRow(new String[] {databaseName, collectionName, fieldName, masking},
            databaseName + "." + collectionName + ": " + fieldName + " (" + masking + ")");
    }

    @Override
    protected void addUnit() {
        if (filled("the database, the collection and the field", database.getText(), collection.getText(), field.getText())) {
            // The values are trimmed before they are stored, so " email " and "email" name the
            // same field.
            addRow(database.getText().trim(), collection.getText().trim(), field.getText().trim(), rule.getText());
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        // LinkedHashMap keeps the units in the order of their first rows. Rows shop.users/email,
        // shop.orders/card and shop.users/phone give two units: shop.users with email and phone,
        // then shop.orders with card.
        final Map<String, Map> units = new LinkedHashMap<>();
        for (final String[] row : this.<String[]>rows()) {
            // Map.of is immutable, hence the HashMap copy. A second row for the same field of a
            // collection replaces the first row's rule when put runs.
            final Map unit = units.computeIfAbsent(row[0] + "." + row[1],
                key -> new HashMap(Map.of("database", row[0], "collection", row[1], "fields", new LinkedHashMap())));
            ((Map) unit.get("fields")).put(row[2], row[3]);
        }
        // Each createTask makes a new job id and empty run settings.
        return new DataMaskingTask(name, new DataMaskingJob(UUID.randomUUID(), connectionId(connection),
            new ArrayList<>(units.values()), new HashMap()));
    }
}

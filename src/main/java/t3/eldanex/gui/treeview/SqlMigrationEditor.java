/*
 * Edits a SQL import or migration job. Connection fields describe the database, and a list of
 * units pairs each table's mapping with a target collection. A field tree beside a sources tree
 * shows the selected unit's mapping. Loading tables opens a JDBC connection once and keeps a
 * SqlSource that later fills the choice lists and checks the mappings. Every mapping edit made in
 * the field view comes back through the FieldTreeActions methods, which change nodes and then call
 * changed() to rebuild the parent index, the validation results and both trees. createTask turns
 * the fields and units into a task of the chosen kind.
 */
package t3.eldanex.gui.treeview;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnViewerToolTipSupport;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.MigrationFromSqlTask;
import app.task.SqlImportTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;
import app.utils.document.FieldType;
import t3.utils.export.source.ImportSource;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.mapping.ArrayNode;
import t3.utils.mapping.ColumnRef;
import t3.utils.mapping.Dataset;
import t3.utils.mapping.Join;
import t3.utils.mapping.MappingErrors;
import t3.utils.mapping.MappingTree;
import t3.utils.mapping.ObjectNode;
import t3.utils.mapping.ParentIndex;
import t3.utils.mapping.RelationNode;
import t3.utils.mapping.SqlMigrationJob;
import t3.utils.mapping.SqlSource;
import t3.utils.mapping.ValueNode;

/**
 * The editor of a SQL import or a migration from SQL: the SQL database, and for each unit a table
 * and the collection its rows are written into. The mapping of the selected unit is edited in the
 * field tree; its sources and their joins are shown beside it, a join the database cannot make in red.
 */
public class SqlMigrationEditor extends JobEditor implements FieldTreeActions, ButtonOwner {

    /**
     * Chooses the task class that createTask builds.
     */
    private final TaskType kind;
    final Text url;
    final Text user;
    final Text password;
    final Combo table;
    final Combo connection;
    final Text database;
    final Text collection;
    final FieldTreeView view;
    final TreeViewer sources;
    final RowContext context = new RowContext();
    /** The tables of the database; null until they are loaded. */
    SqlSource schema;
    /**
     * The mapping of the shown unit; null until one is shown, which changed() treats as nothing to
     * check.
     */
    MappingTree tree;

    /**
     * The job is null for a new one.
     */
    public SqlMigrationEditor(final Composite parent, final TaskType kind, final SqlMigrationJob job) {
        super(parent, kind);
        this.kind = kind;
        url = text("JDBC URL:");
        user = text("User:");
        password = text("Password:");
        password.setEchoChar('*');
        new Label(form, SWT.NONE).setText("Table:");
        table = new Combo(form, SWT.READ_ONLY);
        table.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button(form, "&Load Tables").addSelectionListener(new ButtonSelectionListener(this));
        // A job's first unit preselects its target connection; a new or empty job leaves the
        // choice open.
        connection = connections("Connection:", job == null || job.getUnits().isEmpty() ? null : job.getUnits().get(0).target().getId());
        database = text("Database:");
        collection = text("Collection:");

        // Taken as the last child before the sash exists; moving the sash above it keeps that
        // control below the mapping.
        final Control runner = getChildren()[getChildren().length - 1];
        final SashForm mapping = new SashForm(this, SWT.HORIZONTAL);
        mapping.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        mapping.moveAbove(runner);
        view = new FieldTreeView(mapping, SWT.NONE);
        view.setActions(this);
        sources = new TreeViewer(mapping, SWT.BORDER);
        sources.setContentProvider(new SourceRows());
        sources.setLabelProvider(new SourceLabels());
        ColumnViewerToolTipSupport.enableFor(sources);
        // Keeps the sources tree in step with the field selection so its rows can reflect the
        // selected source.
        view.addSelectionListener(() -> {
            context.selectedSource = view.getSelectedSource();
            sources.refresh();
        });
        // The field tree gets two thirds of the width and the sources tree one third.
        mapping.setWeights(2, 1);
        // Expects each unit item's data to be a Unit; selecting one shows its mapping.
        units.addListener(SWT.Selection, event -> show(((SqlMigrationJob.Unit) event.item.getData()).tree()));

        if (job != null) {
            url.setText(job.getUrl());
            user.setText(job.getUser());
            password.setText(job.getPassword());
            // The units are read from a job rebuilt from job.toMap(), not from job itself.
            new SqlMigrationJob(job.toMap()).getUnits().forEach(unit -> addRow(unit, unit.describe()));
        }
    }

    /**
     * Loads the tables of the database.
     */
    @Override
    public void handleSelection() {
        // The URL and user are trimmed, but the password is passed as typed. The connection closes
        // when this block ends, so later table, column and check requests go through schema.
        try (Connection sql = SqlMigrationJob.connect(url.getText().trim(), user.getText().trim(), password.getText())) {
            schema = new SqlSource(sql);
        } catch (SQLException e) {
            MessageDialogs.showError(getShell(), "Load Tables", "The tables cannot be read.", e);
            // A failed load shows the error and keeps the previous schema and table choices.
            return;
        }
        table.setItems(schema.getTables().toArray(new String[0]));
        // Preselects the first table; changed() then checks the shown mapping against the newly
        // loaded schema.
        table.select(0);
        changed();
    }

    @Override
    protected void addUnit() {
        // The table combo is read-only and only a successful load fills it, so a non-empty table
        // means schema is set.
        if (filled("the table, the connection, the database and the collection", table.getText(), connection.getText(),
                database.getText(), collection.getText())) {
            final SqlMigrationJob.Unit unit = new SqlMigrationJob.Unit(new ImportSource(connectionId(connection),
                database.getText().trim(), collection.getText().trim()), schema.mapping(table.getText()));
            addRow(unit, unit.describe());
            // The new row is last, so selecting the last index selects it before its mapping is
            // shown.
            units.setSelection(units.getItemCount() - 1);
            show(unit.tree());
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        final SqlMigrationJob job = new SqlMigrationJob(url.getText().trim(), user.getText().trim(), password.getText(),
            rows()).toTemplate();
        // Any kind other than SQL_IMPORT builds a migration task.
        return kind == TaskType.SQL_IMPORT ? new SqlImportTask(name, job) : new MigrationFromSqlTask(name, job);
    }

    /**
     * Switches the edited mapping; selectFirstRelation runs before changed() so the selected
     * source read there belongs to the new tree.
     */
    void show(final MappingTree shown) {
        tree = shown;
        view.setInput(shown);
        view.selectFirstRelation();
        changed();
    }

    /**
     * Shows the mapping again after a change, with its mistakes.
     */
    private void changed() {
        // The order matters: the index and the validation are rebuilt before view.refresh, so
        // redrawn rows read current results, and selectedSource is read after any change of
        // selection.
        context.sources = new ParentIndex(tree);
        // Without a schema or a tree there is nothing to check, so an empty MappingErrors clears
        // old marks.
        context.validation = schema == null || tree == null ? new MappingErrors() : schema.check(tree);
        context.selectedSource = view.getSelectedSource();
        view.refresh();
        // The sources tree has one top row, the root relation's source, whose joins become its
        // children.
        sources.setInput(tree == null ? List.of() : List.of(new DatasetRow(context, tree.getRoot().getFieldSource())));
        // Every join row is shown at once.
        sources.expandAll();
    }

    private ValueNode newValue() {
        // Requires a selected source. The new value reads the first column of that source's main
        // table, or an empty column name when no schema is loaded or the table has no columns; its
        // type starts as STRING.
        final String main = view.getSelectedSource().getMainDataset().getName();
        return new ValueNode(new ColumnRef(main, columns(main).length == 0 ? "" : columns(main)[0]), FieldType.STRING);
    }

    private String[] tables() {
        // Returns empty arrays when there is no schema, so the dialogs still open and accept typed
        // text.
        return schema == null ? new String[0] : schema.getTables().toArray(new String[0]);
    }

    private String[] columns(final String table) {
        return schema == null ? new String[0] : schema.getColumns(table).toArray(new String[0]);
    }

    @Override
    public void addRelation(final RelationNode relation) {
        final String main = relation.getFieldSource().getMainDataset().getName();
        // The third list has no choices because the joined table is only named in this same
        // dialog; all three fields start blank.
        final String[] join = ask("Add One-to-One Relationship", new String[] {"Table:", "Column of " + main + ":",
            "Column of the table:"}, new String[][] {tables(), columns(main), new String[0]}, "", "", "");
        if (join != null) {
            // Appends the join to the relation's source; for example, the answers customers,
            // customer_id and id give new Join(new Dataset("customers"), "customer_id", "id").
            relation.getFieldSource().getJoins().add(new Join(new Dataset(join[0]), join[1], join[2]));
            changed();
        }
    }

    @Override
    public void addFinalField(final ObjectNode object) {
        // Each add puts a fresh node under a name from object.newName and then revalidates.
        object.put(object.newName("field"), newValue());
        changed();
    }

    @Override
    public void addArrayField(final ObjectNode object) {
        // The array starts with null content.
        object.put(object.newName("array"), new ArrayNode(null));
        changed();
    }

    @Override
    public void addObjectField(final ObjectNode object) {
        object.put(object.newName("object"), new ObjectNode());
        changed();
    }

    @Override
    public void editField(final ObjectNode object, final String name) {
        // Precondition: the named field holds a ValueNode, or the cast fails.
        editValue((ValueNode) object.get(name));
    }

    @Override
    public void editValue(final ValueNode value) {
        // Object and array are left out of the offered types for a plain value.
        final String[] types = Arrays.stream(FieldType.EDITABLE).filter(type -> type != FieldType.OBJECT
            && type != FieldType.ARRAY).map(FieldType::getDescription).toArray(String[]::new);
        final ColumnRef ref = value.getColumnRef();
        final String[] edit = ask("Edit", new String[] {"Table:", "Column:", "Type:"}, new String[][] {tables(),
            columns(ref.getDatasetName()), types}, ref.getDatasetName(), ref.getColumnName(), value.getFieldType().getDescription());
        if (edit != null) {
            value.setColumnRef(new ColumnRef(edit[0], edit[1]));
            // The type combo is editable, so text not among the listed descriptions falls back to
            // STRING instead of reaching fromString.
            value.setFieldType(Arrays.asList(types).contains(edit[2]) ? FieldType.fromString(edit[2]) : FieldType.STRING);
            changed();
        }
    }

    @Override
    public void setObjectAsContent(final ArrayNode array) {
        array.setContent(new ObjectNode());
        changed();
    }

    @Override
    public void setFinalValueAsContent(final ArrayNode array) {
        array.setContent(newValue());
        changed();
    }

    @Override
    public void setArrayAsContent(final ArrayNode array) {
        array.setContent(new ArrayNode(null));
        changed();
    }

    @Override
    public void clearArray(final ArrayNode array) {
        array.setContent(null);
        changed();
    }

    @Override
    public void moveFieldUp(final ObjectNode object, final String name) {
        // An offset of -1 moves the field one place toward the front, and 1 moves it one place
        // toward the end.
        object.move(name, -1);
        changed();
    }

    @Override
    public void moveFieldDown(final ObjectNode object, final String name) {
        object.move(name, 1);
        changed();
    }

    @Override
    public void removeFields(final List<Pair<ObjectNode, String>> fields) {
        // All removals happen before a single revalidation.
        fields.forEach(field -> field.getFirst().remove(field.getSecond()));
        changed();
    }

    /**
     * Asks for some texts, each with its label, choices and first value; null when cancelled.
     */
    private String[] ask(final String title, final String[] labels, final String[][] choices, final String... values) {
        // These arrays are filled from inside the dialog; choices and values need at least as many
        // entries as labels.
        final Combo[] combos = new Combo[labels.length];
        final String[] answers = new String[labels.length];
        final Dialog dialog = new Dialog(getShell()) {
            @Override
            protected void configureShell(final Shell shell) {
                super.configureShell(shell);
                shell.setText(title);
            }

            @Override
            protected Control createDialogArea(final Composite parent) {
                final Composite area = (Composite) super.createDialogArea(parent);
                area.setLayout(new GridLayout(2, false));
                // A two-column grid places each label beside its editable combo.
                for (int i = 0; i < labels.length; i++) {
                    new Label(area, SWT.NONE).setText(labels[i]);
                    combos[i] = new Combo(area, SWT.DROP_DOWN);
                    combos[i].setItems(choices[i]);
                    combos[i].setText(values[i]);
                    final GridData data = new GridData(SWT.FILL, SWT.CENTER, true, false);
                    data.widthHint = 250;
                    combos[i].setLayoutData(data);
                }
                return area;
            }

            @Override
            protected void okPressed() {
                for (int i = 0; i < labels.length; i++) {
                    // The answers are read here because closing the dialog in super.okPressed
                    // disposes the combos.
                    answers[i] = combos[i].getText().trim();
                }
                super.okPressed();
            }
        };
        // Cancel or closing the window gives null, and answers are then never filled.
        return dialog.open() == Window.OK ? answers : null;
    }

    /**
     * The rows of the sources tree.
     */
    private static final class SourceRows implements ITreeContentProvider {

        @Override
        public Object[] getElements(final Object input) {
            // The input is the List set by changed(): either empty or holding one DatasetRow.
            return ((List<?>) input).toArray();
        }

        @Override
        public Object[] getChildren(final Object element) {
            return ((Row) element).getChildren().toArray();
        }

        @Override
        public Object getParent(final Object element) {
            return ((Row) element).getParent();
        }

        @Override
        public boolean hasChildren(final Object element) {
            // Builds the children just to count them, so DatasetRow creates its RelationRows again
            // here.
            return !((Row) element).getChildren().isEmpty();
        }
    }

    /**
     * A dataset by its name, a join by its keys; a join's mistake in red and as its tool tip.
     */
    private final class SourceLabels extends ColumnLabelProvider {

        @Override
        public String getText(final Object element) {
            final Row row = (Row) element;
            // A row with a non-empty description shows that description instead of its text.
            return row.getDescription().isEmpty() ? row.getText() : row.getDescription();
        }

        @Override
        public Image getImage(final Object element) {
            return ((Row) element).getIcon();
        }

        @Override
        public Color getForeground(final Object element) {
            // The foreground is the row's description color.
            return ((Row) element).getDescriptionColor();
        }

        @Override
        public Color getBackground(final Object element) {
            return ((Row) element).getBackgroundColor();
        }

        @Override
        public String getToolTipText(final Object element) {
            // Only join rows have tool tips: the validation message stored for their relation.
            return element instanceof RelationRow row ? context.validation.get(row.relation) : null;
        }
    }
}

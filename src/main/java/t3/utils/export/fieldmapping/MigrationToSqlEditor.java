/*
 * Edits a migration job made of SQL connection settings, a dialect, general settings and a list of
 * units. Each unit reads one collection of a saved connection. show rebuilds the detail area for
 * the selected unit. There, a nested panel and a flat panel both edit the unit's mapping, and
 * radio buttons choose which one is written. Each panel's changes are stored on the unit, and the
 * incremental resume field is checked again. Database handles are opened lazily for each saved
 * connection, shared by the schema, samples and pipeline editing, and closed when the editor is
 * disposed. createTask assembles the job from the text fields and the rows.
 */
package t3.utils.export.fieldmapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Sash;
import org.eclipse.swt.widgets.Text;

import app.task.BaseTask;
import app.task.MigrationToSqlTask;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;
import app.utils.document.RootDocument;
import t3.sqlnosql.SqlFormat;
import t3.utils.completion.MongoSchemaProvider;
import t3.utils.connman.ConnectionHandle;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DatabaseConnection;
import t3.utils.export.SqlExportJob;
import t3.utils.export.SqlExportUnit;
import t3.utils.export.fieldmapping.options.ExportSettingsDialog;
import t3.utils.export.fieldmapping.options.ExportUnitList;
import t3.utils.export.fieldmapping.options.IncrementalPanel;
import t3.utils.export.settings.ExportSettings;
import t3.utils.export.source.ImportSource;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The editor of a migration to SQL: the SQL database and its dialect, and the units, each a
 * collection of a saved connection. The selected unit shows its table's name, its mapping of
 * nested fields or of the top fields only, its incremental execution and a preview of its rows;
 * a double click on a unit edits its source pipeline.
 */
public class MigrationToSqlEditor extends JobEditor {

    final Combo connection;
    final Text database;
    final Text collection;
    final Text url;
    final Text user;
    final Text password;
    final Combo dialect;
    final ExportSettings settings;
    final SashForm details;
    /**
     * The detail panels are created again by every call to show, and they belong to the unit shown
     * last.
     */
    MappingTreePanel tree;
    FlatMappingPanel flat;
    IncrementalPanel incremental;
    /**
     * The key is the saved connection's id, so units on the same connection share one handle.
     */
    private final Map<UUID, ConnectionHandle> handles = new HashMap<>();

    /** The job is null for a new one. */
    public MigrationToSqlEditor(final Composite parent, final SqlExportJob job) {
        super(parent, TaskType.MIGRATION_TO_SQL);
        connection = connections("Connection:", null);
        database = text("Database:");
        collection = text("Collection:");
        url = text("JDBC URL:");
        user = text("User:");
        password = text("Password:");
        password.setEchoChar('*');
        new Label(form, SWT.NONE).setText("Dialect:");
        dialect = new Combo(form, SWT.READ_ONLY);
        for (final SqlFormat format : SqlFormat.values()) {
            dialect.add(format.getDisplayName());
        }
        // The combo items follow SqlFormat.values(), so the format's ordinal is its index;
        // format() relies on the same order.
        dialect.select(job == null ? 0 : job.getFormat().ordinal());
        dialect.addListener(SWT.Selection, event -> {
            if (tree != null && !tree.isDisposed()) {
                // Only the nested panel is given the dialect, because only it shows SQL types.
                tree.setSqlFormat(format());
            }
        });
        button(form, "General &Settings...").addListener(SWT.Selection, event -> openSettings());
        settings = job == null ? ExportSettings.defaults() : ExportSettings.fromMap(job.getSettings().toMap());

        ((GridData) units.getLayoutData()).heightHint = 60;
        ((GridData) units.getLayoutData()).grabExcessVerticalSpace = false;
        details = new SashForm(this, SWT.HORIZONTAL);
        details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The details sash goes directly below the units list.
        details.moveBelow(units);
        // Each unit row carries its SqlExportUnit as item data.
        units.addListener(SWT.Selection, event -> show((SqlExportUnit) event.item.getData()));
        new ExportUnitList(units, unit -> editPipeline((SqlExportUnit) unit));
        // This closes every connection opened through handle() while the editor was open.
        addDisposeListener(event -> handles.values().forEach(handle -> handle.getConnection().close()));

        if (job != null) {
            url.setText(job.getUrl());
            user.setText(job.getUser());
            password.setText(job.getPassword());
            new SqlExportJob(job.toMap()).getUnits().forEach(unit -> addRow(unit, unit.describe()));
        }
        // The first unit is shown at once, so the details are not left empty.
        if (units.getItemCount() > 0) {
            units.select(0);
            show((SqlExportUnit) units.getItem(0).getData());
        }
    }

    SqlFormat format() {
        // This is the inverse of the ordinal-to-index selection made in the constructor.
        return SqlFormat.values()[dialect.getSelectionIndex()];
    }

    /** The open connection to the saved connection, opened at the first call. */
    ConnectionHandle handle(final ImportSource source) {
        // If the mapping function throws, HashMap.computeIfAbsent stores nothing, so a later call
        // tries again.
        return handles.computeIfAbsent(source.getId(), id -> {
            if (ConnectionManager.getInstance().getConnection(id) == null) {
                throw new IllegalStateException("No saved connection is chosen, or it no longer exists.");
            }
            return new ConnectionHandle(new DatabaseConnection(ConnectionManager.getInstance().getConnection(id)));
        });
    }

    /** The fields of the source's documents, as a sample of them shows. */
    RootDocument schema(final ImportSource source) {
        return new MongoSchemaProvider(handle(source), source.getDatabase()).loadDocument(source.getDatabase(), source.getCollection());
    }

    /** The first documents of the unit's pipeline. */
    List<Document> samples(final SqlExportUnit unit) {
        // The unit's pipeline list is copied before $limit is appended, so the stored pipeline is
        // left unchanged.
        final List<Document> pipeline = new ArrayList<>(unit.getPipeline());
        // The limit comes after the unit's own stages, so the preview shows the first 10 results
        // of the pipeline, not the first 10 documents of the collection.
        pipeline.add(new Document("$limit", 10));
        return handle(unit.getSource()).getConnection().getClient().getDatabase(unit.getSource().getDatabase())
            .getCollection(unit.getSource().getCollection()).aggregate(pipeline).into(new ArrayList<>());
    }

    @Override
    protected void addUnit() {
        if (filled("the connection, the database and the collection", connection.getText(), database.getText(), collection.getText())) {
            final ImportSource source = new ImportSource(connectionId(connection), database.getText().trim(), collection.getText().trim());
            try {
                // Reading the schema can throw, for example when the saved connection is missing;
                // the row is then not added.
                final SqlExportUnit unit = new SqlExportUnit(source, schema(source));
                addRow(unit, unit.describe());
                // The new unit is the last row, so that row is selected and shown.
                units.setSelection(units.getItemCount() - 1);
                show(unit);
            } catch (RuntimeException e) {
                MessageDialogs.showError(getShell(), "Add", "The collection cannot be read.", e);
            }
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        // URL and user are trimmed, but the password is taken as typed, spaces included.
        return new MigrationToSqlTask(name, new SqlExportJob(url.getText().trim(), user.getText().trim(), password.getText(),
            format(), settings, rows()));
    }

    /** Shows the unit's table name, mappings, incremental execution and preview. */
    void show(final SqlExportUnit unit) {
        // SashForm keeps its Sash dividers as children, so only the unit panels are disposed.
        for (final Control control : details.getChildren()) {
            if (!(control instanceof Sash)) {
                control.dispose();
            }
        }
        // The mapping keeps its height and scrolls with the incremental panel below it.
        final ScrolledComposite scroll = new ScrolledComposite(details, SWT.V_SCROLL);
        final Composite left = new Composite(scroll, SWT.NONE);
        scroll.setContent(left);
        scroll.setExpandHorizontal(true);
        scroll.setExpandVertical(true);
        // The minimum height is the content's preferred height at the current width, so a vertical
        // scroll bar appears only when the content is taller than the view.
        final Runnable fit = () -> scroll.setMinHeight(left.computeSize(scroll.getClientArea().width, SWT.DEFAULT).y);
        scroll.addListener(SWT.Resize, event -> fit.run());
        left.setLayout(new GridLayout(2, false));
        new FieldMappingDescriptorOptionsSection(left, unit).setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        button(left, "Source &Pipeline...").addListener(SWT.Selection, event -> editPipeline(unit));
        final Composite choice = new Composite(left, SWT.NONE);
        choice.setLayout(new GridLayout(2, false));
        final Button nested = new Button(choice, SWT.RADIO);
        nested.setText("A column a nested field");
        final Button top = new Button(choice, SWT.RADIO);
        top.setText("A column a top field, objects and arrays as JSON");
        final Composite stack = new Composite(left, SWT.NONE);
        final StackLayout layout = new StackLayout();
        stack.setLayout(layout);
        stack.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        // Each panel's document setter stores the new schema and reloads the other panel, and each
        // panel writes its own side of the unit: false for nested, true for flat.
        tree = new MappingTreePanel(stack, settings, unit::getSchema, document -> reset(unit, (RootDocument) document, flat),
            root -> changed(unit, false), () -> unit.getFields(false), () -> checkResumeField(unit));
        flat = new FlatMappingPanel(stack, settings, unit::getSchema, document -> reset(unit, (RootDocument) document, tree),
            root -> changed(unit, true), () -> unit.getFields(true), () -> checkResumeField(unit));
        // The dialect is set before load, so the first labels use the current format.
        tree.setSqlFormat(format());
        tree.load();
        flat.load();
        nested.addSelectionListener(new PanelSelectionListener(flat));
        // Both radio buttons fire Selection on each change, so activate acts only for the one that
        // became selected.
        nested.addListener(SWT.Selection, event -> activate(unit, tree, nested.getSelection()));
        top.addSelectionListener(new PanelSelectionListener(tree));
        top.addListener(SWT.Selection, event -> activate(unit, flat, top.getSelection()));
        (unit.isFlat() ? top : nested).setSelection(true);
        (unit.isFlat() ? tree : flat).setActive(false);
        layout.topControl = unit.isFlat() ? flat : tree;
        incremental = new IncrementalPanel(left, unit.getIncremental(), () -> left.layout(true, true), true, true,
            () -> { fit.run(); left.layout(true, true); }, () -> { }, () -> unit.columns().stream().map(SqlExportUnit.Column::path).collect(Collectors.toList()));
        incremental.setVisible(settings.showIncrementalExecution);
        // Its help text wraps.
        ((GridData) ((Composite) left.getChildren()[left.getChildren().length - 1]).getChildren()[1].getLayoutData()).widthHint = 450;
        // The reset button rebuilds the nested mapping from a freshly read schema of the unit's
        // collection.
        new MappingPreviewPanel(details, unit, () -> samples(unit), () -> tree.reset(schema(unit.getSource())));
        // Weights 5 and 2 give the mapping side 5/7 of the width and the preview 2/7.
        details.setWeights(5, 2);
        details.layout(true, true);
    }

    /** The panel's mapping is the one written when it is chosen. */
    private void activate(final SqlExportUnit unit, final AbstractMappingPanel panel, final boolean chosen) {
        // Deselection is ignored, because the newly chosen radio handles the switch.
        if (chosen) {
            panel.setActive(true);
            unit.setFlat(panel == flat);
            ((StackLayout) panel.getParent().getLayout()).topControl = panel;
            // A StackLayout shows the new top control only after the parent is laid out again.
            panel.getParent().layout();
        }
    }

    private void changed(final SqlExportUnit unit, final boolean flatMapping) {
        // Only the panel that changed is written back to the unit, and the other side's fields are
        // kept.
        unit.setFields(flatMapping, (flatMapping ? flat : tree).getMappings());
        checkResumeField(unit);
    }

    /** A new schema: the other mapping starts over from it too. */
    private void reset(final SqlExportUnit unit, final RootDocument document, final AbstractMappingPanel other) {
        // The schema is stored on the unit before the other panel reloads.
        unit.setSchema(document);
        other.load();
    }

    /**
     * The field an incremental run resumes after is a written one: when it is not written any
     * more, the unit starts over without one.
     */
    private void checkResumeField(final SqlExportUnit unit) {
        final String field = unit.getIncremental().getFieldName();
        // Example: a resume field address.city with written paths _id and name gets cleared, and
        // the unit gets a new id.
        final Set<String> written = unit.columns().stream().map(SqlExportUnit.Column::path).collect(Collectors.toSet());
        if (field != null && !written.contains(field)) {
            unit.getIncremental().setFieldName(null);
            unit.getIncremental().renewUnitId();
        }
    }

    void editPipeline(final SqlExportUnit unit) {
        try {
            final AggregationEditorDialog dialog = new AggregationEditorDialog(getShell(), handle(unit.getSource()),
                unit.getSource().getDatabase(), unit.getSource().getCollection(), unit.getPipeline(), null);
            // The pipeline is replaced only on OK; cancelling keeps the old one.
            if (dialog.open() == Window.OK) {
                unit.setPipeline(dialog.getResult());
            }
        } catch (RuntimeException e) {
            // This also catches the missing saved connection reported by handle.
            MessageDialogs.showError(getShell(), "Source Pipeline", "The collection cannot be read.", e);
        }
    }

    /** The general settings; hiding incremental execution turns it off for every unit. */
    void openSettings() {
        final List<SqlExportUnit> all = rows();
        // The dialog is told whether any unit currently has incremental execution enabled.
        if (new ExportSettingsDialog(getShell(), settings, all.stream().anyMatch(unit -> unit.getIncremental().isEnabled())).open() == Window.OK) {
            // A unit stays enabled only if it was enabled and the section is still shown; showing
            // the section enables none.
            all.forEach(unit -> unit.getIncremental().setEnabled(unit.getIncremental().isEnabled() && settings.showIncrementalExecution));
            // incremental is null until some unit has been shown.
            if (incremental != null) {
                incremental.setVisible(settings.showIncrementalExecution);
            }
        }
    }
}

/*
 * Builds a form for one comparison, runs the comparison against live collections, lists what
 * differs, and turns a list of comparison settings into a task. The constructor lays out the form,
 * fills it from the task's first unit or from defaults, then adds a button bar and the result
 * tree. config reads and checks the form. compare opens or reuses connections through collection,
 * keeps the Comparison and the settings it used, and redraws the tree. sync works from those kept
 * settings and from the object stored on each tree item. Connections opened here are cached by id
 * and closed when the tab is disposed.
 */
package comparison;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

import com.mongodb.MongoException;
import com.mongodb.client.MongoCollection;

import app.task.BaseTask;
import app.task.DcsTask;
import app.task.TaskItem;
import app.task.ui.JobEditor;
import app.task.ui.TaskType;
import app.utils.document.CompareMode;
import app.utils.document.DocumentNode;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DatabaseConnection;
import t3.utils.connman.model.Connection;
import t3.utils.docsview.BsonValues;
import t3.utils.export.units.DcsUnit;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The Compare and Sync tab: a source and a target collection and the settings of their
 * comparison. Compare shows the documents only in the source, those only in the target, and the
 * pairs that differ with their differing fields; Sync copies the selected differences into the
 * target. The list holds the comparisons that a task of them runs.
 */
public class CompareEditor extends JobEditor {

    /**
     * The order must match the constants of comparison.CompareMode: show selects by ordinal, and
     * config maps the selected index back through values().
     */
    private static final String[] MODES = {"All fields", "Specific fields", "All fields except the ignored"};
    /**
     * The suffix that marks an any-depth rule. It is trimmed to "(any)" when parsing, so spacing
     * before it does not matter.
     */
    private static final String ANY = " (any)";
    /**
     * One shared BsonValues visitor turns tree nodes back into values for display.
     */
    private static final BsonValues VALUES = new BsonValues();

    final Combo sourceConnection;
    final Text sourceDatabase;
    final Text sourceCollection;
    final Combo targetConnection;
    final Text targetDatabase;
    final Text targetCollection;
    final Button matchOnId;
    final Text matchFields;
    final Combo mode;
    final Text comparedFields;
    final Text ignoredFields;
    final Text batchSize;
    final Button numbersEqual;
    final Button withTolerance;
    final Text tolerance;
    final Button nullAsMissing;
    final Tree results;
    /**
     * Open connections keyed by saved-connection id; they are reused across compares and syncs and
     * closed on dispose.
     */
    private final Map<UUID, DatabaseConnection> connections = new HashMap<>();
    /**
     * The latest successful comparison; sync and showResults read its lists, and sync shrinks
     * them.
     */
    Comparison result;
    /**
     * The settings the latest successful comparison ran with. sync writes to the target named
     * here, so editing the form after a compare never redirects a sync.
     */
    private ComparisonConfigData compared;

    /**
     * The task is null for a new comparison; else the form shows its first unit.
     */
    public CompareEditor(final Composite parent, final DcsTask task) {
        super(parent, TaskType.DCS);
        // Only the first unit fills the form; every unit still becomes a row further down.
        final ComparisonConfigData first = task == null || task.getUnits().isEmpty() ? null
            : ((DcsUnit) task.getUnits().get(0)).getConfig();
        ((GridLayout) form.getLayout()).numColumns = 6;
        sourceConnection = connections("Source connection:", first == null ? null : first.getSourceConfig().getId());
        targetConnection = connections("Target connection:", first == null ? null : first.getTargetConfig().getId());
        sourceDatabase = text("Source database:");
        targetDatabase = text("Target database:");
        sourceCollection = text("Source collection:");
        targetCollection = text("Target collection:");
        matchFields = text("Match fields:");
        new Label(form, SWT.NONE).setText("Compare:");
        mode = new Combo(form, SWT.READ_ONLY);
        mode.setItems(MODES);
        mode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
        comparedFields = text("Compared fields:");
        ignoredFields = text("Ignored fields:");
        batchSize = text("Batch size:");
        tolerance = text("Tolerance:");
        final Composite checks = new Composite(form, SWT.NONE);
        checks.setLayout(new RowLayout());
        checks.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 6, 1));
        matchOnId = check(checks, "Match documents on _id");
        numbersEqual = check(checks, "Numbers of different types are equal");
        withTolerance = check(checks, "Compare doubles with the tolerance");
        nullAsMissing = check(checks, "Treat null as missing");
        // Defaults for a new comparison: match on _id, compare all fields, default batch size and
        // tolerance, and treat null as missing, with no collections named.
        show(first != null ? first : new ComparisonConfigData(null, null, true, null, comparison.CompareMode.ALL_FIELDS, null, null,
            ComparisonConfigData.DEFAULT_BATCH_SIZE, false, false,
            ComparisonConfigData.DEFAULT_FLOAT_TOLERANCE, true));

        final Composite bar = new Composite(this, SWT.NONE);
        bar.setLayout(new RowLayout());
        // BusyIndicator.showWhile runs compare on the UI thread with a busy cursor, so the tab is
        // blocked until the compare ends.
        button(bar, "&Compare").addListener(SWT.Selection, event -> BusyIndicator.showWhile(getDisplay(), this::compare));
        final Button sync = button(bar, "S&ync Selected");
        // results is assigned before the sync listener is added because the lambda reads this
        // final field, which must be definitely assigned by then.
        results = new Tree(this, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        sync.addListener(SWT.Selection, event -> {
            // Asks first because sync writes to the target collection.
            if (MessageDialog.openQuestion(getShell(), "Sync", "Copy the selected differences into the target collection?")) {
                BusyIndicator.showWhile(getDisplay(), () -> sync(results.getSelection()));
            }
        });
        results.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        results.setHeaderVisible(true);
        final String[] titles = {"Document / field", "Source", "Target", "Difference"};
        for (int i = 0; i < titles.length; i++) {
            final TreeColumn column = new TreeColumn(results, SWT.LEFT);
            column.setText(titles[i]);
            column.setWidth(new int[] {200, 300, 300, 140}[i]);
        }
        if (task != null) {
            // Each stored unit becomes a row with its own description, so createTask can rebuild
            // the task from the rows.
            task.getUnits().forEach(unit -> addRow(((DcsUnit) unit).getConfig(), unit.getDescription()));
        }
        // Without this, the cache in collection would keep clients open after the tab is gone.
        addDisposeListener(event -> connections.values().forEach(DatabaseConnection::close));
    }

    private static Button check(final Composite parent, final String text) {
        final Button check = new Button(parent, SWT.CHECK);
        check.setText(text);
        return check;
    }

    private void show(final ComparisonConfigData config) {
        // A null source config, as in the defaults, leaves the four collection texts empty; the
        // target is read only when a source exists.
        if (config.getSourceConfig() != null) {
            sourceDatabase.setText(config.getSourceConfig().getDatabase());
            sourceCollection.setText(config.getSourceConfig().getCollection());
            targetDatabase.setText(config.getTargetConfig().getDatabase());
            targetCollection.setText(config.getTargetConfig().getCollection());
        }
        matchOnId.setSelection(config.isMatchOnId());
        matchFields.setText(text(config.getMatchFields()));
        mode.select(config.getCompareMode().ordinal());
        comparedFields.setText(text(config.getComparisonFields()));
        ignoredFields.setText(text(config.getIgnoredFields()));
        batchSize.setText(String.valueOf(config.getBatchSize()));
        numbersEqual.setSelection(config.isNumbersEqual());
        withTolerance.setSelection(config.isCompareFloatsWithTolerance());
        tolerance.setText(String.valueOf(config.getFloatComparisonTolerance()));
        nullAsMissing.setSelection(config.isTreatNullAsMissing());
    }

    /**
     * The rules as the user writes them: names separated by commas, an "(any)" after a name that
     * matches at any depth.
     */
    private static String text(final FieldRuleList rules) {
        // The reverse of rules: an absolute rule on a and an any-depth rule on b print as "a, b
        // (any)", which rules parses back into the same list.
        return rules.getItems().stream().map(rule -> rule.fieldName + (rule.matchType == MatchType.ANY_OCCURRENCE ? ANY : ""))
            .collect(Collectors.joining(", "));
    }

    private static FieldRuleList rules(final String text) {
        final FieldRuleList rules = new FieldRuleList();
        // Example: "a, b (any), " splits into "a", "b (any)" and an empty piece. The second piece
        // loses its suffix and becomes an any-depth rule on b, and the empty piece is dropped.
        for (final String name : text.split(",")) {
            final String rule = name.trim();
            if (rule.endsWith(ANY.trim())) {
                rules.add(new FieldRule(rule.substring(0, rule.length() - ANY.trim().length()).trim(), MatchType.ANY_OCCURRENCE));
            } else if (!rule.isEmpty()) {
                rules.add(new FieldRule(rule, MatchType.ABSOLUTE_PATH));
            }
        }
        return rules;
    }

    /**
     * The settings of the form; null, after telling the user, when they are incomplete.
     */
    ComparisonConfigData config() {
        // All six names must be filled before any number is parsed.
        if (!filled("the source and the target", sourceConnection.getText(), sourceDatabase.getText(), sourceCollection.getText(),
                targetConnection.getText(), targetDatabase.getText(), targetCollection.getText())) {
            return null;
        }
        int batch;
        double within;
        // Both numbers are parsed in one try, so a bad tolerance also zeroes the batch size; the
        // zero batch then fails the check below and shows the warning.
        try {
            batch = Integer.parseInt(batchSize.getText().trim());
            within = Double.parseDouble(tolerance.getText().trim());
        } catch (NumberFormatException e) {
            batch = 0;
            within = 0;
        }
        // !(within >= 0) also rejects NaN, which Double.parseDouble accepts from "NaN". Match
        // fields are required only when documents are not matched on _id.
        if (batch < 1 || !(within >= 0) || !matchOnId.getSelection() && rules(matchFields.getText()).isEmpty()) {
            MessageDialogs.showWarning(getShell(), "Compare and Sync",
                "Give a batch size above 0, a tolerance of 0 or more, and the match fields unless documents match on _id.");
            return null;
        }
        // Names are trimmed, and the mode index maps straight onto comparison.CompareMode.
        return new ComparisonConfigData(
            new CollectionConfig(connectionId(sourceConnection), sourceDatabase.getText().trim(), sourceCollection.getText().trim()),
            new CollectionConfig(connectionId(targetConnection), targetDatabase.getText().trim(), targetCollection.getText().trim()),
            matchOnId.getSelection(), rules(matchFields.getText()), comparison.CompareMode.values()[mode.getSelectionIndex()],
            rules(comparedFields.getText()), rules(ignoredFields.getText()), batch, numbersEqual.getSelection(),
            withTolerance.getSelection(), within, nullAsMissing.getSelection());
    }

    @Override
    protected void addUnit() {
        final ComparisonConfigData config = config();
        if (config != null) {
            // The row label joins the text of both CollectionConfigs with an arrow.
            addRow(config, config.getSourceConfig() + " -> " + config.getTargetConfig());
        }
    }

    @Override
    protected BaseTask createTask(final String name) {
        final List<TaskItem> units = new ArrayList<>();
        // Each unit gets config.copy() rather than the row's own object.
        for (final ComparisonConfigData config : this.<ComparisonConfigData>rows()) {
            units.add(new DcsUnit(config.copy()));
        }
        return new DcsTask(name, units);
    }

    /**
     * The collection on its saved connection; the connections stay open while the tab is.
     */
    private MongoCollection<Document> collection(final CollectionConfig config) {
        // There is one connection per saved id, so a second collection on the same connection
        // reuses the open client.
        DatabaseConnection connection = connections.get(config.getId());
        if (connection == null) {
            final Connection saved = ConnectionManager.getInstance().getConnection(config.getId());
            if (saved == null) {
                // compare catches this IllegalArgumentException and shows its message to the user.
                throw new IllegalArgumentException("A saved connection is not chosen, or it no longer exists.");
            }
            connection = new DatabaseConnection(saved);
            connections.put(config.getId(), connection);
        }
        return connection.getClient().getDatabase(config.getDatabase()).getCollection(config.getCollection());
    }

    /**
     * Compares the collections of the form and shows the result.
     */
    void compare() {
        final ComparisonConfigData config = config();
        if (config == null) {
            return;
        }
        try {
            // A fresh Comparison runs each time. result and compared change only after it
            // completes, so a failed run leaves the previous results in the tree.
            final Comparison done = new Comparison(config);
            // The stop supplier always answers false, so both collections are read in full.
            done.compare(collection(config.getSourceConfig()), collection(config.getTargetConfig()), () -> false);
            result = done;
            compared = config;
            showResults();
        } catch (MongoException | IllegalArgumentException e) {
            MessageDialogs.showError(getShell(), "Compare", "The collections cannot be compared:\n" + e.getMessage());
        }
    }

    /**
     * Copies the differences of the selected items into the target, then shows what is left.
     */
    void sync(final TreeItem[] items) {
        if (result == null) {
            return;
        }
        try {
            for (final TreeItem item : items) {
                // Group headings and field rows carry null data and are skipped; only document
                // rows and pair rows name a difference.
                if (item.getData() != null) {
                    // Each item's data is the Document or Pair held in result's lists, which
                    // Comparison.sync finds and removes after writing.
                    result.sync(collection(compared.getTargetConfig()), item.getData());
                }
            }
        } catch (MongoException e) {
            // A MongoException ends the loop; items synced before it stay removed, and the tree is
            // redrawn either way.
            MessageDialogs.showError(getShell(), "Sync", "Not every difference was copied:\n" + e.getMessage());
        }
        showResults();
    }

    private void showResults() {
        // The tree is rebuilt from scratch, so the counts after a sync reflect the shrunken lists.
        results.removeAll();
        final TreeItem source = group("Only in the source", result.sourceOnly.size());
        result.sourceOnly.forEach(document -> item(source, document, json(document.get("_id")), json(document), "", ""));
        final TreeItem target = group("Only in the target", result.targetOnly.size());
        result.targetOnly.forEach(document -> item(target, document, json(document.get("_id")), "", json(document), ""));
        final TreeItem different = group("Different", result.different.size());
        for (final Comparison.Pair pair : result.different) {
            final TreeItem item = item(different, pair, json(pair.source.get("_id")), json(pair.source), json(pair.target), "");
            for (final DocumentNode node : pair.differences()) {
                // Differences come from both trees, and root identity tells which side holds this
                // node.
                final boolean inSource = node.getRoot() == pair.sourceTree;
                final String value = json(VALUES.visit(node));
                // Only a DIFFERENT node has a counterpart at the same path in the target tree; for
                // a one-side node, the other column shows "(missing)".
                final DocumentNode other = node.getCompareMode() == CompareMode.DIFFERENT
                    ? pair.targetTree.resolvePathSegments(node.getPathSegments()) : null;
                final String counterpart = other != null ? json(VALUES.visit(other)) : "(missing)";
                // The Source and Target columns swap on inSource, so a target-only field shows its
                // value under Target.
                final TreeItem field = item(item, null, node.getPath(), inSource ? value : counterpart,
                    inSource ? counterpart : value, node.getCompareMode() == CompareMode.DIFFERENT ? "different"
                        : inSource ? "only in the source" : "only in the target");
                field.setForeground(getDisplay().getSystemColor(SWT.COLOR_RED));
            }
        }
    }

    private TreeItem group(final String title, final int count) {
        final TreeItem group = new TreeItem(results, SWT.NONE);
        group.setText(title + " (" + count + ")");
        return group;
    }

    /**
     * Expanding the parent on every add keeps groups and pairs open as rows arrive.
     */
    private static TreeItem item(final TreeItem parent, final Object data, final String... texts) {
        final TreeItem item = new TreeItem(parent, SWT.NONE);
        item.setText(texts);
        item.setData(data);
        parent.setExpanded(true);
        return item;
    }

    private static String json(final Object value) {
        return BsonValues.toJson(value, false);
    }
}

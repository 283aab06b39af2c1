/*
 * Holds the stage list that the stages view and both output panes read, and drives the runs.
 * execute turns the enabled stages into a pipeline on the UI thread, hands the server call to a
 * WorkerThread, and the worker posts finish back through Display.asyncExec. The field current
 * names the only run whose outcome may still be shown, so stop or a newer run just replaces it and
 * finish drops the stale one. Every change of the stages goes through setStages, which renumbers
 * them and never leaves the list empty.
 */
package t3.eldanex.gui.pipeline;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import com.mongodb.AggregationOptions;
import com.mongodb.client.AggregateIterable;
import com.mongodb.client.MongoCursor;

import t3.utils.AppPaths;
import t3.utils.ScopeOption;
import t3.utils.SettingsStore;
import t3.utils.WorkerThread;
import t3.utils.connman.ConnectionHandle;
import t3.utils.docsview.BsonValues;
import t3.utils.docsview.DocumentsView;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.dialogs.ValidatedInputDialog;
import t3.utils.query.statements.QueryStatement;
import t3.utils.swt.ToolBarFactory;

/**
 * The aggregation editor of a collection: the stages of its pipeline, a toolbar that runs or stops
 * the pipeline and sets its options, the output of the pipeline and that of the selected stage. A
 * run goes to the server in the background; there is one run at a time, and a new run stops the
 * last. Running the pipeline keeps its stages, by collection, in the settings file
 * "aggregation.settings", and the editor opens with them.
 */
public class PipelineController {
	static final String STATE_FILE = "aggregation.settings";

	final ConnectionHandle connection;

	final String databaseName;

	final String collectionName;

	final List<PipelineStage> stages = new ArrayList<>();

	AggregationOptions options = AggregationOptions.builder().build();

	final ToolItem runItem;

	final ToolItem stopItem;

	final PipelineView pipelineView;

	final StageOutputView stageOutput;

	final StageOutputView pipelineOutput;

	/**
	 * The run in progress, or null. Only this run's finish shows its outcome; stop and execute
	 * clear it or replace it.
	 */
	private Run current;

	/**
	 * A run: where it shows, what it runs and, once the server answered, its outcome.
	 */
	static final class Run {
		final StageOutputView pane;

		final QueryStatement statement;

		/**
		 * Set on the worker thread and read in finish on the UI thread once asyncExec has passed
		 * the run over; when the call fails, error is set instead of the cursor.
		 */
		MongoCursor<Document> cursor;

		RuntimeException error;

		/**
		 * The time taken by the iterator call alone, which sends the aggregation to the server.
		 */
		Duration duration;

		Run(final StageOutputView pane, final QueryStatement statement) {
			this.pane = pane;
			this.statement = statement;
		}
	}

	public PipelineController(final Composite parent, final ConnectionHandle connection,
			final String databaseName, final String collectionName) {
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		parent.setLayout(new GridLayout());
		final ToolBar toolBar = ToolBarFactory.DEFAULT.create(parent);
		runItem = addTool(toolBar, "Run", new RunSelectionListener(this));
		stopItem = addTool(toolBar, "Stop", new StopSelectionListener(this));
		addTool(toolBar, "Options...", new OptionsSelectionListener(this));
		final SashForm sash = new SashForm(parent, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		pipelineView = new PipelineView(sash, this);
		final SashForm outputs = new SashForm(sash, SWT.VERTICAL);
		// loadState must come before the output panes, because stageOutput starts on
		// stages.get(0); setStages never leaves the list empty, so index 0 always exists.
		loadState();
		stageOutput = new StageOutputView(outputs, this, stages.get(0));
		pipelineOutput = new StageOutputView(outputs, this, null);
		// The first stage is selected and the list drawn only once both outputs exist;
		// updateToolbar then enables Run and disables Stop, since no run is current.
		pipelineView.stage = stages.get(0);
		pipelineView.showStages();
		updateToolbar();
	}

	private static ToolItem addTool(final ToolBar toolBar, final String text, final SelectionListener listener) {
		final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}

	public ConnectionHandle getConnection() {
		return connection;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * The enabled stages as the server takes them; a stage that is not valid gives an
	 * IllegalArgumentException.
	 */
	public List<Document> getPipeline() {
		final List<Document> pipeline = new ArrayList<>();
		for (final PipelineStage stage : stages) {
			if (stage.enabled) {
				pipeline.add(stage.toDocument());
			}
		}
		return pipeline;
	}

	/**
	 * Shows the stages, each a document of one operator; with none, one empty $match stage.
	 */
	public void setPipeline(final List<Document> pipeline) {
		final List<ScopeOption> given = new ArrayList<>();
		for (final Document stage : pipeline) {
			// The first key is taken as the operator and any other keys are dropped, so {"$match":
			// {"a": 1}} becomes the enabled stage $match with value {"a": 1}. An empty document
			// makes iterator().next() throw NoSuchElementException.
			final String operator = stage.keySet().iterator().next();
			given.add(new ScopeOption(operator, stage.get(operator), true));
		}
		setPipelineStages(given);
	}

	/**
	 * Shows the stages, each an operator (title) and its value (scope), enabled or not; with none,
	 * one empty $match stage.
	 */
	public void setPipelineStages(final List<ScopeOption> pipeline) {
		final List<PipelineStage> given = new ArrayList<>();
		for (final ScopeOption stage : pipeline) {
			given.add(new PipelineStage(stage.title, BsonValues.toJson(stage.scope, true), stage.enabled));
		}
		// The stages are replaced before the view redraws, and selectStage(0) works because
		// setStages keeps at least one stage.
		setStages(given);
		pipelineView.showStages();
		selectStage(0);
		markChanged(null);
	}

	/**
	 * The documents view of the output that has the focus, else of the pipeline's output; null when
	 * neither shows results.
	 */
	public DocumentsView getDocumentsView() {
		final DocumentsView stageView = stageOutput.asDocsView();
		final DocumentsView pipelineResults = pipelineOutput.asDocsView();
		// Picks the stage output when it alone shows results, or when both do and its tree has the
		// focus; otherwise it picks the pipeline output, which is null when that has no results
		// either.
		if (stageView != null && (pipelineResults == null || stageView.getViewer().getTree().isFocusControl())) {
			return stageView;
		}
		return pipelineResults;
	}

	private void setStages(final List<PipelineStage> given) {
		// The list is cleared before the new stages are added, so callers must pass a copy:
		// passing stages itself would leave the list empty. That is why addStage, removeStage and
		// moveStage build a new list first.
		stages.clear();
		stages.addAll(given);
		if (stages.isEmpty()) {
			stages.add(new PipelineStage("$match", "{}", true));
		}
		for (int i = 0; i < stages.size(); i++) {
			stages.get(i).stageNumber = i + 1;
		}
	}

	void addStage() {
		// The new stage goes right after the selected one, else at the end: with three stages and
		// the second one selected, it lands at index 2 and the old third stage becomes the fourth.
		final int index = pipelineView.stage != null ? pipelineView.stage.getIndex() + 1 : stages.size();
		final List<PipelineStage> changed = new ArrayList<>(stages);
		changed.add(index, new PipelineStage("$match", "{}", true));
		setStages(changed);
		pipelineView.showStages();
		selectStage(index);
		markChanged(null);
	}

	void removeStage(final PipelineStage stage) {
		final List<PipelineStage> changed = new ArrayList<>(stages);
		changed.remove(stage);
		setStages(changed);
		pipelineView.showStages();
		if (pipelineView.stage == stage) {
			// The selection moves only when the removed stage was the selected one. Math.min keeps
			// the index inside the shortened list, and removing the only stage leaves one empty
			// $match to select.
			selectStage(Math.min(stage.getIndex(), stages.size() - 1));
		}
		markChanged(null);
	}

	/**
	 * Moves the stage by the distance, -1 up or 1 down.
	 */
	void moveStage(final PipelineStage stage, final int distance) {
		final List<PipelineStage> changed = new ArrayList<>(stages);
		changed.remove(stage);
		// With the stage at index 2 and a distance of -1, it goes back in at index 1. A target
		// outside 0 to the shortened list's size makes add throw IndexOutOfBoundsException.
		changed.add(stage.getIndex() + distance, stage);
		setStages(changed);
		pipelineView.showStages();
		markChanged(null);
		refresh();
	}

	/**
	 * Marks the outputs that the change of the stage touches out of date, until their next run;
	 * with no stage, both.
	 */
	void markChanged(final PipelineStage changed) {
		// The stage output shows the pipeline only up to its own stage, so a change after that
		// stage leaves it alone: with the stage output on index 2, a change at index 4 marks only
		// the pipeline output.
		if (changed == null || changed.getIndex() <= stageOutput.stage.getIndex()) {
			stageOutput.setCollapsed(false);
		}
		pipelineOutput.setCollapsed(false);
	}

	void selectStage(final int index) {
		final PipelineStage stage = stages.get(index);
		pipelineView.stage = stage;
		pipelineView.showSelection();
		if (stageOutput.stage != stage) {
			// A run aimed at the stage output would show the results of the previous stage, so it
			// is stopped before the pane switches to the new stage and its message is cleared.
			if (current != null && current.pane == stageOutput) {
				stop();
			}
			stageOutput.stage = stage;
			stageOutput.showMessage(null);
		}
		refresh();
	}

	/**
	 * Shows the stage numbers in the titles and which tools can be used.
	 */
	void refresh() {
		// The panes call this while they are made.
		if (stageOutput == null || pipelineOutput == null) {
			return;
		}
		stageOutput.setTitle(stageOutput.getDefaultTitle());
		pipelineOutput.setTitle(pipelineOutput.getDefaultTitle());
		updateToolbar();
	}

	void updateToolbar() {
		// The tool items are left alone once disposed. Otherwise Run and Stop are always in
		// opposite states.
		if (!runItem.isDisposed()) {
			runItem.setEnabled(current == null);
			stopItem.setEnabled(current != null);
		}
	}

	boolean isRunning() {
		return current != null;
	}

	/**
	 * Asks first when an enabled stage writes into a collection.
	 */
	boolean confirmRun() {
		for (final PipelineStage stage : stages) {
			// Only the first writing stage that is found is asked about, and that answer decides
			// alone; disabled $out or $merge stages never prompt.
			if (stage.enabled && ("$out".equals(stage.operator) || "$merge".equals(stage.operator))) {
				return MessageDialogs.confirm(pipelineView.getShell(), "Run Pipeline", "The " + stage.operator
						+ " stage writes the results into a collection. Run the pipeline?", "aggregationWrites");
			}
		}
		return true;
	}

	void run() {
		execute(pipelineOutput, stages);
	}

	/**
	 * Runs the pipeline up to the stage and shows the output in the stage's pane.
	 */
	void runStage(final int index) {
		selectStage(index);
		// subList(0, index + 1) includes the stage itself, so index 2 runs stages 0, 1 and 2,
		// leaving out any of them that are disabled.
		execute(stageOutput, stages.subList(0, index + 1));
	}

	private void execute(final StageOutputView pane, final List<PipelineStage> chosen) {
		// Stopping first keeps at most one run current, so a new run always replaces the old one.
		stop();
		final List<Document> pipeline = new ArrayList<>();
		try {
			for (final PipelineStage stage : chosen) {
				if (stage.enabled) {
					pipeline.add(stage.toDocument());
				}
			}
		} catch (IllegalArgumentException e) {
			// An invalid stage shows its reason in the pane and no run starts; stop has already
			// cleared current.
			pane.showMessage(e.getMessage());
			return;
		}
		// Building the iterable does not contact the server; the aggregation is sent only when
		// iterator is called on the worker thread. The options are copied onto it, and batchSize
		// only when one was set.
		final AggregateIterable<Document> iterable = connection.getConnection().getClient()
				.getDatabase(databaseName).getCollection(collectionName).aggregate(pipeline)
				.allowDiskUse(options.getAllowDiskUse()).maxTime(options.getMaxTime(MILLISECONDS), MILLISECONDS);
		if (options.getBatchSize() != null) {
			iterable.batchSize(options.getBatchSize());
		}
		// The statement is the text that the output shows, such as
		// db.getCollection("orders").aggregate([{"$match": {}}]).
		final Run started = new Run(pane, new QueryStatement("db.getCollection(\"" + collectionName
				+ "\").aggregate(" + BsonValues.toJson(pipeline, false) + ")"));
		// current is set before the worker starts, so finish can tell this run from any later one.
		current = started;
		pane.showExecuting(connection, this::stop);
		updateToolbar();
		final Display display = pane.getDisplay();
		new WorkerThread(() -> {
			final long start = System.nanoTime();
			try {
				// A runtime failure is kept in the run instead of escaping the thread, so finish
				// can show it.
				started.cursor = iterable.iterator();
			} catch (RuntimeException e) {
				started.error = e;
			}
			started.duration = Duration.ofNanos(System.nanoTime() - start);
			// asyncExec on a disposed Display throws, so nothing is posted once the display is
			// gone.
			if (!display.isDisposed()) {
				display.asyncExec(() -> finish(started));
			}
		}, "Aggregation of " + collectionName).start();
	}

	/**
	 * Shows the outcome of the run, unless it was stopped.
	 */
	private void finish(final Run run) {
		// A run that was stopped or replaced, or whose pane is gone, has its cursor closed here
		// because nothing else holds it, and its outcome is dropped.
		if (current != run || run.pane.isDisposed()) {
			if (run.cursor != null) {
				run.cursor.close();
			}
			return;
		}
		current = null;
		if (run.error != null) {
			run.pane.showMessage("The server refused the aggregation: " + run.error.getMessage());
		} else {
			run.pane.showResults(connection, run.cursor, run.duration, run.statement, run.statement);
		}
		updateToolbar();
	}

	/**
	 * Stops the run: its outcome is not shown.
	 */
	void stop() {
		if (current != null) {
			final StageOutputView pane = current.pane;
			// This only forgets the run. The worker keeps going and the server call is not
			// cancelled, but finish then sees another current and closes the cursor.
			current = null;
			pane.showMessage("The run was stopped.");
			updateToolbar();
		}
	}

	/**
	 * Lets the user set the options of the runs, as JSON.
	 */
	void showOptions() {
		final Document shown = new Document();
		// Only options that were set appear, so a time limit of 0 and a null disk use or batch
		// size are left out of the JSON.
		if (options.getAllowDiskUse() != null) {
			shown.append("allowDiskUse", options.getAllowDiskUse());
		}
		if (options.getMaxTime(MILLISECONDS) > 0) {
			shown.append("maxTimeMS", options.getMaxTime(MILLISECONDS));
		}
		if (options.getBatchSize() != null) {
			shown.append("batchSize", options.getBatchSize());
		}
		final ValidatedInputDialog dialog = new ValidatedInputDialog(pipelineView.getShell(), "Aggregation Options",
				"The options, as JSON: allowDiskUse (true or false), maxTimeMS and batchSize (numbers).",
				shown.toJson(), text -> {
					// The validator runs parseOptions on each text and returns null when it
					// passes, else the error message; on OK the text is parsed again into the
					// options.
					try {
						parseOptions(text);
						return null;
					} catch (IllegalArgumentException e) {
						return e.getMessage();
					}
				});
		if (dialog.open() == Window.OK) {
			options = parseOptions(dialog.getValue());
		}
	}

	/**
	 * The options of the JSON text; text that is no JSON document, an unknown option or a value of
	 * the wrong type gives an IllegalArgumentException that says why.
	 */
	static AggregationOptions parseOptions(final String text) {
		final Document given;
		try {
			given = Document.parse(text);
		} catch (RuntimeException e) {
			throw new IllegalArgumentException("The options are no JSON document.", e);
		}
		final AggregationOptions.Builder builder = AggregationOptions.builder();
		for (final Map.Entry<String, Object> option : given.entrySet()) {
			final Object value = option.getValue();
			// Each key must match and its value must have the right type. {"maxTimeMS": 5000} sets
			// a limit of 5000 ms, {"batchSize": "10"} fails because a string is no Number, and {}
			// gives options with nothing set. Fractions are cut off, so 5000.7 becomes 5000.
			if ("allowDiskUse".equals(option.getKey()) && value instanceof Boolean) {
				builder.allowDiskUse((Boolean) value);
			} else if ("maxTimeMS".equals(option.getKey()) && value instanceof Number) {
				builder.maxTime(((Number) value).longValue(), MILLISECONDS);
			} else if ("batchSize".equals(option.getKey()) && value instanceof Number) {
				builder.batchSize(((Number) value).intValue());
			} else {
				throw new IllegalArgumentException("Not an option, or a value of the wrong type: " + option.getKey());
			}
		}
		return builder.build();
	}

	/**
	 * Keeps the stages of the collection for the next time the editor opens on it.
	 */
	void saveState() {
		final List<Map<String, Object>> saved = new ArrayList<>();
		for (final PipelineStage stage : stages) {
			final Map<String, Object> values = new HashMap<>();
			values.put("operator", stage.operator);
			values.put("body", stage.body);
			values.put("enabled", stage.enabled);
			saved.add(values);
		}
		// The stages of all collections share one file, so the whole map is read, this
		// collection's entry is replaced, and the map is written back; the other entries survive.
		// The key joins database and collection with a dot, as in "shop.orders".
		final Map states = loadStates();
		states.put(databaseName + "." + collectionName, saved);
		SettingsStore.getInstance().save(AppPaths.getSettingsFile(STATE_FILE), states);
	}

	private void loadState() {
		final List<PipelineStage> loaded = new ArrayList<>();
		// With no saved entry the list stays empty, and setStages adds a single empty $match.
		final List<?> saved = (List<?>) loadStates().get(databaseName + "." + collectionName);
		if (saved != null) {
			for (final Object each : saved) {
				final Map<?, ?> values = (Map<?, ?>) each;
				loaded.add(new PipelineStage((String) values.get("operator"), (String) values.get("body"),
						(Boolean) values.get("enabled")));
			}
		}
		setStages(loaded);
	}

	private static Map loadStates() {
		final Map states = SettingsStore.getInstance().load(AppPaths.getSettingsFile(STATE_FILE));
		// A null from the store becomes an empty map, so callers can get and put without checks.
		return states != null ? states : new HashMap();
	}
}

/*
 * Shows one pipeline stage's output as a header bar (title, warning icon, status text and, unless
 * expandMode is SWT.NONE, a toggle button) above a content area that is swapped between a
 * placeholder, an execution pane and a StageOutputPane. showEmpty, showExecuting and showResults
 * each dispose the old content, install the new one, set state, lay out again and refresh the
 * host. The documents view's batch size and output settings are saved before disposal so the next
 * result view reuses them. showExecuting records the start timestamp that showResults uses for its
 * timings, and setCollapsed switches the header between the theme background and an out-of-date
 * warning style.
 */
package t3.eldanex.gui.pipeline;

import com.mongodb.client.MongoCursor;

import java.time.Duration;
import java.time.LocalDateTime;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.connman.ConnectionHandle;
import t3.utils.docsview.DocumentsView;
import t3.utils.docsview.ViewSettings;
import t3.utils.events.UpdateEvent;
import t3.utils.gui.ErrorColors;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.theming.Theme;
import t3.utils.gui.theming.ThemeColors;
import t3.utils.gui.theming.ThemeManager;
import t3.utils.preferences.output.OutputSettings;
import t3.utils.query.statements.QueryStatement;
import t3.utils.settings.GlobalContext;
import t3.utils.swt.GridDataBuilder;
import t3.utils.swt.GridLayoutBuilder;
import t3.utils.swt.SwtUtils;
import t3.utils.swt.ToolBarFactory;

public class ResultsPane extends Composite {
	/**
	 * An SWT direction constant that chooses the toggle icon; SWT.NONE means no toolbar and a
	 * three-column header.
	 */
	protected int expandMode;

	protected Runnable onAbort;

	protected Runnable onRerun;

	/**
	 * Empty, ExecutionPlaceholder or Results, each set by the matching show method; setCollapsed
	 * shows the out-of-date style only when this is not Empty.
	 */
	private OutputState state = OutputState.Empty;

	protected PipelineController host;

	protected PipelineStage stage;

	/**
	 * When false and state is not Empty, the header shows the out-of-date warning; true restores
	 * the normal background.
	 */
	protected boolean collapsed;

	protected Composite headerBar;

	protected Label titleLabel;

	protected Label warningIcon;

	protected Label statusLabel;

	protected Color defaultForeground;

	protected ToolBar toolBar;

	protected ToolItem toggleItem;

	protected Composite content;

	/**
	 * Set only by showExecuting and used as the start time of the next results' timings.
	 */
	protected LocalDateTime timestamp;

	private ViewSettings settings = null;

	/**
	 * Batch size cached from the last disposed documents view; 0 means none was cached, so the
	 * global value applies.
	 */
	protected int batchSize;

	protected OutputSettings savedSettings;

	public ResultsPane(final Composite parent, final PipelineController host,
			final PipelineStage stage, final int expandMode, final Runnable onAbort,
			final Runnable onRerun, final ViewSettings settings) {
		super(parent, SWT.NONE);
		this.host = host;
		this.stage = stage;
		this.onAbort = onAbort;
		this.onRerun = onRerun;
		this.expandMode = expandMode;
		this.settings = settings;
		buildUi();
	}

	protected void configureLayout() {
		setLayout(GridLayoutBuilder.create().build());
	}

	protected void buildUi() {
		configureLayout();

		headerBar = new Composite(this, SWT.NONE);
		headerBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.TOP)
				.grab(true, false).create());
		// The fourth column holds the toggle toolbar, which is created only when expandMode is not
		// SWT.NONE.
		headerBar.setLayout(GridLayoutBuilder.create().margins(5, 5, 5, 6).spacing(0, 0)
				.numColumns(expandMode == SWT.NONE ? 3 : 4).build());
		headerBar.addPaintListener(event -> SwtUtils.drawBorders(event.gc, headerBar, false,
				true, false, false));

		titleLabel = new Label(headerBar, SWT.NONE);
		titleLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(true, false).create());
		defaultForeground = titleLabel.getForeground();

		warningIcon = new Label(headerBar, SWT.NONE);
		warningIcon.setLayoutData(GridDataBuilder.fillDefaults()
				.align(SWT.CENTER, SWT.CENTER).grab(false, false).create());
		warningIcon.setImage(IconLoader.load(IconName.Warning));
		warningIcon.setAlignment(SWT.CENTER);
		warningIcon.setVisible(false);

		statusLabel = new Label(headerBar, SWT.NONE);
		statusLabel.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER)
				.grab(false, false).create());
		statusLabel.setAlignment(SWT.CENTER);

		if (expandMode != SWT.NONE) {
			toolBar = ToolBarFactory.DEFAULT.create(headerBar);
			toolBar.setLayoutData(GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.CENTER).create());

			toggleItem = new ToolItem(toolBar, SWT.PUSH);
			toggleItem.setImage(toggleIcon());
			toggleItem.addSelectionListener(new ToggleSelectionListener(this));
		}
		// The background is applied later on the UI thread, and applyBackground checks isDisposed
		// because the pane may be gone by then.
		Display.getDefault()
				.asyncExec(() -> applyBackground(getThemeBackground()));

		// showEmpty forces collapsed to false without restyling, so the following
		// setCollapsed(true) passes its equality guard and applies the normal background.
		showEmpty(host.getConnection());
		setCollapsed(true);
	}

	private Image toggleIcon() {
		switch (expandMode) {
		case SWT.UP:
			return IconLoader.load(IconName.CollapseUp);
		case SWT.DOWN:
			return IconLoader.load(IconName.ExpandDown);
		case SWT.LEFT:
			return IconLoader.load(IconName.CollapseLeft);
		case SWT.RIGHT:
			return IconLoader.load(IconName.ExpandRight);
		default:
			// Any other mode, SWT.NONE included, gets no icon.
			return null;
		}
	}

	public void setExpandMode(final int mode) {
		expandMode = mode;
		// toggleItem is null when the pane was built with SWT.NONE, so in that case only the
		// stored mode changes.
		if (toggleItem != null) {
			toggleItem.setImage(toggleIcon());
		}
	}

	@Override
	public void setEnabled(final boolean enabled) {
		// A disabled pane uses the system inactive title colour; an enabled one uses the theme
		// text colour when theming is on, and otherwise the label's original foreground captured
		// in buildUi.
		if (!enabled) {
			titleLabel.setForeground(
					getDisplay().getSystemColor(SWT.COLOR_TITLE_INACTIVE_FOREGROUND));
		} else if (ThemeManager.INSTANCE.isThemingEnabled()) {
			titleLabel.setForeground(Theme.getColor("text"));
		} else {
			titleLabel.setForeground(defaultForeground);
		}
		content.setEnabled(enabled);
	}

	public void showEmpty(final ConnectionHandle conn) {
		if (isDisposed()) {
			return;
		}
		state = OutputState.Empty;
		collapsed = false;
		// Must run before the dispose below, while the old documents view can still be read.
		captureCachedSettings();
		if (!SwtUtils.isDisposed(content)) {
			content.dispose();
		}
		PlaceholderPane holder = new PlaceholderPane(this, onAbort);
		holder.setMessage(getPlaceholderText());
		holder.setLayoutData(
				GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		content = holder;
		layout(true, true);
		host.refresh();
	}

	public void showExecuting(final ConnectionHandle conn, final Runnable onAbort) {
		captureCachedSettings();
		if (!SwtUtils.isDisposed(content)) {
			content.dispose();
		}
		state = OutputState.ExecutionPlaceholder;
		// The onAbort argument, not the field, goes to the execution pane, so each run can supply
		// its own abort action.
		final ExecutionPane exec = new ExecutionPane(this, onAbort);

		content = exec;
		content.setLayoutData(
				GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		// Start time of this run; showResults later copies it into the output timings.
		timestamp = LocalDateTime.now();
		exec.setStartTime(timestamp);
		layout(true, true);
		host.refresh();
	}

	private void captureCachedSettings() {
		if (content instanceof DocumentsView) {
			DocumentsView view = (DocumentsView) content;
			batchSize = view.getBatchSize();
			savedSettings = view.getOutputSettings();
		}
	}

	DocumentsView asDocsView() {
		if (content instanceof DocumentsView) {
			return (DocumentsView) content;
		}
		return null;
	}

	/**
	 * Returns early when nothing changes. Expanding an Empty pane only records the flag and lays
	 * out again, without the warning style.
	 */
	protected void setCollapsed(final boolean collapsed) {
		if (collapsed == this.collapsed) {
			return;
		}
		if (collapsed) {
			applyBackground(getThemeBackground());
			warningIcon.setVisible(false);
			statusLabel.setText("");
			content.setBackground(getBackgroundColor());
		} else {
			if (state != OutputState.Empty) {
				applyBackground(getOutOfDateBackground());
				warningIcon.setVisible(true);
				statusLabel.setText(getOutOfDateMessage());
				content.setBackground(getOutOfDateBackground());
			}
		}
		this.collapsed = collapsed;
		// Lays the pane out again so the changed status text and warning icon get room.
		headerBar.getParent().layout(true, true);
	}

	void applyBackground(final Color color) {
		if (isDisposed()) {
			return;
		}
		headerBar.setBackground(color);
		titleLabel.setBackground(color);
		statusLabel.setBackground(color);
		warningIcon.setBackground(color);
		if (toolBar != null) {
			toolBar.setBackground(color);
		}
	}

	public void showResults(final ConnectionHandle conn,
			final MongoCursor rs, final Duration executionDuration,
			final QueryStatement tail, final QueryStatement originalStmt) {
		if (isDisposed()) {
			return;
		}
		// Precedence, lowest first: the global defaults, then cached values, then a live documents
		// view's own settings. All are read before the old content is disposed.
		OutputSettings outputSettings = GlobalContext.getInstance().getOutputSettings();
		int selectedBatchSize = GlobalContext.getInstance().getBatchSize();

		// With a global value of 50 and a cached 200, the result is 200; a live documents view
		// with 100 then overrides both; with nothing cached, batchSize is 0 and 50 stays.
		if (batchSize > 0) {
			selectedBatchSize = batchSize;
		}
		if (savedSettings != null) {
			outputSettings = savedSettings;
		}
		if (content instanceof DocumentsView) {
			DocumentsView mongoView = (DocumentsView) content;
			outputSettings = mongoView.getOutputSettings();
			selectedBatchSize = mongoView.getBatchSize();
		}
		if (!SwtUtils.isDisposed(content)) {
			content.dispose();
		}
		state = OutputState.Results;
		OutputPane output = new StageOutputPane(this, this, tail,
				originalStmt, rs, host,
				onAbort, outputSettings, selectedBatchSize);
		output.setDuration(executionDuration);
		output.getTimings().setStart(timestamp);
		output.getTimings().setEnd(LocalDateTime.now());
		output.setTabName("Output");
		output.setConnection(conn);
		output.setDatabaseName(host.getDatabaseName());
		// A null cursor is allowed and marks the output as having no cursor available.
		output.setCursorAvailable(rs != null);
		output.setViewSettings(settings);
		content = output;
		this.content.setLayoutData(
				GridDataBuilder.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).create());
		layout(true, true);
		// New results appear in the normal header style; if collapsed is already true, this call
		// does nothing.
		setCollapsed(true);
		host.refresh();
	}

	public OutputState getState() {
		return state;
	}

	protected void requestRefresh() {
		host.refresh();
	}

	protected void handleUpdate(final UpdateEvent update) {
	}

	protected void setTitle(final String title) {
		titleLabel.setText(title);
	}

	protected String getPlaceholderText() {
		return "";
	}

	/**
	 * Because getStage returns null here, this yields "Pipeline output" unless a subclass
	 * overrides getStage; with a stage it gives, for example, "Stage 2 output".
	 */
	protected String getDefaultTitle() {
		PipelineStage current = getStage();
		if (current == null) {
			return "Pipeline output";
		}
		return "Stage " + current.stageNumber + " output";
	}

	protected Color getBackgroundColor() {
		return getThemeBackground();
	}

	protected static Color getThemeBackground() {
		return ThemeColors.getBackground();
	}

	/**
	 * Theme colour for the out-of-date style, with a fixed pale colour when the theme defines
	 * none.
	 */
	protected Color getOutOfDateBackground() {
		return Theme.getColorOrDefault("out-of-date-background",
				ErrorColors.rgb(242, 229, 189));
	}

	protected String getOutOfDateMessage() {
		return "Results may be out of date - please refresh to update.";
	}

	protected PipelineStage getStage() {
		return null;
	}

}

/*
 * A results pane for the whole pipeline when the stage is null, or for one stage, with a header
 * context menu rebuilt at each showing from the host's running state. A message set through
 * showMessage replaces the placeholder text until showMessage(null) is called.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.utils.docsview.ViewSettings;

/**
 * The results pane of the whole pipeline (with no stage) or of the selected stage. The context menu
 * of its header runs it again or stops the run.
 */
class StageOutputView extends ResultsPane {
	/** Shown instead of the placeholder text when set: why the last run gave no results. */
	String message;

	StageOutputView(final Composite parent, final PipelineController host, final PipelineStage stage) {
		super(parent, host, stage, SWT.NONE, host::stop, host::run, new ViewSettings(false));
		final Menu menu = new Menu(headerBar);
		// Runs first, so that each showing fills the menu afresh.
		menu.addListener(SWT.Show, event -> PipelineView.clearItems(menu));
		menu.addMenuListener(new OutputMenuListener(this, menu));
		headerBar.setMenu(menu);
		// The same menu on the title and status labels lets a right click anywhere on the header
		// bring it up.
		titleLabel.setMenu(menu);
		statusLabel.setMenu(menu);
		setTitle(getDefaultTitle());
	}

	/**
	 * Shows the message, or with null the placeholder text, instead of results.
	 */
	void showMessage(final String text) {
		message = text;
		showEmpty(host.getConnection());
		// As after the first placeholder: a message is not out of date.
		setCollapsed(true);
	}

	@Override
	protected String getPlaceholderText() {
		if (message != null) {
			return message;
		}
		return stage == null ? "Run the pipeline to see its output."
				: "Run the pipeline up to this stage to see the stage's output.";
	}

	@Override
	protected PipelineStage getStage() {
		return stage;
	}

	static void fillMenu(final Menu menu, final PipelineController host, final PipelineStage stage) {
		if (stage == null) {
			final MenuItem rerun = new MenuItem(menu, SWT.PUSH);
			rerun.setText("Run Pipeline");
			rerun.addSelectionListener(new RerunSelectionListener(host));
		} else {
			// The label shows the 1-based number while runStage takes the 0-based index, so "Run
			// to Stage 3" runs index 2.
			PipelineView.addItem(menu, "Run to Stage " + stage.stageNumber, true,
					() -> host.runStage(stage.getIndex()));
		}
		// Stop is enabled only if the host was running when the menu was shown, since the items
		// are rebuilt only at each showing.
		PipelineView.addItem(menu, "Stop", host.isRunning(), host::stop);
	}
}

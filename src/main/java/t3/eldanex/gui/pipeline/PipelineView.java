/*
 * Shows the host's stages as a scrolling column of stage rows above an Add Stage button, and keeps
 * the rows' select buttons in step with the selected stage. Every control gets its own context
 * menu from createMenu, whose items are rebuilt from the host's stages and the selection each time
 * it shows, and whose actions call back into the host.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The stages of the pipeline, one row each, over a button that adds a stage. The context menu adds,
 * removes and moves the selected stage.
 */
class PipelineView extends Composite {
	final PipelineController host;

	/** The selected stage; null when there is none. */
	PipelineStage stage;

	final ScrolledComposite scroller;

	final Composite rows;

	PipelineView(final Composite parent, final PipelineController host) {
		super(parent, SWT.NONE);
		this.host = host;
		setLayout(new GridLayout());
		setMenu(createMenu(this));
		// The rows sit in a vertically scrolling area that fills the view, so the button stays
		// below it.
		scroller = new ScrolledComposite(this, SWT.V_SCROLL | SWT.BORDER);
		scroller.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		scroller.setExpandHorizontal(true);
		scroller.setExpandVertical(true);
		rows = new Composite(scroller, SWT.NONE);
		rows.setLayout(new GridLayout());
		rows.setMenu(createMenu(rows));
		scroller.setContent(rows);
		final Button addButton = new Button(this, SWT.PUSH);
		addButton.setText("Add Stage");
		addButton.addListener(SWT.Selection, event -> host.addStage());
	}

	/**
	 * Shows a row for each stage of the pipeline.
	 */
	void showStages() {
		// The old rows go first, each disposing its own menu, so showing the stages twice never
		// doubles the rows.
		for (final Control row : rows.getChildren()) {
			row.dispose();
		}
		for (final PipelineStage each : host.stages) {
			new StageItem(rows, this, each).setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		}
		showSelection();
		// Without this minimum height the expanding scroller would squeeze the rows into the
		// visible area instead of scrolling them.
		scroller.setMinHeight(rows.computeSize(SWT.DEFAULT, SWT.DEFAULT).y);
		rows.layout(true, true);
	}

	/**
	 * Compares by identity, so only the row of the very stage object held in stage is pressed, and
	 * a null stage releases every row; every child of rows must be a StageItem for the cast.
	 */
	void showSelection() {
		for (final Control row : rows.getChildren()) {
			((StageItem) row).selectButton.setSelection(((StageItem) row).stage == stage);
		}
	}

	/**
	 * A context menu of the control with the actions on the selected stage. A control disposes its
	 * menu, so each row has its own.
	 */
	Menu createMenu(final Control control) {
		final Menu menu = new Menu(control);
		// Runs first, so that each showing fills the menu afresh.
		menu.addListener(SWT.Show, event -> clearItems(menu));
		menu.addMenuListener(new PipelineMenuListener(this, menu));
		return menu;
	}

	static void clearItems(final Menu menu) {
		for (final MenuItem item : menu.getItems()) {
			item.dispose();
		}
	}

	static MenuItem addItem(final Menu menu, final String text, final boolean enabled, final Runnable action) {
		final MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.setEnabled(enabled);
		item.addListener(SWT.Selection, event -> action.run());
		return item;
	}

	static void fillMenu(final Menu menu, final PipelineController host, final PipelineStage stage) {
		addItem(menu, "Add Stage", true, host::addStage);
		// Removing is offered only while more than one stage exists, so the pipeline never empties
		// through this menu; moving needs a neighbour, so with three stages the one at index 2 can
		// go up but not down.
		addItem(menu, "Remove Stage", stage != null && host.stages.size() > 1, () -> host.removeStage(stage));
		addItem(menu, "Move Stage Up", stage != null && stage.getIndex() > 0, () -> host.moveStage(stage, -1));
		addItem(menu, "Move Stage Down", stage != null && stage.getIndex() < host.stages.size() - 1,
				() -> host.moveStage(stage, 1));
	}
}

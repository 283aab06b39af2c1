/*
 * Builds the editing row of one stage and writes each edit straight into that PipelineStage, then
 * tells the host through markChanged. The row and its select button share one context menu from
 * the owning view, and a right click selects the stage before that menu fills.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * The row of a stage: a button that selects it, whether it is enabled, its operator, a button that
 * runs the pipeline up to it, and its body.
 */
class StageItem extends Composite {
	static final String[] OPERATORS = { "$addFields", "$bucket", "$count", "$facet", "$group", "$limit",
			"$lookup", "$match", "$merge", "$out", "$project", "$replaceRoot", "$sample", "$set", "$skip",
			"$sort", "$sortByCount", "$unset", "$unwind" };

	final PipelineView owner;

	final PipelineStage stage;

	final Button selectButton;

	final Button enabledButton;

	final Combo operatorCombo;

	final Text bodyText;

	StageItem(final Composite parent, final PipelineView owner, final PipelineStage stage) {
		super(parent, SWT.BORDER);
		this.owner = owner;
		this.stage = stage;
		// Four columns: select button, enabled check, operator combo and run button; the body
		// below spans all four.
		setLayout(new GridLayout(4, false));
		selectButton = new Button(this, SWT.TOGGLE);
		selectButton.setText("Stage " + stage.stageNumber);
		setMenu(owner.createMenu(this));
		selectButton.setMenu(getMenu());
		// The context menu works on the selected stage, so a right click selects the stage first.
		addListener(SWT.MenuDetect, event -> owner.host.selectStage(stage.getIndex()));
		// The button receives its own menu-detect events, so both the row and the button need this
		// listener.
		selectButton.addListener(SWT.MenuDetect, event -> owner.host.selectStage(stage.getIndex()));
		selectButton.addSelectionListener(new StageSelectionListener(owner.host, stage));
		enabledButton = new Button(this, SWT.CHECK);
		enabledButton.setText("Enabled");
		enabledButton.setSelection(stage.enabled);
		enabledButton.addListener(SWT.Selection, event -> {
			stage.enabled = enabledButton.getSelection();
			owner.host.markChanged(stage);
		});
		operatorCombo = new Combo(this, SWT.DROP_DOWN);
		operatorCombo.setItems(OPERATORS);
		operatorCombo.setText(stage.operator);
		operatorCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		operatorCombo.addListener(SWT.Modify, event -> {
			// The operator is trimmed, while the body below is stored exactly as typed.
			stage.operator = operatorCombo.getText().trim();
			owner.host.markChanged(stage);
		});
		final Button runButton = new Button(this, SWT.PUSH);
		runButton.setText("Run to Here");
		runButton.addSelectionListener(new StageRunListener(this, stage));
		bodyText = new Text(this, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP);
		final GridData bodyData = new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1);
		// A fixed height of 60 pixels; a longer body scrolls inside the text.
		bodyData.heightHint = 60;
		bodyText.setLayoutData(bodyData);
		bodyText.setText(stage.body);
		bodyText.addListener(SWT.Modify, event -> {
			stage.body = bodyText.getText();
			owner.host.markChanged(stage);
		});
	}
}

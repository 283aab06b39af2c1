/*
 * Lays out a label and a Stop button side by side. The button runs the abort action that the owner
 * passed in, and setStartTime fills in the label.
 */
package t3.eldanex.gui.pipeline;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * What a results pane shows while its aggregation runs: since when, and a button that stops it.
 */
class ExecutionPane extends Composite {
	final Label startLabel;

	final Button stopButton;

	ExecutionPane(final ResultsPane parent, final Runnable onAbort) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout(2, false));
		startLabel = new Label(this, SWT.NONE);
		stopButton = new Button(this, SWT.PUSH);
		stopButton.setText("Stop");
		stopButton.addListener(SWT.Selection, event -> onAbort.run());
	}

	void setStartTime(final LocalDateTime start) {
		startLabel.setText("Running since " + start.format(DateTimeFormatter.ofPattern("HH:mm:ss")) + "...");
		// layout is needed because the label's text grew; without it the label keeps its earlier
		// size and may cut the text short.
		layout();
	}
}

/*
 * Shows one wrapping line of text that a results pane sets when it has no results to show.
 */
package t3.eldanex.gui.pipeline;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * What a results pane shows when it has no results: what to do, or why the last run failed.
 */
class PlaceholderPane extends Composite {
	final Label messageLabel;

	PlaceholderPane(final ResultsPane parent, final Runnable onAbort) {
		super(parent, SWT.NONE);
		setLayout(new GridLayout());
		messageLabel = new Label(this, SWT.WRAP);
		// Filling the width gives the wrapping label a width to break its text at.
		messageLabel.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
	}

	void setMessage(final String message) {
		messageLabel.setText(message);
	}
}

/*
 * Puts Run, Stop and Save as Task buttons in a row under a job editor. Stop and Save call the
 * editor through the runner field, and Run goes through RunTaskSelectionAdapter.
 */
package app.task.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Run, Stop and Save as Task buttons under a job's editor.
 */
class TaskRunnerPanel extends Composite {

    final JobEditor runner;

    TaskRunnerPanel(final Composite parent, final JobEditor runner) {
        super(parent, SWT.NONE);
        this.runner = runner;
        setLayout(new RowLayout());
        JobEditor.button(this, "&Run").addSelectionListener(new RunTaskSelectionAdapter(this, "all"));
        JobEditor.button(this, "S&top").addSelectionListener(new StopTaskSelectionAdapter(this));
        JobEditor.button(this, "&Save as Task").addListener(SWT.Selection, event -> runner.save());
    }
}

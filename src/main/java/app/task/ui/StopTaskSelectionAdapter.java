/*
 * Stops the job editor behind a runner panel; the editor's stop does nothing unless a run was
 * started from it.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Stops the owner's runner when the widget is selected.
 */
class StopTaskSelectionAdapter
    extends SelectionAdapter
{
    final TaskRunnerPanel owner;

    StopTaskSelectionAdapter(TaskRunnerPanel owner)
    {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent ev)
    {
        owner.runner.stop();
    }
}

/*
 * Handles a button press for a task runner panel: logs a run-units analytics event with the
 * runner's task type and the units name given at construction, then starts the owner's runner.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.analytics.Analytics;

class RunTaskSelectionAdapter
    extends SelectionAdapter
{
    final String unitsName;
    final TaskRunnerPanel owner;

    RunTaskSelectionAdapter(TaskRunnerPanel owner, String unitsName)
    {
        this.owner = owner;
        this.unitsName = unitsName;
    }

    @Override
    public void widgetSelected(SelectionEvent ev)
    {
        Analytics.INSTANCE.logRunTaskUnits(owner.runner.getTaskType().getType(), unitsName, true);

        owner.runner.run();
    }
}

/*
 * Adapts any Runnable to an SWT selection listener and runs it on each widget selection.
 */
package app.task.ui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RunnableSelectionAdapter
    extends SelectionAdapter
{
    final Runnable action;

    RunnableSelectionAdapter(Runnable action)
    {
        this.action = action;
    }

    @Override
    public void widgetSelected(SelectionEvent ev)
    {
        action.run();
    }
}

/*
 * Supplies the task tree's status column. It gives no text, so only the icon shows, and its
 * tooltip is the task's validation errors, one per line.
 */
package app.task;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The status column where the status icon is painted: it shows no text of its own, and the tooltip
 * tells why a task cannot run.
 */
class StatusLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(final Object element) {
        return null;
    }

    @Override
    public String getToolTipText(final Object element) {
        final var errors = ((BaseTask) element).getValidationErrors();
        // Returns null rather than an empty string when there are no errors, so no tooltip
        // appears.
        return errors.isEmpty() ? null : String.join("\n", errors);
    }
}

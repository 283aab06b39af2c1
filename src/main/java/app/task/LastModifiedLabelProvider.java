/*
 * Labels the last-modified column. A task with no time gets an empty cell; otherwise the time is
 * shown in the system default zone as year-month-day and 24-hour hours and minutes, with seconds
 * dropped.
 */
package app.task;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * The last-modified column, in local time.
 */
class LastModifiedLabelProvider extends ColumnLabelProvider {

    private static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    @Override
    public String getText(final Object element) {
        final var time = ((BaseTask) element).getLastModified();
        return time == null ? "" : FORMAT.format(time.atZone(ZoneId.systemDefault()));
    }
}

/*
 * Labels the schedule column of the task tree. The text names the frequency and description, and a
 * warning icon with a tooltip marks scheduled tasks when the licence lacks task scheduling.
 */
package app.task;

import java.util.function.Function;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Image;

import t3.utils.Edition;
import t3.utils.Feature;
import t3.utils.Licensing;
import t3.utils.PluralUtils;

class ScheduleLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        final BaseTask task = (BaseTask) element;

        final Schedule schedule = task.getSchedule();
        // Gives "<frequency> <description>" with the first letter capitalised, or "" when the task
        // has no schedule.
        final String label = schedule != null ? String.format("%s %s", schedule.getFrequency(),
            schedule.getDescription()) : "";
        // An hourly schedule with expression "0,30" gives, for example, "Hourly at minutes 0,30
        // from 08:00 to 18:00".
        return StringUtils.capitalize(label);
    }

    @Override
    public Image getImage(Object element) {
        BaseTask task = (BaseTask) element;

        // The warning icon appears only for scheduled tasks when the edition lacks
        // TASK_SCHEDULING.
        if (task.getSchedule() == null) {
            return null;
        } else if (!Licensing.hasFeature(Feature.TASK_SCHEDULING)) {
            // The icon is the shared static warningIcon of TaskTreePanel.
            return TaskTreePanel.warningIcon;
        }

        return null;
    }

    @Override
    public String getToolTipText(Object element) {
        BaseTask task = (BaseTask) element;

        // Uses the same condition as getImage, so the tooltip explains exactly the tasks that show
        // the warning icon.
        if (task.getSchedule() == null) {
            return null;
        } else if (!Licensing.hasFeature(Feature.TASK_SCHEDULING)) {
            // The message lists the enabling editions joined by PluralUtils, each given by its
            // full display string, and says that manual runs still work.
            return Feature.TASK_SCHEDULING.getFeature() + " is only available in " + PluralUtils.join(
                Feature.TASK_SCHEDULING.getEnablingEditions(),
                (Function<Edition, String>) Edition::getFullAppDisplayString) +
                ".\n\nThe task will no longer run on the saved schedule. However, the task can " +
                "still be executed manually.";
        }

        return null;
    }
}

/*
 * Stores the id as widget data under KEY; getData(KEY) reads it back, and another call replaces
 * it.
 */
package t3.utils.widgetid;

import org.eclipse.swt.widgets.Widget;

/**
 * Gives widgets their ids, kept as widget data under KEY.
 */
public class WidgetIds {

    public static final String KEY = "widgetId";

    public static void setId(final Widget widget, final WidgetId id) {
        widget.setData(KEY, id);
    }
}

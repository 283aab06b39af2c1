/*
 * Opens a tab, titled by the collection and with database.collection as its tooltip, that holds an
 * AggregationEditorPanel for that collection.
 */
package app.eldanex.gui;

import t3.eldanex.gui.aggregation.editor.AggregationEditorPanel;
import t3.utils.resources.Tab;
import t3.utils.resources.TabContext;

/**
 * A tab with the aggregation editor on a collection.
 */
class AggregationTab extends Tab {

    final AggregationEditorPanel panel;

    AggregationTab(final TabContext context) {
        super(context, "Aggregation: " + context.getCollection());
        item.setToolTipText(context.getDatabase() + "." + context.getCollection());
        panel = new AggregationEditorPanel(context.getFolder(), context.getConnection(), context.getDatabase(),
            context.getCollection());
        show(panel);
    }

    @Override
    public Object getComponent(final Class<?> type) {
        // Hands out the panel's documents view only when it is an instance of the requested type;
        // any other type gets null.
        final Object view = panel.getDocumentsView();
        return type.isInstance(view) ? view : null;
    }
}

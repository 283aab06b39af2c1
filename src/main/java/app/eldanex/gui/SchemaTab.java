/*
 * Shows in a two-column tree each field of a collection's inferred schema, with its types. The
 * provider loads the schema as a document node tree, which add turns into tree items level by
 * level. The fields of embedded documents go under their parent's item, and every item is
 * expanded.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;

import app.utils.document.DocumentNode;
import t3.utils.completion.MongoSchemaProvider;
import t3.utils.resources.Tab;
import t3.utils.resources.TabContext;

/**
 * A tab with the schema of a collection, as its schema provider infers it from the newest
 * documents: each field, the fields of embedded documents under theirs, with its types.
 */
class SchemaTab extends Tab {

    final Tree tree;

    SchemaTab(final TabContext context) {
        super(context, "Schema: " + context.getCollection());
        // The tooltip gives the full name, database then collection, such as "db.users".
        item.setToolTipText(context.getDatabase() + "." + context.getCollection());
        tree = new Tree(context.getFolder(), SWT.BORDER | SWT.FULL_SELECTION);
        tree.setHeaderVisible(true);
        for (final String title : new String[] {"Field", "Types"}) {
            final TreeColumn column = new TreeColumn(tree, SWT.NONE);
            column.setText(title);
            column.setWidth(250);
        }
        // The schema is loaded in the constructor on the UI thread, so the tab appears only once
        // it is read.
        add(tree, new MongoSchemaProvider(context.getConnection(), context.getDatabase())
            .loadDocument(context.getDatabase(), context.getCollection()));
        show(tree);
    }

    /**
     * Parent is the Tree for top-level fields and a TreeItem below them, so one method covers
     * every level.
     */
    private static void add(final Widget parent, final DocumentNode node) {
        for (final Object child : node.getChildren()) {
            // Every child is cast to DocumentNode, so a child of any other type throws
            // ClassCastException.
            final DocumentNode field = (DocumentNode) child;
            final TreeItem item = parent instanceof Tree tree ? new TreeItem(tree, SWT.NONE) : new TreeItem((TreeItem) parent, SWT.NONE);
            // The column texts are the field's name and its label, in the Field and Types columns.
            item.setText(new String[] {field.getName(), field.getLabel()});
            add(item, field);
            // Items are expanded after their children are added, so there is something to expand.
            item.setExpanded(true);
        }
    }

    /**
     * The tab offers no component of any type to callers.
     */
    @Override
    public Object getComponent(final Class<?> type) {
        return null;
    }
}

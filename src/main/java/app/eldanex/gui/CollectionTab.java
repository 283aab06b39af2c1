/*
 * Shows a collection's documents, filtered by a JSON query typed above them. The constructor lays
 * out the query row and a SplitPanel, points the panel's documents view at the collection, and
 * runs find once so the tab opens with results. Enter in the query field and the Find button both
 * run find again. getComponent lets other parts reach the documents view.
 */
package app.eldanex.gui;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.resources.Tab;
import t3.utils.resources.TabContext;

/**
 * A collection's tab: a query, as a JSON filter, over the documents that match it.
 */
class CollectionTab extends Tab {

    /**
     * Passed to SplitPanel as its setting key.
     */
    static final String WEIGHTS_SETTING = "collectionTab.weights";

    final CollectionTabDefinition definition;
    final Text queryText;
    final SplitPanel splitPanel;

    CollectionTab(final CollectionTabDefinition definition, final TabContext context) {
        super(context, context.getCollection());
        this.definition = definition;
        item.setToolTipText(context.getDatabase() + "." + context.getCollection());
        final Composite body = new Composite(context.getFolder(), SWT.NONE);
        // Three columns: label, query field and Find button. The split panel below spans all
        // three.
        body.setLayout(new GridLayout(3, false));
        new Label(body, SWT.NONE).setText("Query:");
        queryText = new Text(body, SWT.BORDER);
        // The empty filter matches every document, so the first find lists the whole collection.
        queryText.setText("{}");
        queryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        queryText.addListener(SWT.DefaultSelection, event -> find());
        final Button findButton = new Button(body, SWT.PUSH);
        findButton.setText("&Find");
        findButton.addListener(SWT.Selection, event -> find());
        splitPanel = new SplitPanel(body, WEIGHTS_SETTING);
        splitPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 3, 1));
        // The collection must be set before the find at the end of the constructor runs.
        splitPanel.documentsView.setCollection(context.getConnection().getConnection().getClient()
            .getDatabase(context.getDatabase()), context.getCollection());
        splitPanel.documentsView.addControlListener(new ControlVisibilityListener(this));
        show(body);
        find();
    }

    /**
     * Shows the documents of the query; a query that is no JSON document, or that the server
     * refuses, gives an error message.
     */
    void find() {
        try {
            // Document.parse throws on text that is not a JSON document, such as "{a:". The catch
            // covers that and any runtime error of the find itself, so a bad query only shows a
            // message and the tab stays open.
            splitPanel.documentsView.find(Document.parse(queryText.getText()));
        } catch (RuntimeException e) {
            MessageDialogs.showError(queryText.getShell(), "Query", "Cannot run the query.", e);
        }
    }

    @Override
    public Object getComponent(final Class<?> type) {
        return type.isInstance(splitPanel.documentsView) ? splitPanel.documentsView : null;
    }
}

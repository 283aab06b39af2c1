/*
 * Wraps a PipelineController as an SWT composite: the controller lays out its toolbar, stages view
 * and outputs inside this panel, and every public method forwards to it, so the panel keeps no
 * state beyond that controller.
 */
package t3.eldanex.gui.aggregation.editor;

import java.util.List;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.pipeline.PipelineController;
import t3.utils.ScopeOption;
import t3.utils.connman.ConnectionHandle;
import t3.utils.docsview.DocumentsView;

/**
 * The aggregation editor on a collection: the stages of a pipeline, a toolbar that runs it, and the
 * output of the pipeline and of the selected stage. A tab or a dialog holds it.
 */
public class AggregationEditorPanel extends Composite {

    private final PipelineController controller;

    public AggregationEditorPanel(final Composite parent, final ConnectionHandle connection, final String databaseName,
                                  final String collectionName) {
        super(parent, SWT.NONE);
        // The controller sets this composite's layout to a GridLayout and opens with the stages
        // saved for this database and collection, else with a single empty $match.
        controller = new PipelineController(this, connection, databaseName, collectionName);
    }

    /**
     * The enabled stages; a stage that is not valid gives an IllegalArgumentException that says
     * why.
     */
    public List<Document> getPipeline() {
        return controller.getPipeline();
    }

    /**
     * Shows the stages, each a document of one operator, in place of those shown.
     */
    public void setPipeline(final List<Document> pipeline) {
        // An empty list shows one empty $match stage, and the first key of each document is taken
        // as its operator.
        controller.setPipeline(pipeline);
    }

    /**
     * Shows the stages, each an operator (title) and its value (scope), enabled or not.
     */
    public void setStages(final List<ScopeOption> stages) {
        controller.setPipelineStages(stages);
    }

    /**
     * The documents view of the output in use; null when no output shows results.
     */
    public DocumentsView getDocumentsView() {
        return controller.getDocumentsView();
    }
}

package t3.utils.export.fieldmapping;

import com.mongodb.AggregationOptions;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.aggregation.editor.AggregationEditorPanel;
import t3.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.swt.CompletionNode;
import t3.utils.tasks.bson.BsonArchiveImportTask;

/**
 * Dialog for editing the aggregation pipeline of an export. Read the outcome through getResult
 * once the dialog has closed.
 */
public class AggregationEditorDialog extends BaseDialog
{

    private ConnectionHandle connection;
    private String databaseName;
    private String collectionName;
    private List pipelineStages;
    private AggregationOptions options;
    private AggregationEditorPanel editorPanel;

    public AggregationEditorDialog(Shell parentShell, ConnectionHandle connection, String databaseName, String collectionName, List pipelineStages, AggregationOptions options)
    {
        super(parentShell);
        setDialogTitle("Aggregation editor");
        this.connection = connection;
        this.databaseName = databaseName;
        this.collectionName = collectionName;
        this.pipelineStages = pipelineStages;
        this.options = options;
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        Composite area = (Composite) super.createDialogArea(parent);

        editorPanel = new AggregationEditorPanel(null, area, SWT.NONE, false, connection, databaseName, collectionName, false);

        // The toolbar and status bar are hidden, so the dialog's own buttons drive saving.
        editorPanel.setToolbarVisible(false);
        editorPanel.setStatusBarVisible(false);

        // The size hint and the minimum size are both 1050x640, so the editor keeps at least that
        // size.
        editorPanel.setLayoutData(CompletionNode.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).hint(1050, 640).minSize(1050, 640).create());

        editorPanel.loadQuery("Export", BsonArchiveImportTask.create(databaseName, collectionName, pipelineStages, options));
        editorPanel.initialize();

        return parent;
    }

    @Override
    protected void okPressed()
    {
        // If saveChanges returns false, the dialog stays open and the user can correct the input.
        if (editorPanel.saveChanges()) {
            close();
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
        createButton(parent, IDialogConstants.OK_ID, "Save changes", true);
    }

    public BsonArchiveImportTask getResult()
    {
        // When the panel has no edited query, the original query is returned, so a dialog closed
        // without edits still yields the starting pipeline.
        return (editorPanel.getEditedQuery() != null) ? editorPanel.getEditedQuery() : editorPanel.getOriginalQuery();
    }

}

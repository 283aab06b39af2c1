/*
 * Dialog that hosts an aggregation pipeline editor for one named database collection and hands
 * back the edited stages. The constructor only stores its inputs. createDialogArea builds the
 * editor panel over the given connection and loads the given stages into it. Saving reads the
 * pipeline back from the panel, and getResult returns that pipeline, or the stages passed in when
 * nothing was saved.
 */
package t3.utils.export.fieldmapping;

import com.mongodb.AggregationOptions;

import java.util.List;

import org.bson.Document;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.aggregation.editor.AggregationEditorPanel;
import t3.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;

public class AggregationEditorDialog extends BaseDialog
{

    private ConnectionHandle connection;
    private String databaseName;
    private String collectionName;
    private List pipelineStages;
    private AggregationOptions options;
    private AggregationEditorPanel editorPanel;
    /**
     * Stays null until a save succeeds, and getResult relies on that null to fall back to the
     * input stages.
     */
    private List<Document> result;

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

        editorPanel = new AggregationEditorPanel(area, connection, databaseName, collectionName);

        // The size hint and the minimum size of 1050 by 640 keep the editor from opening at, or
        // shrinking to, anything smaller.
        editorPanel.setLayoutData(GridDataFactory.fillDefaults().grab(true, true).align(SWT.FILL, SWT.FILL).hint(1050, 640).minSize(1050, 640).create());

        editorPanel.setPipeline(pipelineStages);

        return area;
    }

    @Override
    protected void okPressed()
    {
        // A stage that is not valid keeps the dialog open, so the user can correct it.
        try {
            // Assigned only when getPipeline returns, so a rejected pipeline never replaces the
            // result and close is skipped.
            result = editorPanel.getPipeline();
            close();
        } catch (IllegalArgumentException e) {
            MessageDialogs.showError(getShell(), "Aggregation editor", e.getMessage());
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
        // Passing true makes Save the shell's default button, so pressing Enter goes through
        // okPressed.
        createButton(parent, IDialogConstants.OK_ID, "Save changes", true);
    }

    public List<Document> getResult()
    {
        // When the dialog was not closed by saving, the original pipeline is returned.
        return (result != null) ? result : pipelineStages;
    }

}

/*
 * Builds a tab with a script editor above a read-only output pane, and a toolbar of three actions.
 * While the user types, the schema provider proposes names; the chosen proposal replaces the typed
 * range through insert. Run hands the script text and the connection's URI to the shell on a
 * worker thread and posts the result back to the UI thread. Open Aggregation parses the script and
 * opens the call it finds in a new aggregation tab. Save as Task asks for an output file and wraps
 * the script in a one-unit job for the task manager.
 */
package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposal;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.IContentProposal;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.task.IntelliShellScriptTask;
import app.task.TaskManager;
import app.task.ui.TaskType;
import t3.eldanex.gui.pipeline.AggregateScript;
import t3.eldanex.gui.unitmodel.ScriptJob;
import t3.eldanex.gui.unitmodel.ScriptJobEditor;
import t3.utils.WorkerThread;
import t3.utils.completion.CompletionItem;
import t3.utils.completion.MongoSchemaProvider;
import t3.utils.connman.ConnectionHandle;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.resources.Tab;
import t3.utils.resources.TabContext;
import t3.utils.shell.MongoShell;
import t3.utils.swt.ToolBarFactory;

/**
 * The IntelliShell tab on a database of a connected server: a script editor that completes the
 * names of collections and fields (Ctrl+Space, or after ".", "{" and ","), and the output of the
 * MongoDB shell that runs the script. The aggregate call at the caret opens in the aggregation
 * editor, and the script can be saved as a task.
 */
class IntelliShellTab extends Tab {

    /**
     * The connection, database, editors and Run item are set once in the constructor and shared by
     * all actions; run also disables and re-enables runItem.
     */
    final ConnectionHandle connection;
    final String database;
    final Text script;
    final Text output;
    final ToolItem runItem;

    IntelliShellTab(final TabContext context) {
        super(context, "IntelliShell: " + context.getDatabase());
        connection = context.getConnection();
        database = context.getDatabase();
        // The tooltip names the server and then the database, such as "name > db", so tabs on
        // databases of the same name on different servers can be told apart.
        item.setToolTipText(connection.getConnection().getInfo().getDisplayName() + " > " + database);
        final Composite panel = new Composite(context.getFolder(), SWT.NONE);
        panel.setLayout(new GridLayout());
        final ToolBar toolBar = ToolBarFactory.DEFAULT.create(panel);
        runItem = tool(toolBar, "Run", this::run);
        tool(toolBar, "Open Aggregation", this::openAggregation);
        tool(toolBar, "Save as Task...", this::saveAsTask);
        final SashForm sash = new SashForm(panel, SWT.VERTICAL);
        sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        // The script and output panes are the sash's two children in this order, so the script is
        // on top.
        script = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        output = new Text(sash, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.READ_ONLY);
        script.setFont(JFaceResources.getTextFont());
        output.setFont(JFaceResources.getTextFont());
        // Weights are relative: 3 and 2 give the script three fifths of the height and the output
        // two fifths.
        sash.setWeights(3, 2);
        final MongoSchemaProvider names = new MongoSchemaProvider(connection, database);
        // Proposals are computed each time from the whole text and the caret position; Ctrl+Space
        // opens them, and so does typing ".", "{" or ",".
        final ContentProposalAdapter completion = new ContentProposalAdapter(script, new TextContentAdapter(),
            (contents, position) -> proposals(names.complete(contents, position)), KeyStroke.getInstance(SWT.CTRL, ' '),
            new char[] {'.', '{', ','});
        // PROPOSAL_IGNORE keeps the adapter from changing the text itself, so the listener below
        // is the only code that inserts, and it can replace the item's whole range.
        completion.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_IGNORE);
        completion.addContentProposalListener(proposal -> insert(((Proposal) proposal).item));
        show(panel);
        script.setFocus();
    }

    /**
     * Every toolbar button is a push item whose selection just runs the action, so the actions
     * take no event.
     */
    private static ToolItem tool(final ToolBar toolBar, final String text, final Runnable action) {
        final ToolItem item = new ToolItem(toolBar, SWT.PUSH);
        item.setText(text);
        item.addListener(SWT.Selection, event -> action.run());
        return item;
    }

    /**
     * A proposal of a completion item.
     */
    static final class Proposal extends ContentProposal {
        final CompletionItem item;

        Proposal(final CompletionItem item) {
            super(item.getName(), item.getName(), item.getType() + ": " + item.getDescription());
            this.item = item;
        }
    }

    /**
     * An empty item list gives an empty array, so no proposals are shown.
     */
    private static IContentProposal[] proposals(final List<CompletionItem> items) {
        return items.stream().map(Proposal::new).toArray(IContentProposal[]::new);
    }

    /**
     * Puts the item in place of the text typed for it.
     */
    void insert(final CompletionItem item) {
        // Selecting the start to end range first makes insert replace what was typed rather than
        // add to it. For example, with "db.us" typed and an item spanning "us", that range becomes
        // prefix, name and suffix.
        script.setSelection(item.getStart(), item.getEnd());
        script.insert(item.getPrefix() + item.getName() + item.getSuffix());
    }

    /**
     * Runs the script in the background and shows what the shell wrote, or its error.
     */
    void run() {
        // The text and URI are read here on the UI thread, because the worker thread must not
        // touch widgets.
        final String text = script.getText();
        final String uri = connection.getConnection().getInfo().getUri();
        // Run stays disabled until the result is shown, so one tab never has two runs at once.
        runItem.setEnabled(false);
        output.setText("Running...");
        new WorkerThread(() -> {
            String shown;
            try {
                shown = MongoShell.run(uri, database, text);
            } catch (Exception e) {
                shown = "Error:\n" + e.getMessage();
            }
            final String result = shown;
            // The update goes back to the UI thread; the tab may have been closed meanwhile, so a
            // disposed output is left alone, and the button then stays as it was.
            output.getDisplay().asyncExec(() -> {
                if (!output.isDisposed()) {
                    output.setText(result);
                    runItem.setEnabled(true);
                }
            });
        }, "IntelliShell").start();
    }

    /**
     * Opens the aggregate call at the caret, or else the first, in the aggregation editor; the
     * calls that cannot be read are told.
     */
    void openAggregation() {
        // The caret picks the call; per the method's contract, a null call means the script has
        // none on a collection.
        final AggregateScript calls = new AggregateScript(script.getText());
        final AggregateScript.AggregateCall call = calls.callAt(script.getCaretPosition());
        // A warning appears when no call was found or some calls could not be read: it gives the
        // parse errors if there are any, else says there is no call.
        if (call == null || !calls.getErrors().isEmpty()) {
            MessageDialogs.showWarning(script.getShell(), "Open Aggregation", calls.getErrors().isEmpty()
                ? "The script has no aggregate call on a collection." : calls.getErrors().stream()
                .map(Exception::getMessage).collect(Collectors.joining("\n")));
        }
        // A call found despite errors still opens after the warning. The new tab is on the same
        // connection and database, for the call's collection, and gets the call's stages.
        if (call != null) {
            new AggregationTab(new TabContext(item.getParent(), connection, database, call.collection())).panel
                .setStages(call.stages());
        }
    }

    /**
     * A job of one unit: the script on this database, its output written to the file.
     */
    ScriptJob createJob(final String file) {
        // List.of is unmodifiable, so the unit is copied into an ArrayList, giving the job a list
        // it may change.
        return ScriptJobEditor.job(new ArrayList<>(List.of(ScriptJobEditor.unit(connection.getConnection().getInfo().getId(),
            database, script.getText(), file))));
    }

    /**
     * Saves the script as a task, with the output file, the name and the folder the user gives.
     */
    void saveAsTask() {
        // The dialog suggests the database name with ".txt", such as "sales.txt".
        final FileDialog dialog = new FileDialog(script.getShell(), SWT.SAVE);
        dialog.setText("Output File of the Task");
        dialog.setFileName(database + ".txt");
        final String file = dialog.open();
        // A null file means the dialog was cancelled, and nothing is saved.
        if (file != null) {
            final ScriptJob job = createJob(file);
            // The job is built before the task dialog, so the task holds the script as it was when
            // the file was chosen. Success does nothing further, and a failure is shown as an
            // error.
            TaskManager.getInstance().createTask(script.getShell(), (name, supported) -> IntelliShellScriptTask.create((String) name, job),
                TaskType.INTELLISHELL_SCRIPT, TaskType.INTELLISHELL_SCRIPT.canBeUsedWithCurrentLicense(false), null, task -> { },
                error -> MessageDialogs.showError(script.getShell(), "Save as Task", "The task was not saved.", (Throwable) error));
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

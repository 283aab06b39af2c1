/*
 * Builds and maintains the incremental execution section of an export unit's settings. An outer
 * stack shows either the configure area or a licensing notice, depending on whether the
 * incremental feature is licensed. The configure area holds a status stack above a configure
 * toolbar button. The status view is chosen from the config and the resume point store. It is
 * refreshed asynchronously on store notifications for the current unit id, on unit id changes and
 * on visibility changes. Callers learn of relayouts through onLayout and of later refreshes
 * through onInitialized.
 */
package t3.utils.export.fieldmapping.options;

import com.google.common.base.Strings;

import java.util.UUID;
import java.util.function.Supplier;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.Contacts;
import t3.utils.Edition;
import t3.utils.Feature;
import t3.utils.LicenseManager;
import t3.utils.actions.ActionContext;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.jobs.export.incremental.IncrementalExecutionConfig;
import t3.utils.jobs.export.incremental.ResumePoint;
import t3.utils.jobs.export.incremental.ResumePointStore;
import t3.utils.jobs.export.incremental.UnitIdChangeListener;
import t3.utils.swt.SwtUtils;
import t3.utils.swt.ToolBarFactory;

public class IncrementalPanel
{

    private Composite rootComposite;
    private Composite linkComposite;

    private Composite stackComposite;
    private StackLayout stackLayout;

    private Composite statusComposite;
    private Label previousRunLabel;

    /**
     * Package-visible, unlike the other callbacks; this class only stores it.
     */
    Runnable onUpdate;
    /**
     * Run after each relayout in updateVisibility and in refreshStatus.
     */
    private Runnable onLayout;
    /**
     * Run at the end of each asynchronous refresh that was requested after construction finished
     * and outside an action context.
     */
    private Runnable onInitialized;

    private Composite configureComposite;
    final IncrementalExecutionConfig config;
    Supplier valueSupplier;

    /**
     * False while buildUi runs, so the refresh queued during construction skips onInitialized.
     */
    private boolean initialized = false;

    private StackLayout statusLayout;
    private Label disabledLabel;
    private Label unconfiguredLabel;
    private Composite failedComposite;
    /**
     * Only decides whether the root spans two parent grid columns; feature availability is checked
     * separately through the license manager.
     */
    private boolean incrementalAllowed;

    public IncrementalPanel(Composite parent, IncrementalExecutionConfig config, Runnable onUpdate, boolean showStatus, boolean incrementalAllowed,
            Runnable onLayout, Runnable onInitialized, Supplier valueSupplier)
    {
        this.config = config;
        this.onUpdate = onUpdate;
        this.onLayout = onLayout;
        this.onInitialized = onInitialized;

        this.valueSupplier = valueSupplier;
        this.incrementalAllowed = incrementalAllowed;

        buildUi(parent, showStatus);
    }

    /**
     * Widgets are created in a fixed order: heading and help text first, then the outer stack with
     * the configure composite (status panel before toolbar) and the link composite.
     * updateVisibility runs only after these exist, since it uses the stack children and the
     * status composite.
     */
    private void buildUi(Composite parent, boolean showStatus)
    {
        rootComposite = new Composite(parent, SWT.NONE);
        rootComposite.setLayout(GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).spacing(5, 8).numColumns(2).equalWidth(false).create());
        rootComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).create());

        if (incrementalAllowed) {
            SwtUtils.applySpan(rootComposite, new Point(2, 1));
        }

        Label explainLabel = new Label(rootComposite, SWT.NONE);
        // The heading gets an edition suffix only under an enterprise licence.
        explainLabel.setText("Incremental execution options" + (LicenseManager.getInstance().isEnterprise() ? " - DataPilot " + Edition.ENTERPRISE.displayString() : ""));
        explainLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        Label textLabel = SwtUtils.createHelpLabel(rootComposite,
                "Every time you export this export unit, DataPilot will remember the value the last document to be exported had for the chosen field.\n"
                        + "On subsequent exports, DataPilot will resume from the document with the next greater value instead of exporting all documents.\n\n"
                        + "You can hide this by clicking on the 'General export settings' button and selecting 'Hide Incremental Execution'");

        textLabel.setLayoutData(GridDataFactory.fillDefaults().align(SWT.LEFT, SWT.CENTER).create());

        stackComposite = new Composite(rootComposite, SWT.NONE);
        stackLayout = new StackLayout();
        stackComposite.setLayout(stackLayout);
        stackComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).span(2, 1).create());

        configureComposite = new Composite(stackComposite, SWT.NONE);
        configureComposite.setLayout(GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(2).create());
        configureComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).create());

        buildStatusPanel(configureComposite);

        ToolBar configBar = (ToolBar) ToolBarFactory.DEFAULT.create(configureComposite);
        ToolItem configItem = new ToolItem(configBar, SWT.PUSH);
        configItem.setImage(IconLoader.load(IconName.IncrementalExecution));
        configItem.setText("Configure incremental execution");
        configItem.addSelectionListener(new ConfigureIncrementalListener(this, parent));

        linkComposite = new Composite(stackComposite, SWT.NONE);
        linkComposite.setLayout(GridLayoutFactory.fillDefaults().margins(0, 0).create());
        linkComposite.setLayoutData(GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.FILL).create());

        Link link = new Link(linkComposite, SWT.WRAP);
        link.setText("Incremental execution is an Ultimate-only feature. To learn more about our Ultimate license, get in touch with our Sales team at " + Contacts.SALES.getEmail() + ".");

        SwtUtils.enableLinks(link);
        link.setLayoutData(GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).create());

        updateVisibility();

        // When the config switches unit id, the store subscription moves to the new id and the
        // status is recomputed for it.
        UnitIdChangeListener idListener = (oldUnitId, newUnitId) -> {
            unsubscribe(oldUnitId);
            subscribe(newUnitId);
            refreshStatus();
        };

        config.addUnitIdListener(idListener);

        // Removes the id listener on dispose, so later unit id changes no longer reach this panel.
        rootComposite.addDisposeListener(de -> {
            config.removeUnitIdListener(idListener);
        });

        initialized = true;
    }

    /**
     * Stacks the four status views in one composite spanning both columns, subscribes to resume
     * point changes and queues a first refresh. The composite is given GridData because
     * updateVisibility casts its layout data.
     */
    private void buildStatusPanel(Composite parent)
    {
        statusLayout = new StackLayout();
        statusComposite = new Composite(parent, SWT.NONE);
        statusComposite.setLayout(statusLayout);
        statusComposite.setLayoutData(GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, false).span(2, 1).create());

        disabledLabel = new Label(statusComposite, SWT.NONE);
        disabledLabel.setText("Incremental execution is disabled for this unit");

        unconfiguredLabel = new Label(statusComposite, SWT.NONE);
        unconfiguredLabel.setText("Incremental execution is enabled for this unit, but not currently configured");

        previousRunLabel = new Label(statusComposite, SWT.WRAP);
        previousRunLabel.setText("No previous incremental export executed");

        failedComposite = new Composite(statusComposite, SWT.NONE);
        failedComposite.setLayout(GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).spacing(0, 0).margins(0, 0).create());
        failedComposite.setLayoutData(GridDataFactory.fillDefaults().create());
        new Label(failedComposite, SWT.NONE).setImage(IconLoader.load(IconName.Warning));
        new Label(failedComposite, SWT.NONE)
                .setText("DataPilot failed to decrypt the resume point for this export unit. Please update the incremental execution configuration.");

        subscribe(config.getUnitId());

        rootComposite.addDisposeListener(de -> {
            // config.getUnitId() is read at dispose time, so the id unsubscribed is the current
            // one after any change the id listener handled.
            unsubscribe(config.getUnitId());
        });

        refreshStatus();
    }

    private void subscribe(UUID unitId)
    {
        // Each store notification for the unit re-runs refreshStatus, which then schedules its
        // work asynchronously.
        ResumePointStore.getInstance().subscribe(unitId, () -> {refreshStatus();});
    }

    private void unsubscribe(UUID unitId)
    {
        ResumePointStore.getInstance().unsubscribe(unitId);
    }

    public Composite getConfigureComposite()
    {
        return configureComposite;
    }

    /**
     * Without the incremental feature, the licensing link is shown and the status composite is
     * hidden and excluded from the grid, so it takes no space. With the feature, both come back.
     * Relayout runs inner stack, then root, then the caller's onLayout.
     */
    public void updateVisibility()
    {
        if (!LicenseManager.hasFeature(Feature.INCREMENTAL_EXECUTION)) {
            stackLayout.topControl = linkComposite;
            statusComposite.setVisible(false);
            ((GridData) statusComposite.getLayoutData()).exclude = true;
        } else {
            stackLayout.topControl = configureComposite;
            statusComposite.setVisible(true);
            ((GridData) statusComposite.getLayoutData()).exclude = false;
        }

        stackComposite.layout();
        rootComposite.layout();
        onLayout.run();
    }

    /**
     * Hiding also excludes the root from its parent's grid and disables incremental execution in
     * the config, and showing again does not re-enable it. The refresh that follows therefore
     * shows the disabled view.
     */
    public void setVisible(boolean visible)
    {
        rootComposite.setVisible(visible);
        ((GridData) rootComposite.getLayoutData()).exclude = !visible;
        if (!visible) {
            config.setEnabled(false);
        }
        refreshStatus();
        rootComposite.layout();
    }

    /**
     * On a later pass, chooses the status view. Disabled config shows the disabled label. Enabled
     * with no field name shows the unconfigured label. Otherwise the resume point decides: none,
     * undecrypted, or decrypted. For example, an enabled config with a field name and a decrypted
     * resume point shows that point's field name and value.
     */
    final void refreshStatus()
    {

        // Both values are captured at call time, because the queued code runs later, when they may
        // have changed.
        boolean initializedFinal = initialized;

        boolean inActionContext = ActionContext.current() != null;

        SwtUtils.asyncExec(() ->
        {

            // The panel can be disposed between queuing and running; the queued work is then
            // dropped.
            if (rootComposite.isDisposed()) {
                return;
            }

            if (config.isEnabled()) {
                if (Strings.isNullOrEmpty(config.getFieldName())) {
                    statusLayout.topControl = unconfiguredLabel;
                } else {
                    ResumePoint run = ResumePointStore.getInstance().getResumePoint(config.getUnitId());
                    if (run == null) {
                        statusLayout.topControl = previousRunLabel;
                        previousRunLabel.setText("No previous incremental export executed");
                    } else if (!run.isDecrypted()) {
                        statusLayout.topControl = failedComposite;
                    } else {
                        statusLayout.topControl = previousRunLabel;
                        previousRunLabel.setText("The current resume point is \"" + run.getFieldName() + "\" : " + run.getValue()
                                + ". DataPilot will resume the export from the document with the next greater value.");
                    }
                }
            } else {
                statusLayout.topControl = disabledLabel;
            }

            stackComposite.layout();
            // pack resizes the stack to the newly chosen view before the root relays out.
            stackComposite.pack();
            rootComposite.layout();
            onLayout.run();

            if (initializedFinal && !inActionContext) {
                onInitialized.run();
            }
        });
    }

}

/*
 * Fluent builder that collects the callbacks and settings of a task action and passes them to
 * ActionSpec. Each setter stores one value and returns the builder, so calls chain in any order
 * and a later call overwrites an earlier one. Unset predicates default to visible, enabled,
 * runnable, editable and not hidden. Confirm accepts everything, cancel does nothing, and the
 * items factory makes a new ArrayList per call. Ids, name, type, suppliers, shell, handler,
 * consumer and the run, success, error and finish callbacks stay null unless set. All functional
 * fields are raw types, so nothing checks their argument or result types.
 */
package app.task.ui;

import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.task.model.ActionStyle;

public class ActionBuilder {
    private UUID id;
    private UUID parentId;
    private String name;
    private TaskType type;
    private Supplier textSupplier;
    private Supplier iconSupplier;
    /**
     * Creates a new empty ArrayList each time it is called, so callers never share one list.
     */
    private Supplier itemsFactory = ArrayList::new;
    private Shell shell;
    private BiFunction handler;
    private Consumer consumer;
    private Runnable onRun;
    private Supplier visible = () -> true;
    /**
     * Left null unless set, unlike the predicate suppliers, which all have defaults.
     */
    private Function resultMapper = null;
    private Runnable onCancel = () -> {};
    private Supplier enabled = () -> true;
    private Supplier canRun = () -> true;
    private Supplier canEdit = () -> true;
    private Supplier hidden = () -> false;
    private ActionStyle style = null;
    /**
     * Returns true for any input, so by default no confirmation blocks the action.
     */
    private Function confirm = (Function<Boolean, Boolean>) b -> true;
    private Runnable onError;
    private Runnable onSuccess;
    private Runnable onFinish;

    public ActionBuilder() {
    }

    public ActionBuilder setId(UUID id) {
        this.id = id;
        return this;
    }

    public ActionBuilder setParentId(UUID parentId) {
        this.parentId = parentId;
        return this;
    }

    public ActionBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ActionBuilder setTextSupplier(Supplier textSupplier) {
        this.textSupplier = textSupplier;
        return this;
    }

    public ActionBuilder setType(TaskType type) {
        this.type = type;
        return this;
    }

    public ActionBuilder setIconSupplier(Supplier iconSupplier) {
        this.iconSupplier = iconSupplier;
        return this;
    }

    /**
     * One supplier serves both text and icon; a later setTextSupplier or setIconSupplier replaces
     * just that half.
     */
    public ActionBuilder setTextAndIcon(Supplier supplier) {
        setTextSupplier(supplier).setIconSupplier(supplier);
        return this;
    }

    public ActionBuilder setShell(Shell shell) {
        this.shell = shell;
        return this;
    }

    public ActionBuilder setHandler(BiFunction handler) {
        this.handler = handler;
        return this;
    }

    public ActionBuilder setConsumer(Consumer consumer) {
        this.consumer = consumer;
        return this;
    }

    public ActionBuilder setOnRun(Runnable onRun) {
        this.onRun = onRun;
        return this;
    }

    public ActionBuilder setVisible(Supplier visible) {
        this.visible = visible;
        return this;
    }

    public ActionBuilder setResultMapper(Function resultMapper) {
        this.resultMapper = resultMapper;
        return this;
    }

    public ActionBuilder setOnCancel(Runnable onCancel) {
        this.onCancel = onCancel;
        return this;
    }

    public ActionBuilder setEnabled(Supplier enabled) {
        this.enabled = enabled;
        return this;
    }

    public ActionBuilder setCanRun(Supplier canRun) {
        this.canRun = canRun;
        return this;
    }

    public ActionBuilder setHidden(Supplier hidden) {
        this.hidden = hidden;
        return this;
    }

    public ActionBuilder setItemsFactory(Supplier itemsFactory) {
        this.itemsFactory = itemsFactory;
        return this;
    }

    public ActionBuilder setCanEdit(Supplier canEdit) {
        this.canEdit = canEdit;
        return this;
    }

    public ActionBuilder setStyle(ActionStyle style) {
        this.style = style;
        return this;
    }

    public ActionBuilder setConfirm(Function confirm) {
        this.confirm = confirm;
        return this;
    }

    public ActionBuilder setOnError(Runnable onError) {
        this.onError = onError;
        return this;
    }

    public ActionBuilder setOnSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public ActionBuilder setOnFinish(Runnable onFinish) {
        this.onFinish = onFinish;
        return this;
    }

    /**
     * Arguments follow ActionSpec's parameter order, not the field order here; for example,
     * visible comes before textSupplier and onSuccess before onError. Keep both in step when
     * adding a field. Build can be called repeatedly and each time passes the current values.
     */
    public ActionSpec build() {
        return new ActionSpec(
                id,
                parentId,
                name,
                type,
                visible,
                textSupplier,
                enabled,
                iconSupplier,
                itemsFactory,
                canRun,
                canEdit,
                shell,
                handler,
                resultMapper,
                consumer,
                onRun,
                onCancel,
                hidden,
                style,
                confirm,
                onSuccess,
                onError,
                onFinish
        );
    }
}

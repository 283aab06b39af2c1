package app.task.ui;

import java.util.UUID;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.swt.widgets.Shell;

import t3.utils.task.model.ActionStyle;

/**
 * An action on tasks, as ActionBuilder makes it: what it shows, when it is enabled, and what it
 * runs.
 */
public record ActionSpec(UUID id, UUID parentId, String name, TaskType type, Supplier visible, Supplier textSupplier,
                         Supplier enabled, Supplier iconSupplier, Supplier itemsFactory, Supplier canRun, Supplier canEdit,
                         Shell shell, BiFunction handler, Function resultMapper, Consumer consumer, Runnable onRun,
                         Runnable onCancel, Supplier hidden, ActionStyle style, Function confirm, Runnable onSuccess,
                         Runnable onError, Runnable onFinish) {
}

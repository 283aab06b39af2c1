/*
 * Builds a one-column checkbox tree with a row for each top-level field of the loaded document,
 * and no rows for their nested fields. The rows are flat MappingField leaves under a hidden root.
 * A check toggles the row's state when the row allows it, and the whole root is passed to the
 * onChange callback. The editor wires that callback to store this panel's mappings as the unit's
 * flat fields. The only column shows the field name, which can be edited, and rows are narrowed by
 * the shared MappingFilter.
 */
package t3.utils.export.fieldmapping;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.jface.viewers.TreeViewerEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import t3.eldanex.gui.state.CheckState;
import t3.utils.export.settings.ExportSettings;
import t3.utils.gui.TreeEditorActivation;
import t3.utils.swt.TreeStyle;

/**
 * A mapping of the top fields only: each is a column of its own name and type, and objects and
 * arrays are written as JSON text.
 */
public class FlatMappingPanel extends MappingTreePanel {

    public FlatMappingPanel(final Composite parent, final ExportSettings options, final Supplier docGetter,
                            final Consumer docSetter, final Consumer onChange, final Supplier mappings, final Runnable uncheckListener) {
        super(parent, options, docGetter, docSetter, onChange, mappings, uncheckListener);
    }

    @Override
    protected CheckboxTreeViewer createTreeViewer(final Composite parent) {
        // TreeColumnLayout needs the tree to be the only child of its composite, so the tree gets
        // a holder of its own.
        final Composite holder = new Composite(parent, SWT.NONE);
        holder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final Tree tree = (Tree) TreeStyle.CHECK.create(holder);
        final TreeColumnLayout layout = new TreeColumnLayout();
        holder.setLayout(layout);
        final CheckboxTreeViewer tv = new CheckboxTreeViewer(tree);
        TreeViewerEditor.create(tv, new TreeEditorActivation(tv), 40);
        final TreeViewerColumn column = new TreeViewerColumn(tv, SWT.NONE);
        column.getColumn().setText("Field");
        // A weight of 1 on the only column makes it take the whole width of the holder.
        layout.setColumnData(column.getColumn(), new ColumnWeightData(1));
        tv.setContentProvider(new TreeContentProvider(this));
        column.setLabelProvider(new FieldNameLabelProvider(this));
        column.setEditingSupport(new FlatFieldNameEditingSupport(this, tv, tv, holder));
        tv.addFilter(new MappingFilter(this));
        tv.addCheckStateListener(e -> {
            final MappingItem item = (MappingItem) e.getElement();
            // With no clicked row, MappingItem.canToggle only refuses a field with an empty name,
            // so an unnamed custom field keeps its state and onChange is not called.
            if (item.canToggle(null)) {
                item.setState(e.getChecked() ? CheckState.CHECKED : CheckState.UNCHECKED);
                onChange.accept(rootItem);
            }
            // This runs whether or not the toggle was allowed, and it passes the model's selection
            // rather than the click's.
            refreshItem(item, item.isSelected());
        });
        tv.addSelectionChangedListener(e -> onSelectionChanged());
        return tv;
    }

    /** A custom field is added among the top fields. */
    @Override
    protected void addElement() {
        // The selection is cleared before the inherited add runs, so that add sees no selected
        // field.
        treeViewer.setSelection(StructuredSelection.EMPTY);
        super.addElement();
    }

    @Override
    protected void loadDocument(final RootDocument document) {
        // The root has a null node, so its name is empty and its type is OBJECT. Because the root
        // has no parent, each top field's path is just its own name.
        final MappingField root = new MappingField(null);
        for (final DocumentNode field : (List<DocumentNode>) document.getChildren()) {
            // Each field is wrapped without its children, so every row is a leaf and nested fields
            // are never offered here.
            root.addChild(new MappingField(field));
        }
        refreshTree(root);
    }
}

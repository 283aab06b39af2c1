/*
 * A top row of the sources tree that wraps one field source, shows its main dataset and lists its
 * joins as children.
 */
package t3.eldanex.gui.treeview;

import java.util.List;
import java.util.stream.Collectors;

import t3.utils.mapping.Dataset;
import t3.utils.mapping.FieldSource;

/**
 * The main dataset of a relation's source, with a row for each of its joins under it.
 */
class DatasetRow extends AbstractDatasetRow {

    private final FieldSource source;

    DatasetRow(final RowContext owner, final FieldSource source) {
        // No parent row: it is the top of the sources tree.
        super(owner, null);
        this.source = source;
    }

    @Override
    public Dataset getDataset() {
        return source.getMainDataset();
    }

    @Override
    public FieldSource getField() {
        return source;
    }

    @Override
    public List getChildren() {
        // Builds a fresh RelationRow for each join, in the joins' order, on every call, so a join
        // added to the source appears after the next refresh.
        return source.getJoins().stream().map(join -> new RelationRow(owner, this, source, join)).collect(Collectors.toList());
    }
}

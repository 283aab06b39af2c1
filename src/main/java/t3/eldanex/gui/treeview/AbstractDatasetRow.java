/*
 * Gives rows that stand for a dataset their label from that dataset's name, leaving each subclass
 * to say which dataset it is.
 */
package t3.eldanex.gui.treeview;

import t3.utils.mapping.Dataset;

/**
 * A row of the sources tree: a dataset, shown by its name.
 */
abstract class AbstractDatasetRow extends Row {

    AbstractDatasetRow(final RowContext owner, final Row parent) {
        super(owner, parent);
    }

    public abstract Dataset getDataset();

    @Override
    public String getText() {
        return getDataset().getName();
    }
}

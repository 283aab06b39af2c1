package t3.eldanex.gui.treeview;

import t3.utils.mapping.Dataset;

/**
 * A row of the sources tree: a dataset, shown by its name.
 */
abstract class BaseRowImpl extends Row {

    BaseRowImpl(final RowContext owner, final Row parent) {
        super(owner, parent);
    }

    public abstract Dataset getRelatedObject();

    @Override
    public String getText() {
        return getRelatedObject().getName();
    }
}

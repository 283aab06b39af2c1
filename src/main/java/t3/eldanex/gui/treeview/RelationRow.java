package t3.eldanex.gui.treeview;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.mapping.Dataset;
import t3.utils.mapping.FieldSource;
import t3.utils.mapping.Join;

/**
 * Row representing a one-to-one relation.
 */
class RelationRow extends AbstractDatasetRow {

    final RowContext owner;
    final Join relation;
    private final FieldSource field;

    /**
     * Class constructor.
     *
     * @param owner  Row context
     * @param parent Parent
     * @param field  Field
     * @param rel    Relation to display
     */
    public RelationRow(final RowContext owner,
                       final Row parent,
                       final FieldSource field,
                       final Join rel) {

        super(owner, parent);
        this.owner = owner;
        this.field = field;
        this.relation = rel;
    }

    @Override
    public Dataset getDataset() {
        // The dataset is the joined one, not the row's field source.
        return relation.getDataset();
    }

    @Override
    public FieldSource getField() {

        return field;
    }

    @Override
    public Image getIcon() {
        return IconLoader.load(IconName.OneToOne);
    }

    @Override
    public String getDescription() {

        // Shows the joined dataset name with its local and foreign keys.
        return TreeView.formatJoin(relation.getDataset().getName(), relation.getLocalKey(), relation.getForeignKey());
    }

    @Override
    public Color getDescriptionColor() {

        // Red when validation reports an error for this join; otherwise the default color applies.
        return owner.validation.hasError(relation) ?
        Display.getCurrent().getSystemColor(SWT.COLOR_RED) :
                null;
    }

}

/*
 * Supplies the text of a viewer column that shows a unit's number: a NumberedUnitNode row shows
 * its number, and any other row gets no text.
 */
package t3.eldanex.gui.unitlabels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.unitmodel.NumberedUnitNode;
import t3.eldanex.gui.unitmodel.UnitDisplay;

public class UnitNumberLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        // An element that is not a UnitDisplay makes this cast throw ClassCastException.
        final UnitDisplay unitDisplay = (UnitDisplay) element;
        if (unitDisplay instanceof NumberedUnitNode) {
            NumberedUnitNode node = (NumberedUnitNode) unitDisplay;
            return Integer.toString(node.getUnitNumber());
        }
        return null;
    }

    @Override
    public Color getForeground(Object element) {
        // Only defers to the base class, so the column keeps the viewer's default foreground.
        return super.getForeground(element);
    }
}

/*
 * Fills a viewer column with each UnitDisplay row's target label: the output path, or the stored
 * invalid path.
 */
package t3.eldanex.gui.unitlabels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.unitmodel.UnitDisplay;

public class UnitTextLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object element) {
        final UnitDisplay unitDisplay = (UnitDisplay) element;
        return unitDisplay.getTargetLabel();
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }
}

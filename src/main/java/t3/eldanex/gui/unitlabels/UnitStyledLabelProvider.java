/*
 * Gives a viewer column each UnitDisplay row's tooltip and styled label; as an
 * IStyledLabelProvider, it lets a styled-cell label provider draw the StyledString the element
 * builds.
 */
package t3.eldanex.gui.unitlabels;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.DelegatingStyledCellLabelProvider.IStyledLabelProvider;
import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.graphics.Color;

import t3.eldanex.gui.unitmodel.UnitDisplay;

public class UnitStyledLabelProvider extends ColumnLabelProvider implements IStyledLabelProvider {

    @Override
    public String getToolTipText(Object element) {
        // The tooltip comes from the element's getToolTip; for a NumberedUnitNode this is the
        // plain source label.
        final UnitDisplay unitDisplay = (UnitDisplay) element;
        return unitDisplay.getToolTip();
    }

    @Override
    public Color getForeground(Object element) {
        return super.getForeground(element);
    }

    @Override
    public StyledString getStyledText(Object element) {
        UnitDisplay unitDisplay = (UnitDisplay) element;
        // The StyledString is built by the element itself, so this provider adds no styling of its
        // own.
        return unitDisplay.getStyledLabel();
    }
}

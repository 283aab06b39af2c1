/*
 * Wraps a ScriptUnit as a numbered row for the unit viewers, reading its label, styled text,
 * tooltip and target text from the unit and holding the tab that shows it. This number is kept
 * apart from the unit's own unitNumber, and the setters do not keep the two in step.
 */
package t3.eldanex.gui.unitmodel;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

public class NumberedUnitNode implements UnitDisplay {

    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    private int unitNumber;
    /**
     * Every display getter reads through this unit, so each of them needs it to be non-null.
     */
    private ScriptUnit unit;
    /**
     * Holds the tab that shows this row; it stays null until setTabItem is called.
     */
    private CTabItem tabItem;

    public NumberedUnitNode(int unitNumber, ScriptUnit unit) {
        this.unitNumber = unitNumber;
        this.unit = unit;
    }

    @Override
    public String getLabel() {
        return unit.getLabel().getPlainLabel();
    }

    @Override
    public StyledString getStyledLabel() {
        return unit.getSource().toStyledString();
    }

    @Override
    public String getTargetLabel() {
        // A unit with no target shows an empty string.
        if (null == unit.getTarget()) {
            return "";
        }
        // An invalid target shows the path stored as its error text instead of the container path.
        if (!unit.getTarget().isValid()) {
            return unit.getTarget().getInvalidPath();
        }
        return unit.getTarget().getPath();
    }

    @Override
    public String getToolTip() {
        return unit.getLabel().getPlainLabel();
    }

    public int getUnitNumber() {
        return unitNumber;
    }

    public CTabItem getTabItem() {
        return tabItem;
    }

    public void setUnitNumber(int unitNumber) {
        this.unitNumber = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.tabItem = tabItem;
    }

    public ScriptUnit getUnit() {
        return unit;
    }

}

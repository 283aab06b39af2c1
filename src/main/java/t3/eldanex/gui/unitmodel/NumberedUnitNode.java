package t3.eldanex.gui.unitmodel;

import org.eclipse.jface.viewers.StyledString;
import org.eclipse.swt.custom.CTabItem;

/**
 * Table row pairing a ScriptUnit with its own display number and tab item.
 */
public class NumberedUnitNode implements UnitDisplay {

    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    private int acm;
    private ScriptUnit YR;
    /**
     * The constructor does not set this; it stays null until setTabItem is called.
     */
    private CTabItem acn;

    public NumberedUnitNode(int unitNumber, ScriptUnit unit) {
        this.acm = unitNumber;
        this.YR = unit;
    }

    @Override
    public String getLabel() {
        return YR.getLabel().getPlainLabel();
    }

    @Override
    public StyledString getStyledLabel() {
        return YR.getSource().toStyledString();
    }

    @Override
    public String getTargetLabel() {
        // Empty string without a target. An invalid target shows its stored invalid path instead
        // of the container path.
        if (null == YR.getTarget()) {
            return "";
        }
        if (!YR.getTarget().isValid()) {
            return YR.getTarget().getInvalidPath();
        }
        return YR.getTarget().getPath();
    }

    @Override
    public String getToolTip() {
        return YR.getLabel().getPlainLabel();
    }

    public int getUnitNumber() {
        return acm;
    }

    public CTabItem getTabItem() {
        return acn;
    }

    public void setUnitNumber(int unitNumber) {
        this.acm = unitNumber;
    }

    public void setTabItem(CTabItem tabItem) {
        this.acn = tabItem;
    }

    public ScriptUnit getUnit() {
        return YR;
    }

}

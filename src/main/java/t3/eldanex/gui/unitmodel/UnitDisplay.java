/*
 * Lets label providers read the texts of any unit row without knowing its class.
 */
package t3.eldanex.gui.unitmodel;

import org.eclipse.jface.viewers.StyledString;

public interface UnitDisplay {

    String getLabel();

    String getTargetLabel();

    String getToolTip();

    StyledString getStyledLabel();

}

/*
 * Casts the viewer's selection, so it must be an IStructuredSelection or a ClassCastException
 * follows; nothing else is checked.
 */
package t3.utils.viewers;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;

/**
 * Helpers of JFace viewers.
 */
public class ViewerUtil {

    /**
     * The first selected element; null when nothing is selected.
     */
    public static Object getFirstSelected(final Viewer viewer) {
        return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
    }
}

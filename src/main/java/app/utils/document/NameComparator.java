/*
 * Orders document nodes by name with String.compareTo, which is case-sensitive; compare casts both
 * arguments to DocumentNode.
 */
package app.utils.document;

import java.util.Comparator;

public class NameComparator implements Comparator {

    /**
     * Compares two nodes by their names.
     */

    public int compareNames(DocumentNode wx, DocumentNode wy)
    {
	return wx.name.compareTo(wy.name);
    }

    @Override
    public int compare(Object arg0, Object arg1)
    {
	return compareNames((DocumentNode) arg0, (DocumentNode) arg1);
    }
}

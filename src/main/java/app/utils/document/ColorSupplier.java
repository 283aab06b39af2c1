/*
 * Functional interface that hands out an SWT Color on demand.
 */
package app.utils.document;

import org.eclipse.swt.graphics.Color;

@FunctionalInterface
public interface ColorSupplier {

    Color getColor();

}

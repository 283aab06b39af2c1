/*
 * Caches one blank image for each field type, creates it on first request on the default display,
 * and hands the same image to later callers.
 */
package t3.utils.docsview;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

import app.utils.document.FieldType;

/**
 * The icons of the field types: blank 16 by 16 placeholders, one for each type.
 */
public class FieldIcons {

    private static final Map<FieldType, Image> images = new EnumMap<>(FieldType.class);

    /**
     * Synchronized, so concurrent callers never create two images for one type.
     */
    public static synchronized Image get(final FieldType type) {
        return images.computeIfAbsent(type, key -> new Image(Display.getDefault(), 16, 16));
    }
}

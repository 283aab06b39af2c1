/*
 * Caches one image per icon name in an EnumMap. The method is synchronized, so concurrent callers
 * share a single image and every later call returns that same image.
 */
package t3.utils.gui.icons;

import java.util.EnumMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

/**
 * Loads the icons of the program's views: blank 16 by 16 placeholders, one for each name.
 */
public class IconLoader {

    private static final Map<IconName, Image> images = new EnumMap<>(IconName.class);

    public static synchronized Image load(final IconName name) {
        return images.computeIfAbsent(name, key -> new Image(Display.getDefault(), 16, 16));
    }
}

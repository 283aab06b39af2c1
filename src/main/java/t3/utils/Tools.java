/*
 * Two static helpers: a fresh Settings object, and a type filter over a list.
 */
package t3.utils;

import java.util.List;
import java.util.stream.Collectors;

/**
 * Small helpers of the views.
 */
public class Tools {

    public static Settings defaultSettings() {
        return new Settings();
    }

    /**
     * The elements of the list that are of the type, in order.
     */
    public static <T> List<T> filterByType(final List<?> list, final Class<T> type) {
        // Uses isInstance, so subclasses pass and null elements are dropped.
        return list.stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }
}

/*
 * Appends the first free counter to a taken name.
 */
package t3.utils;

import java.util.List;

/**
 * Names that do not clash with the names already taken.
 */
public class NameUtils {

    /**
     * The name itself when it is free, else "name (2)", "name (3)" and so on.
     */
    public static String uniqueName(final String name, final List<String> taken) {
        String candidate = name;
        // Counting starts at 2: with x and x (2) taken the result is x (3); an empty list returns
        // the name unchanged.
        for (int i = 2; taken.contains(candidate); i++) {
            candidate = name + " (" + i + ")";
        }
        return candidate;
    }
}

package t3.utils;

import java.util.Collection;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * English plurals and lists for messages.
 */
public class PluralUtils {

    /**
     * The word with an "s" added when the count is not one.
     */
    public static String pluralize(final String word, final int count) {
        return count == 1 ? word : word + "s";
    }

    /**
     * "a", "a or b", "a, b or c".
     */
    public static <T> String join(final Collection<T> items, final Function<T, String> toText) {
        final var texts = items.stream().map(toText).collect(Collectors.toList());
        if (texts.size() < 2) {
            return String.join("", texts);
        }
        return String.join(", ", texts.subList(0, texts.size() - 1)) + " or " + texts.get(texts.size() - 1);
    }
}

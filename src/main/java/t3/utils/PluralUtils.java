/*
 * Builds text for messages: a simple plural, an or-joined list, and the spans where a pattern
 * occurs.
 */
package t3.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;

/**
 * English plurals and lists for messages.
 */
public class PluralUtils {

    /**
     * The word with an "s" added when the count is not one.
     */
    public static String pluralize(final String word, final int count) {
        // Only a count of exactly one keeps the word: 0 apples, 1 apple, 2 apples.
        return count == 1 ? word : word + "s";
    }

    /**
     * "a", "a or b", "a, b or c".
     */
    public static <T> String join(final Collection<T> items, final Function<T, String> toText) {
        final var texts = items.stream().map(toText).collect(Collectors.toList());
        // Fewer than two items give the single text or an empty string, with no or.
        if (texts.size() < 2) {
            return String.join("", texts);
        }
        return String.join(", ", texts.subList(0, texts.size() - 1)) + " or " + texts.get(texts.size() - 1);
    }

    /**
     * The start and end of each occurrence of the pattern in the text, not overlapping.
     */
    public static List<Pair<Integer, Integer>> findOccurrences(final String text, final String pattern) {
        final List<Pair<Integer, Integer>> found = new ArrayList<>();
        // The loop stops at once for an empty pattern, giving an empty list; each search resumes
        // at the previous end, so aa in aaaa gives 0 to 2 and 2 to 4 but not 1 to 3.
        for (int start = text.indexOf(pattern); start >= 0 && !pattern.isEmpty(); start = text.indexOf(pattern, start + pattern.length())) {
            found.add(new Pair<>(start, start + pattern.length()));
        }
        return found;
    }
}

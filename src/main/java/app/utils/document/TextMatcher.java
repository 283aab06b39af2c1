/*
 * Contract for testing a pattern against node text; its result type is left open.
 */
package app.utils.document;

/**
 * Matches a search pattern against the text of a node.
 */
@FunctionalInterface
interface TextMatcher {
    Object apply(Object pattern, Object text);
}

/*
 * Lets a search test each node of a mapping tree for a matching value.
 */
package t3.utils.mapping.display;

import t3.utils.mapping.DataNode;

/**
 * Tells the values a search finds.
 */
public interface ValueHighlighter {

    boolean matches(DataNode node);
}

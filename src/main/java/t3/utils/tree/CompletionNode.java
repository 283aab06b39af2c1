/*
 * Implementers supply only a name; the interface declares nothing else.
 */
package t3.utils.tree;

/**
 * A node whose name can be offered as a completion.
 */
public interface CompletionNode {
    String getName();
}

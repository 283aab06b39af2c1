/*
 * Gives an UnknownNode at the offset, with no parent node.
 */
package t3.utils.completion;

/**
 * The node of a caret that tells nothing of what to complete.
 */
class NodeFactory {

    static CompletionNode defaultNode(final int position) {
        return new UnknownNode(position, null);
    }
}

/*
 * Carries what the completion code found about the call or index access around the caret. All
 * fields are set once in the constructor and are only read afterwards.
 */
package t3.utils.completion;

import java.util.List;

/**
 * The call or index access the caret is in: the called or indexed expression, how many commas
 * come before the caret's argument, and the scopes between the opening token and the caret
 * (null for closing tokens).
 */
public class AccessChain {

    private final Container containerType;
    private final CompletionNode node;
    /**
     * The count is zero for the first argument; in f(a, b with the caret after b, it is 1.
     */
    private final int commaCount;
    /**
     * The list is kept as given, not copied, so changes the caller makes to it show through
     * getScopes.
     */
    private final List<ScopeType> scopes;

    public AccessChain(final Container containerType, final CompletionNode node, final int commaCount,
            final List<ScopeType> scopes) {
        this.containerType = containerType;
        this.node = node;
        this.commaCount = commaCount;
        this.scopes = scopes;
    }

    public Container getContainerType() {
        return containerType;
    }

    public CompletionNode getNode() {
        return node;
    }

    public int getCommaCount() {
        return commaCount;
    }

    public List<ScopeType> getScopes() {
        return scopes;
    }
}

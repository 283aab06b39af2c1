/*
 * Holds a literal node so that map conversion can tell a literal value apart from plain text or a
 * nested map.
 */
package t3.utils.shell.parser.tree;

import t3.utils.query.parser.tree.LiteralContext;

/**
 * A literal as the value of a property of an object literal.
 */
public class LiteralValue {

    private final LiteralContext literal;

    public LiteralValue(final LiteralContext literal) {
        this.literal = literal;
    }

    public LiteralContext getLiteral() {
        return literal;
    }
}

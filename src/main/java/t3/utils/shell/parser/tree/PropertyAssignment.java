/*
 * An immutable triple built by ParseTreeUtils.getProperties. The package-private constructor
 * limits creation to this package, and valueContext is the whole property node rather than just
 * the value.
 */
package t3.utils.shell.parser.tree;

import t3.utils.query.parser.tree.ParseNode;

/**
 * A property of an object literal: its key as written, quotes included, the text of its value
 * (empty while the value is missing) and the property's node.
 */
public class PropertyAssignment {

    public final String key;
    public final String value;
    public final ParseNode valueContext;

    PropertyAssignment(final String key, final String value, final ParseNode valueContext) {
        this.key = key;
        this.value = value;
        this.valueContext = valueContext;
    }
}

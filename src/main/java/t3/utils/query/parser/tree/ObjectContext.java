package t3.utils.query.parser.tree;

/**
 * An object literal: braces around properties, each a ParseNode of a key, a colon and a value.
 */
public class ObjectContext extends ExpressionContext {
}

package t3.utils.shell.parser.tree;

import t3.utils.query.parser.tree.ObjectContext;

/**
 * An object literal of a shell script.
 */
public class ObjectLiteralExpressionContext extends ObjectContext {
}

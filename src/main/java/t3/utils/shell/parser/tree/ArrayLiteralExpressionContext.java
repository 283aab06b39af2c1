package t3.utils.shell.parser.tree;

import t3.utils.query.parser.tree.ArrayContext;

/**
 * An array literal of a shell script.
 */
public class ArrayLiteralExpressionContext extends ArrayContext {
}

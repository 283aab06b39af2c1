package t3.utils.query.parser.tree;

/**
 * An array literal: brackets around expressions separated by commas.
 */
public class ArrayContext extends ExpressionContext {
}

package t3.utils.query.parser.tree;

/**
 * An expression in parentheses.
 */
public class ParenthesizedContext extends ExpressionContext {
}

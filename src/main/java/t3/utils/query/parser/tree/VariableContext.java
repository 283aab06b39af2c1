package t3.utils.query.parser.tree;

/**
 * A name that an expression reads, such as db.
 */
public class VariableContext extends ExpressionContext {
}

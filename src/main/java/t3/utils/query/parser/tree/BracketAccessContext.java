package t3.utils.query.parser.tree;

/**
 * An expression indexed by another in brackets, such as db["users"].
 */
public class BracketAccessContext extends ExpressionContext {
}

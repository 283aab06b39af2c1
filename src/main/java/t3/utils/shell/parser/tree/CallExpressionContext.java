/*
 * Wraps a call node; getExpression returns the first ExpressionContext among its direct children,
 * which is the called part.
 */
package t3.utils.shell.parser.tree;

import t3.utils.query.parser.tree.ExpressionContext;

/**
 * A call: the called expression, then its arguments in parentheses.
 */
public class CallExpressionContext extends ExpressionContext {

    /**
     * The called expression, such as db.users.aggregate.
     */
    public ExpressionContext getExpression() {
        return getRuleContext(ExpressionContext.class, 0);
    }
}

/*
 * Gives the initializer's first expression child, the value keepVariables stores; the name sits in
 * the parent node.
 */
package t3.utils.shell.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

import t3.utils.query.parser.tree.ExpressionContext;

/**
 * The initial value of a variable that var, let or const declares.
 */
public class VariableInitializerContext extends ParserRuleContext {

    public ExpressionContext getExpression() {
        return getRuleContext(ExpressionContext.class, 0);
    }
}

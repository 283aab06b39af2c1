/*
 * Carries the named parts of a script that are not expressions themselves, and gives access to the
 * value expression they hold.
 */
package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A part of a statement or an expression: a member's name, a property of an object literal (key,
 * colon, value) or the declaration of a variable (var, let or const, the name, = and the
 * initializer).
 */
public class ParseNode extends ParserRuleContext {

    /**
     * The value of a property; null while it is not typed.
     */
    public ExpressionContext getExpression() {
        // The first ExpressionContext child; keys and keywords are terminal tokens, so for "a: 1"
        // this is the 1.
        return getRuleContext(ExpressionContext.class, 0);
    }
}

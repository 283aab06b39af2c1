package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * Context of the rule whose labeled alternatives, such as ParenExprContext, take its place
 * through copyFrom. Not being an alternative itself, it is visited through visitChildren.
 */
public class BaseContext extends ParserRuleContext {
}

package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * An expression of a script. Its kinds are the subclasses; an operator with its operands, or new
 * with its operand, is one of this class.
 */
public class ExpressionContext extends ParserRuleContext {
}

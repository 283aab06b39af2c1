package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * A parsed script: its statements, expressions and declarations, in order.
 */
public class ParsedQuery extends ParserRuleContext {
}

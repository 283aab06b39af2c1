package t3.utils.query.parser.tree;

import org.antlr.v4.runtime.ParserRuleContext;

/**
 * The arguments of a call, separated by commas; a call with no arguments has none of this.
 */
public class ArgumentListContext extends ParserRuleContext {
}

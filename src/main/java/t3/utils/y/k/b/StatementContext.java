/*
 * Represents a statement in the parse tree. Its accessors read a TypeContext, ExprContext,
 * BlockContext and NameContext child, a list of ParamContext children, and many single tokens
 * looked up by token type. Listeners reach it through the statement callbacks of ParseListener,
 * and a ContextVisitor through visitStatement.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class StatementContext extends ParserRuleContext {
	/**
	 * Each single-token getter returns the first child token of the given type, or null when that
	 * type is absent, so callers can test which tokens the parsed statement contains.
	 */
	public TerminalNode getAssignToken() { return getToken(52, 0); }
	public TerminalNode getSemicolonToken() { return getToken(86, 0); }
	public TypeContext getTypeNode() {
		return (TypeContext) getRuleContext(TypeContext.class,0);
	}
	public TerminalNode getNameToken() { return getToken(109, 0); }
	public ExprContext getExpr() {
		return (ExprContext) getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getLeftParenToken() { return getToken(4, 0); }
	/**
	 * ParamContext children in tree order; the list is empty when the statement has none.
	 */
	public List getParams() { return getRuleContexts(ParamContext.class); }
	public ParamContext getParam(int i) {
		return (ParamContext) getRuleContext(ParamContext.class,i);
	}
	public TerminalNode getRightParenToken() { return getToken(5, 0); }
	public TerminalNode getKeywordToken() { return getToken(140, 0); }
	public TerminalNode getEqualsToken() { return getToken(82, 0); }
	public TerminalNode getIdentToken() { return getToken(104, 0); }
	public TerminalNode getDotToken() { return getToken(72, 0); }
	public BlockContext getBlock() {
		return (BlockContext) getRuleContext(BlockContext.class,0);
	}
	public TerminalNode getSemiToken() { return getToken(3, 0); }
	public List getCommaTokens() { return getTokens(6); }
	public TerminalNode getComma(int i) {
		return getToken(6, i);
	}
	public NameContext getName() {
		return (NameContext) getRuleContext(NameContext.class,0);
	}
	public StatementContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * toStringTree and other rule-name lookups use this value as an index into the parser's rule
	 * names.
	 */
	@Override public int getRuleIndex() { return 12; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterStatement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitStatement(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitStatement(this);
		else return visitor.visitChildren(this);
	}
}

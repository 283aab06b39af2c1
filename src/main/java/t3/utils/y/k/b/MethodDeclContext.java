/*
 * Represents a method declaration in the parse tree and exposes its parts by filtering the node's
 * children. Single tokens are looked up by token type, repeated tokens and the ValueContext and
 * MemberContext children come back as lists, and IdentContext, ExprContext, LiteralContext and
 * BlockContext are single children. Listener and visitor dispatch goes to the methodDecl
 * callbacks, and a visitor that is not a ContextVisitor just visits the children.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class MethodDeclContext extends ParserRuleContext {
	/**
	 * Each single-token getter returns null when the node has no direct child of that token type,
	 * so a null result means the token is absent from this declaration.
	 */
	public TerminalNode getPublicToken() { return getToken(93, 0); }
	public ExprContext getExpr() {
		return (ExprContext) getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getStaticToken() { return getToken(90, 0); }
	public TerminalNode getReturnToken() { return getToken(124, 0); }
	public TerminalNode getThrowsToken() { return getToken(110, 0); }
	public TerminalNode getFinalToken() { return getToken(127, 0); }
	public TerminalNode getVoidToken() { return getToken(27, 0); }
	public TerminalNode getBraceOpenToken() { return getToken(74, 0); }
	public TerminalNode getBraceCloseToken() { return getToken(83, 0); }
	public TerminalNode getNewToken() { return getToken(144, 0); }
	public List getLeftBraceTokens() { return getTokens(4); }
	public TerminalNode getLeftBrace(int i) {
		return getToken(4, i);
	}
	/**
	 * Lists every ValueContext child in tree order; the list is empty rather than null when there
	 * are none.
	 */
	public List getParamList() { return getRuleContexts(ValueContext.class); }
	/**
	 * Index i counts only ValueContext children: with children IdentContext, token 4,
	 * ValueContext, token 6, ValueContext, getParam(1) returns the second ValueContext and
	 * getParam(2) returns null.
	 */
	public ValueContext getParam(int i) {
		return (ValueContext) getRuleContext(ValueContext.class,i);
	}
	public List getRightBraceTokens() { return getTokens(5); }
	public TerminalNode getRightBrace(int i) {
		return getToken(5, i);
	}
	public IdentContext getIdent() {
		return (IdentContext) getRuleContext(IdentContext.class,0);
	}
	public TerminalNode getColonToken() { return getToken(58, 0); }
	public LiteralContext getType() {
		return (LiteralContext) getRuleContext(LiteralContext.class,0);
	}
	public BlockContext getBlock() {
		return (BlockContext) getRuleContext(BlockContext.class,0);
	}
	public TerminalNode getSemiToken() { return getToken(3, 0); }
	public List getMembers() { return getRuleContexts(MemberContext.class); }
	public MemberContext getMember(int i) {
		return (MemberContext) getRuleContext(MemberContext.class,i);
	}
	public List getCommaTokens() { return getTokens(6); }
	public TerminalNode getComma(int i) {
		return getToken(6, i);
	}
	public MethodDeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 25; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterMethodDecl(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitMethodDecl(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitMethodDecl(this);
		else return visitor.visitChildren(this);
	}
}

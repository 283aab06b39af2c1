/*
 * Represents an object body in the parse tree, made of ExprContext and IdentContext children, a
 * run of MemberContext children, and tokens of types 4, 5, 6 and 35. The accessors filter the
 * node's children by class or token type, and dispatch goes to the objectBody callbacks of
 * ParseListener and ContextVisitor.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ObjectBodyContext extends ParserRuleContext {
	public ExprContext getExpr() {
		return (ExprContext) getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getArrowToken() { return getToken(35, 0); }
	public List getLeftBraceTokens() { return getTokens(4); }
	public TerminalNode getLeftBrace(int i) {
		return getToken(4, i);
	}
	public IdentContext getIdent() {
		return (IdentContext) getRuleContext(IdentContext.class,0);
	}
	public List getRightBraceTokens() { return getTokens(5); }
	public TerminalNode getRightBrace(int i) {
		return getToken(5, i);
	}
	/**
	 * MemberContext children come back in tree order; getMember(i) returns null once i reaches
	 * getMembers().size().
	 */
	public List getMembers() { return getRuleContexts(MemberContext.class); }
	public MemberContext getMember(int i) {
		return (MemberContext) getRuleContext(MemberContext.class,i);
	}
	public List getCommaTokens() { return getTokens(6); }
	public TerminalNode getComma(int i) {
		return getToken(6, i);
	}
	public ObjectBodyContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 58; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterObjectBody(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitObjectBody(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		// Any visitor other than a ContextVisitor gets visitChildren instead, so it still reaches
		// the members and expression below this node.
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitObjectBody(this);
		else return visitor.visitChildren(this);
	}
}

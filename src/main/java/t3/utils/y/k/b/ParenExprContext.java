/*
 * Represents a more specific form of a BaseContext node, built by copying an already parsed
 * BaseContext into this type. Its accessors read the inner BaseContext, ExprContext, IdentContext,
 * ValueContext and BlockContext children and several token types, and dispatch goes to the
 * parenExpr callbacks.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ParenExprContext extends BaseContext {
	/**
	 * Returns the first child of type BaseContext, a nested node and not this node itself.
	 */
	public BaseContext getInner() {
		return (BaseContext) getRuleContext(BaseContext.class,0);
	}
	public TerminalNode getOpenToken() { return getToken(85, 0); }
	public TerminalNode getLeftParenToken() { return getToken(4, 0); }
	public TerminalNode getRightParenToken() { return getToken(5, 0); }
	public ExprContext getExpr() {
		return (ExprContext) getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getIdentToken() { return getToken(104, 0); }
	public IdentContext getIdent() {
		return (IdentContext) getRuleContext(IdentContext.class,0);
	}
	public ValueContext getValue() {
		return (ValueContext) getRuleContext(ValueContext.class,0);
	}
	public BlockContext getBlock() {
		return (BlockContext) getRuleContext(BlockContext.class,0);
	}
	public TerminalNode getSemiToken() { return getToken(3, 0); }
	/**
	 * copyFrom takes over the source node's parent, invoking state and start and stop tokens, so
	 * this node can replace it in the tree; the rule index is inherited from BaseContext.
	 */
	public ParenExprContext(BaseContext ctx) { copyFrom(ctx); }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterParenExpr(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitParenExpr(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitParenExpr(this);
		else return visitor.visitChildren(this);
	}
}

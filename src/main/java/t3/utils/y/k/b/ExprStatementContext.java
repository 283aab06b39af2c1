/*
 * Represents an expression statement in the parse tree; its only accessor reads the
 * ReturnValueContext child. Listeners reach it through enterExprStatement and exitExprStatement
 * and a ContextVisitor through visitExprStatement, while other visitors just visit its children.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

public class ExprStatementContext extends ParserRuleContext {
	public ReturnValueContext getReturnValue() {
		// Null when the node has no ReturnValueContext child; index 0 picks the first one.
		return (ReturnValueContext) getRuleContext(ReturnValueContext.class,0);
	}
	public ExprStatementContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 83; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterExprStatement(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitExprStatement(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitExprStatement(this);
		else return visitor.visitChildren(this);
	}
}

/*
 * Represents a type declaration in the parse tree, with accessors for an ExprContext child, a
 * BlockContext child and five single tokens found by token type. Dispatch goes to the typeDecl
 * callbacks of ParseListener and ContextVisitor, and other visitors visit the children.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class TypeDeclContext extends ParserRuleContext {
	/**
	 * Returns null when no token of type 65 is a direct child; getToken does not search deeper
	 * into the tree.
	 */
	public TerminalNode getModifierToken() { return getToken(65, 0); }
	public TerminalNode getClassToken() { return getToken(132, 0); }
	public ExprContext getExpr() {
		return (ExprContext) getRuleContext(ExprContext.class,0);
	}
	public TerminalNode getEqualsToken() { return getToken(82, 0); }
	public TerminalNode getDotToken() { return getToken(72, 0); }
	public BlockContext getBlock() {
		return (BlockContext) getRuleContext(BlockContext.class,0);
	}
	public TerminalNode getSemiToken() { return getToken(3, 0); }
	public TypeDeclContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	/**
	 * Index 21 in the parser's rule list, which toStringTree reads to name this node.
	 */
	@Override public int getRuleIndex() { return 21; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterTypeDecl(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitTypeDecl(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitTypeDecl(this);
		else return visitor.visitChildren(this);
	}
}

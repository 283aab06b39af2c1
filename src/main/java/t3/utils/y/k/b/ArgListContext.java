/*
 * Represents one parsed argument list in the parse tree: an ordered run of ItemContext children
 * between tokens of type 6. The accessors filter the node's children by class or token type.
 * enterRule, exitRule and accept send a ParseListener or ContextVisitor to their argList
 * callbacks, and any other visitor just walks the children.
 */
package t3.utils.y.k.b;

import java.util.List;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.TerminalNode;

public class ArgListContext extends ParserRuleContext {
	public List getItems() { return getRuleContexts(ItemContext.class); }
	public ItemContext getItem(int i) {
		// Returns null, not an exception, when i is past the last ItemContext child;
		// getItems().size() gives the bound.
		return (ItemContext) getRuleContext(ItemContext.class,i);
	}
	public List getCommaTokens() { return getTokens(6); }
	public TerminalNode getComma(int i) {
		return getToken(6, i);
	}
	public ArgListContext(ParserRuleContext parent, int invokingState) {
		super(parent, invokingState);
	}
	@Override public int getRuleIndex() { return 103; }
	@Override
	public void enterRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).enterArgList(this);
	}
	@Override
	public void exitRule(ParseTreeListener listener) {
		if ( listener instanceof ParseListener ) ((ParseListener)listener).exitArgList(this);
	}
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return ((ContextVisitor)visitor).visitArgList(this);
		else return visitor.visitChildren(this);
	}
}

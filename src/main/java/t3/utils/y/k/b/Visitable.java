/*
 * The class and dispatch are package-private, so only contexts in this package take part; accept
 * checks the visitor's type on every call to choose between dispatch and visitChildren.
 */
package t3.utils.y.k.b;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Rule context whose accept calls its own ContextVisitor method; other visitors descend through
 * visitChildren.
 */
abstract class Visitable extends ParserRuleContext {
	abstract Object dispatch(ContextVisitor<?> visitor);
	@Override
	public Object accept(ParseTreeVisitor visitor) {
		if ( visitor instanceof ContextVisitor ) return dispatch((ContextVisitor<?>)visitor);
		else return visitor.visitChildren(this);
	}
}

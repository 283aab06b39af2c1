/*
 * Rule context dispatched to ContextVisitor.visitParsedQuery; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ParsedQuery extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitParsedQuery(this); }
}

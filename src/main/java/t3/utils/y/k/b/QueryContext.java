/*
 * Rule context dispatched to ContextVisitor.visitQuery; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class QueryContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitQuery(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitTernary; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class TernaryContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTernary(this); }
}

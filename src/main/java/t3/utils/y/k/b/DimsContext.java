/*
 * Rule context dispatched to ContextVisitor.visitDims; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class DimsContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitDims(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitVarargs; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class VarargsContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitVarargs(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitDefaultCase; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class DefaultCaseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitDefaultCase(this); }
}

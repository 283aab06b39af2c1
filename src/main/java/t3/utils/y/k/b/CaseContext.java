/*
 * Rule context dispatched to ContextVisitor.visitCase; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class CaseContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCase(this); }
}

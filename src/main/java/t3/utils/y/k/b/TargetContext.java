/*
 * Rule context dispatched to ContextVisitor.visitTarget; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class TargetContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTarget(this); }
}

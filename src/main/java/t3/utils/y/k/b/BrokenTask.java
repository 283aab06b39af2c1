/*
 * Rule context dispatched to ContextVisitor.visitBrokenTask; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class BrokenTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBrokenTask(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitReschemaTask; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ReschemaTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitReschemaTask(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitZone; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ZoneContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitZone(this); }
}

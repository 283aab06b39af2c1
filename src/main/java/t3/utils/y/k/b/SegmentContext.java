/*
 * Rule context dispatched to ContextVisitor.visitSegment; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class SegmentContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSegment(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitPath; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class PathContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitPath(this); }
}

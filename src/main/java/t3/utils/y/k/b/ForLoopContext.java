/*
 * Rule context dispatched to ContextVisitor.visitForLoop; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class ForLoopContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitForLoop(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitWhileLoop; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class WhileLoopContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitWhileLoop(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitBlock; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class BlockContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBlock(this); }
}

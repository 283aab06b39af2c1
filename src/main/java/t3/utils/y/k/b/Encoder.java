/*
 * Rule context dispatched to ContextVisitor.visitEncoder; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class Encoder extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitEncoder(this); }
}

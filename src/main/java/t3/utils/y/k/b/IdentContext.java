/*
 * Rule context dispatched to ContextVisitor.visitIdent; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class IdentContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitIdent(this); }
}

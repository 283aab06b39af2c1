/*
 * Rule context dispatched to ContextVisitor.visitOperator; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class OperatorContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitOperator(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitCondition; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ConditionContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitCondition(this); }
}

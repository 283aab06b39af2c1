/*
 * Rule context dispatched to ContextVisitor.visitMatch; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class MatchContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitMatch(this); }
}

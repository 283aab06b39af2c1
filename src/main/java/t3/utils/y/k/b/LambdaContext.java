/*
 * Rule context dispatched to ContextVisitor.visitLambda; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class LambdaContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitLambda(this); }
}

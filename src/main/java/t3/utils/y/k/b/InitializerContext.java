/*
 * Rule context dispatched to ContextVisitor.visitInitializer; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class InitializerContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitInitializer(this); }
}

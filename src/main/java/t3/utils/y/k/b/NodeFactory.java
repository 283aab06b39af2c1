/*
 * Rule context dispatched to ContextVisitor.visitNodeFactory; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class NodeFactory extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitNodeFactory(this); }
}

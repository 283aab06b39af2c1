/*
 * Rule context dispatched to ContextVisitor.visitTaskChangeNotifier; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class TaskChangeNotifier extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitTaskChangeNotifier(this); }
}

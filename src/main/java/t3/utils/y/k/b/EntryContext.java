/*
 * Rule context dispatched to ContextVisitor.visitEntry; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class EntryContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitEntry(this); }
}

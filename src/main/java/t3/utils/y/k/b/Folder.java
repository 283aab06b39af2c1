/*
 * Rule context dispatched to ContextVisitor.visitFolder; other visitors just visit its children.
 */
package t3.utils.y.k.b;

public class Folder extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitFolder(this); }
}

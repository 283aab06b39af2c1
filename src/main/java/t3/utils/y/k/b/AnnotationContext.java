/*
 * Rule context dispatched to ContextVisitor.visitAnnotation; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class AnnotationContext extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitAnnotation(this); }
}

/*
 * Rule context dispatched to ContextVisitor.visitExportTask; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class ExportTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitExportTask(this); }
}

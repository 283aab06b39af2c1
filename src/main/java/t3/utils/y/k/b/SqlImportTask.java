/*
 * Rule context dispatched to ContextVisitor.visitSqlImportTask; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class SqlImportTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitSqlImportTask(this); }
}

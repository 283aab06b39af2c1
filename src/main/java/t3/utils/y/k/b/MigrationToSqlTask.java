/*
 * Rule context dispatched to ContextVisitor.visitMigrationToSqlTask; other visitors just visit its
 * children.
 */
package t3.utils.y.k.b;

public class MigrationToSqlTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitMigrationToSqlTask(this); }
}

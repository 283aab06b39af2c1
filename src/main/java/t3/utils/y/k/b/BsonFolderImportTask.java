/*
 * Rule context dispatched to ContextVisitor.visitBsonFolderImportTask; other visitors just visit
 * its children.
 */
package t3.utils.y.k.b;

public class BsonFolderImportTask extends Visitable {
	Object dispatch(ContextVisitor<?> v) { return v.visitBsonFolderImportTask(this); }
}

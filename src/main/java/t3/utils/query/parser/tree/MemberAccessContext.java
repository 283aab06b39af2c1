/*
 * Represents access such as obj.name: the accessed expression is the first child and the
 * PathContext with the dot and name comes after it.
 */
package t3.utils.query.parser.tree;

/**
 * An expression, then a dot and a member's name, such as db.users.
 */
public class MemberAccessContext extends ExpressionContext {

    public PathContext accessor() {
        return getRuleContext(PathContext.class, 0);
    }

    /**
     * The member's name; null when none follows the dot.
     */
    public String name() {
        // E.g. "db.users" gives "users" and "db." gives null.
        return accessor().firstMember() != null ? accessor().firstMember().getText() : null;
    }
}

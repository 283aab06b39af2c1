/*
 * An interface rather than an enum, so any class can supply a stored type string.
 */
package t3.node;

/**
 * The type of a node, with the type string it is stored under.
 */
public interface NodeType {
    String getType();
}

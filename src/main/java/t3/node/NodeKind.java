/*
 * Holds only TASK, so a non-null node kind is always TASK.
 */
package t3.node;

/**
 * The kinds of node in the program's resource tree.
 */
public enum NodeKind {
    TASK
}

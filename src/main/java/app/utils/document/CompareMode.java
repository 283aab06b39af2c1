/*
 * Holds the per-node result of a document comparison: the comparison sets it on both trees, and
 * the result views read it back.
 */
package app.utils.document;

import java.util.EnumSet;
import java.util.Set;

/**
 * How a node compares with its counterpart in the other document of a pair.
 */
public enum CompareMode {
    IDENTICAL,
    /** Both documents hold the node, with other values or types. */
    DIFFERENT,
    SOURCE_ONLY,
    TARGET_ONLY;

    /** The modes of a node that only one side holds. */
    public static final Set<CompareMode> ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY, TARGET_ONLY);
}

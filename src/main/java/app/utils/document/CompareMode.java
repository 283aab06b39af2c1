package app.utils.document;

import java.util.EnumSet;
import java.util.Set;

/**
 * How a node compares with its counterpart in another document.
 */
public enum CompareMode {
    IDENTICAL,
    SOURCE_ONLY,
    TARGET_ONLY;

    /** The modes of a node that only one side holds. */
    public static final Set<CompareMode> ONE_SIDE_ONLY = EnumSet.of(SOURCE_ONLY, TARGET_ONLY);
}

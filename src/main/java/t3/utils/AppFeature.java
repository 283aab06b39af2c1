/*
 * Ten features as plain constants, with no labels or ids of their own.
 */
package t3.utils;

/**
 * The features of the program that a toolbar button or a tab stands for.
 */
public enum AppFeature {
    COLLECTION_TAB,
    INTELLISHELL,
    SQL_QUERY,
    AGGREGATION_EDITOR,
    QUERY_PROFILER,
    COMPARE_AND_SYNC,
    SCHEMA_EXPLORER,
    RESCHEMA,
    TASKS,
    DATA_MASKING
}

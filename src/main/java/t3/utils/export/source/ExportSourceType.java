/*
 * Only COLLECTION makes ExportSource give a subgroup and a third label part.
 */
package t3.utils.export.source;

/**
 * What a job reads from: a database, or one collection of it.
 */
public enum ExportSourceType {
    DATABASE,
    COLLECTION
}

/*
 * Read per document by the SQL write, from the export settings.
 */
package t3.utils.export;

/**
 * What a run does with a row whose _id is already in the table: replace it, or keep it.
 */
public enum UpdatePolicy {
    ALWAYS_UPDATE,
    NEVER_UPDATE
}

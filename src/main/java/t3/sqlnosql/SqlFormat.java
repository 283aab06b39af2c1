/*
 * Two SQL dialects, each with a label for display; SqlType picks its column type names by
 * comparing against MYSQL.
 */
package t3.sqlnosql;

/**
 * The SQL dialects rows are written in: each names the column types its own way.
 */
public enum SqlFormat {
    POSTGRESQL("PostgreSQL"),
    MYSQL("MySQL / MariaDB");

    private final String displayName;

    SqlFormat(final String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}

/*
 * Maps document field types to SQL column types and names each column type in PostgreSQL or MySQL
 * syntax.
 */
package t3.sqlnosql.tosql;

import app.utils.document.FieldType;
import t3.sqlnosql.SqlFormat;

/**
 * The SQL type of a column that a field is written into, with its name in each dialect.
 */
public enum SqlType {
    TEXT("TEXT", "TEXT"),
    INTEGER("INTEGER", "INT"),
    BIGINT("BIGINT", "BIGINT"),
    DOUBLE("DOUBLE PRECISION", "DOUBLE"),
    DECIMAL("NUMERIC", "DECIMAL(38,10)"),
    BOOLEAN("BOOLEAN", "BOOLEAN"),
    TIMESTAMP("TIMESTAMP", "DATETIME(3)");

    private final String postgres;
    private final String mysql;

    SqlType(final String postgres, final String mysql) {
        this.postgres = postgres;
        this.mysql = mysql;
    }

    /** The type's name in the dialect; its own name when no dialect is chosen. */
    public String toNativeDisplayString(final SqlFormat format) {
        // A null format gives the constant's name, MYSQL the second constructor text, any other
        // format the first: DECIMAL gives DECIMAL, DECIMAL(38,10) or NUMERIC.
        return format == null ? name() : format == SqlFormat.MYSQL ? mysql : postgres;
    }

    /**
     * The column type a field of the type is written into by default: text for strings, ids,
     * objects, arrays and the rest.
     */
    public static SqlType of(final FieldType type) {
        // The type must not be null, since a switch on a null enum throws NullPointerException;
        // INT32 becomes INTEGER, written as INT for MySQL.
        return switch (type) {
            case INT32 -> INTEGER;
            case INT64 -> BIGINT;
            case DOUBLE -> DOUBLE;
            case DECIMAL128 -> DECIMAL;
            case BOOLEAN -> BOOLEAN;
            case DATE -> TIMESTAMP;
            default -> TEXT;
        };
    }
}

/*
 * Names the kinds of value a document tree can hold and maps them to and from their labels and
 * Java values. fromString turns a stored label back into a constant, and of classifies a value
 * read by the driver. Because toString returns the label, widgets that print a constant show that
 * label.
 */
package app.utils.document;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.types.Binary;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

/**
 * The type of a document node: a container or a BSON value type. The description is the label
 * shown to the user and the form stored in maps.
 */
public enum FieldType {
    DOCUMENT("Document"),
    ARRAY_DOCUMENT("Array document"),
    OBJECT("Object"),
    ARRAY("Array"),
    STRING("String"),
    INT32("Int32"),
    INT64("Int64"),
    DOUBLE("Double"),
    DECIMAL128("Decimal128"),
    BOOLEAN("Boolean"),
    DATE("Date"),
    OBJECT_ID("ObjectId"),
    NULL("Null"),
    BINARY("Binary"),
    UNKNOWN("Unknown");

    /** The types a field can be given in the value dialogs. */
    public static final FieldType[] EDITABLE = {STRING, INT32, INT64, DOUBLE, DECIMAL128, BOOLEAN, DATE, OBJECT_ID,
        NULL, OBJECT, ARRAY};

    private final String description;

    FieldType(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }

    /**
     * The type with this description; UNKNOWN for any other text.
     */
    public static FieldType fromString(final String description) {
        // A linear, case-sensitive scan: "Int32" gives INT32, while "int32" or null give UNKNOWN,
        // because equals never matches null.
        for (final FieldType type : values()) {
            if (type.description.equals(description)) {
                return type;
            }
        }
        return UNKNOWN;
    }

    /**
     * The type of a value as the driver reads it from a document.
     */
    public static FieldType of(final Object value) {
        // Only plain Java and BSON driver classes are tested, so this never returns DOCUMENT or
        // ARRAY_DOCUMENT. A Document, being a Map, gives OBJECT, and a Float or a Short gives
        // UNKNOWN.
        if (value == null) {
            return NULL;
        } else if (value instanceof String) {
            return STRING;
        } else if (value instanceof Integer) {
            return INT32;
        } else if (value instanceof Long) {
            return INT64;
        } else if (value instanceof Double) {
            return DOUBLE;
        } else if (value instanceof Decimal128) {
            return DECIMAL128;
        } else if (value instanceof Boolean) {
            return BOOLEAN;
        } else if (value instanceof Date) {
            return DATE;
        } else if (value instanceof ObjectId) {
            return OBJECT_ID;
        } else if (value instanceof Binary) {
            return BINARY;
        } else if (value instanceof Map) {
            return OBJECT;
        } else if (value instanceof List) {
            return ARRAY;
        }
        return UNKNOWN;
    }
}

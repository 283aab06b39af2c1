package t3.utils;

import app.utils.document.DocumentNode;
import app.utils.document.FieldType;

/**
 * Turns document nodes into values and values from one field type into another.
 */
public interface NodeVisitor {

    /**
     * The value that the node stands for.
     */
    Object visit(DocumentNode node);

    /**
     * The value converted from one type to the other; null when it cannot be converted.
     */
    Object resolve(FieldType from, Object value, FieldType to);

    /**
     * The value a field of the type gets when no other is given.
     */
    Object defaultValue(FieldType type);
}

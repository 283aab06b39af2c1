/*
 * Chooses display text by value: non-scalar nodes and null values use the node's toString, dates
 * become ISO-8601 UTC instants, ObjectIds appear as ObjectId("hex"), and other values use
 * toString.
 */
package t3.utils.text;

import java.util.Date;

import org.bson.types.ObjectId;

import app.utils.document.DocumentNode;

/**
 * The text that a document node shows for its value.
 */
public class TextFormatter {

    public String format(final DocumentNode node) {
        final Object value = node.getValue();
        if (!node.isScalar() || value == null) {
            return node.toString();
        } else if (value instanceof Date) {
            return ((Date) value).toInstant().toString();
        } else if (value instanceof ObjectId) {
            return "ObjectId(\"" + ((ObjectId) value).toHexString() + "\")";
        }
        return value.toString();
    }
}

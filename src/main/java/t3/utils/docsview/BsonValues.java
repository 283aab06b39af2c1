package t3.utils.docsview;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.bson.types.Decimal128;
import org.bson.types.ObjectId;

import app.utils.document.ArrayField;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;
import t3.utils.NodeVisitor;

/**
 * The BSON values of document trees: builds a tree from a document read through the driver,
 * turns a tree back into the values that the driver writes, converts values between field types
 * and writes them as JSON.
 */
public class BsonValues implements NodeVisitor {

    /**
     * Both settings are built once and shared; relaxed mode writes plain JSON numbers where it can
     * rather than typed wrappers.
     */
    private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).build();
    private static final JsonWriterSettings INDENTED = JsonWriterSettings.builder().outputMode(JsonMode.RELAXED).indent(true).build();

    /**
     * A tree of the document, whose id field is "_id".
     */
    public static RootDocument toDocument(final Document document) {
        final RootDocument root = new RootDocument("", "_id");
        document.forEach((name, value) -> add(root, name, value));
        return root;
    }

    /**
     * Containers are attached before they are filled, so that every node gets the document as
     * its root.
     */
    private static void add(final DocumentNode parent, final String name, final Object value) {
        final DocumentNode node;
        // Maps become objects and lists become arrays; any other value becomes a leaf whose type
        // is chosen from the value itself.
        if (value instanceof Map) {
            node = new ObjectField(name);
        } else if (value instanceof List) {
            node = new ArrayField(name);
        } else {
            node = new DocumentNode(name, FieldType.of(value), value);
        }
        // A parent that is not an array is taken to be an object, and this includes the root
        // document.
        if (parent instanceof ArrayField) {
            ((ArrayField) parent).addElement(node);
        } else {
            ((ObjectField) parent).addChild(node);
        }
        if (value instanceof Map) {
            ((Map<?, ?>) value).forEach((key, child) -> add(node, String.valueOf(key), child));
        } else if (value instanceof List) {
            ((List<?>) value).forEach(child -> add(node, null, child));
        }
    }

    @Override
    public Object visit(final DocumentNode node) {
        // Children come back in tree order, so a document keeps its field order and an array its
        // element order; an object, the root included, yields a Document, which callers cast.
        if (node instanceof ObjectField) {
            final Document document = new Document();
            for (final Object child : node.getChildren()) {
                document.put(((DocumentNode) child).getName(), visit((DocumentNode) child));
            }
            return document;
        } else if (node instanceof ArrayField) {
            final List<Object> list = new ArrayList<>();
            for (final Object child : node.getChildren()) {
                list.add(visit((DocumentNode) child));
            }
            return list;
        }
        return node.getValue();
    }

    @Override
    public Object resolve(final FieldType from, final Object value, final FieldType to) {
        // Null stays null, and an unchanged type keeps the value as it is; any runtime failure in
        // convert, such as unparsable text, also gives null, which callers read as no conversion.
        if (value == null) {
            return null;
        } else if (from == to) {
            return value;
        }
        try {
            return convert(value, to);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Object convert(final Object value, final FieldType to) {
        // Several cases parse this trimmed text, so " 42 " becomes 42 for INT32.
        final String text = value.toString().trim();
        final boolean number = value instanceof Number;
        switch (to) {
            case STRING:
                if (value instanceof Date) {
                    return ((Date) value).toInstant().toString();
                } else if (value instanceof Map || value instanceof List) {
                    return toJson(value, false);
                }
                return value.toString();
            case INT32:
                // Numbers are narrowed by intValue, so 3.9 becomes 3; true becomes 1 and false
                // becomes 0.
                return number ? ((Number) value).intValue() : value instanceof Boolean ? ((Boolean) value ? 1 : 0) : Integer.valueOf(text);
            case INT64:
                // A Date gives its milliseconds since the epoch.
                return number ? ((Number) value).longValue() : value instanceof Date ? ((Date) value).getTime() : Long.valueOf(text);
            case DOUBLE:
                return number ? ((Number) value).doubleValue() : Double.valueOf(text);
            case DECIMAL128:
                // Any other value goes through its text, so the Double 1.5 becomes the decimal
                // 1.5.
                return value instanceof Decimal128 ? value : new Decimal128(new BigDecimal(text));
            case BOOLEAN:
                if (number) {
                    // Any nonzero number is true, even 0.5; text other than true or false, in any
                    // letter case, gives null.
                    return ((Number) value).doubleValue() != 0;
                }
                return text.equalsIgnoreCase("true") ? Boolean.TRUE : text.equalsIgnoreCase("false") ? Boolean.FALSE : null;
            case DATE:
                if (value instanceof ObjectId) {
                    // An ObjectId gives the creation time held in it.
                    return ((ObjectId) value).getDate();
                }
                // A number counts milliseconds since the epoch; text must be an ISO-8601 instant,
                // as Instant.parse requires.
                return number ? new Date(((Number) value).longValue()) : Date.from(Instant.parse(text));
            case OBJECT_ID:
                // Only valid id text converts; anything else gives null rather than an exception.
                return ObjectId.isValid(text) ? new ObjectId(text) : null;
            case OBJECT:
                return value instanceof String ? Document.parse(text) : null;
            case ARRAY:
                // The text is wrapped as a field of a document so that a top-level JSON array can
                // be parsed: "[1, 2]" becomes the list [1, 2], and text that is not an array fails
                // the cast, so resolve gives null.
                return value instanceof String ? Document.parse("{\"v\": " + text + "}").get("v", List.class) : null;
            default:
                return null;
        }
    }

    @Override
    public Object defaultValue(final FieldType type) {
        switch (type) {
            case STRING:
                return "";
            case INT32:
                return 0;
            case INT64:
                return 0L;
            case DOUBLE:
                return 0.0;
            case DECIMAL128:
                return Decimal128.parse("0");
            case BOOLEAN:
                return false;
            case DATE:
                // DATE and OBJECT_ID give a new value on each call: the current time and a fresh
                // id.
                return new Date();
            case OBJECT_ID:
                return new ObjectId();
            case OBJECT:
                return new Document();
            case ARRAY:
                return new ArrayList<>();
            default:
                return null;
        }
    }

    /**
     * The value as relaxed extended JSON; documents may be indented.
     */
    public static String toJson(final Object value, final boolean indent) {
        if (value instanceof Document) {
            return ((Document) value).toJson(indent ? INDENTED : JSON);
        }
        // Other values are written as the field v of a wrapper document, and the wrapper is then
        // cut off: 42 is written {"v": 42}, and dropping the first six characters and the last
        // brace leaves 42.
        final String json = new Document("v", value).toJson(JSON);
        return json.substring("{\"v\": ".length(), json.length() - 1);
    }

    /**
     * The value at the dotted path of the document, through objects and array indexes; null when
     * there is none.
     */
    public static Object valueAt(final Document document, final String path) {
        Object value = document;
        // Maps are entered by key and lists by a decimal index below their size, and any other
        // step gives null; for {items: [{name: a}, {name: b}]}, the path items.1.name gives b and
        // items.2.name gives null.
        for (final String segment : path.split("\\.")) {
            if (value instanceof Map) {
                value = ((Map<?, ?>) value).get(segment);
            } else if (value instanceof List && segment.matches("\\d+") && Integer.parseInt(segment) < ((List<?>) value).size()) {
                value = ((List<?>) value).get(Integer.parseInt(segment));
            } else {
                return null;
            }
        }
        return value;
    }
}

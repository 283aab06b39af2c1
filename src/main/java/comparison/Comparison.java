/*
 * Compares two collections document by document and can then push chosen differences into the
 * target. compare reads the source in batches, looks up each batch's counterparts in the target by
 * their match-field values, and marks the fields of each matched pair in two document trees. It
 * then reads the target the same way, only to collect documents the source lacks. compare fills
 * the three result lists and the identical count, and sync shrinks them, so sync acts only on
 * objects this instance produced.
 */
package comparison;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.conversions.Bson;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.MongoCursor;
import com.mongodb.client.model.Filters;

import app.utils.document.CompareMode;
import app.utils.document.Container;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import t3.utils.docsview.BsonValues;

/**
 * A comparison of a source and a target collection with the settings of a ComparisonConfigData:
 * the documents only in the source, those only in the target, and the pairs that differ, whose
 * document trees carry the comparison state of each field.
 */
public class Comparison {

    private final ComparisonConfigData config;
    final List<Document> sourceOnly = new ArrayList<>();
    final List<Document> targetOnly = new ArrayList<>();
    final List<Pair> different = new ArrayList<>();
    /**
     * Counts matched pairs with no differences; it never shrinks.
     */
    int identical;

    public Comparison(final ComparisonConfigData config) {
        this.config = config;
    }

    /**
     * A source document and the target document with the same match fields, as trees whose
     * nodes are marked.
     */
    public static final class Pair {
        final Document source;
        final Document target;
        final RootDocument sourceTree;
        final RootDocument targetTree;

        Pair(final Document source, final Document target) {
            this.source = source;
            this.target = target;
            // The trees are built once per pair; compareChildren marks modes on them, and
            // differences reads the modes back.
            sourceTree = BsonValues.toDocument(source);
            targetTree = BsonValues.toDocument(target);
        }

        /**
         * The differing fields: those of both documents that differ (taken from the source tree),
         * and the topmost fields that only one document holds.
         */
        List<DocumentNode> differences() {
            final List<DocumentNode> found = new ArrayList<>();
            for (final RootDocument tree : List.of(sourceTree, targetTree)) {
                for (final Object child : tree.getDescendants()) {
                    final DocumentNode node = (DocumentNode) child;
                    // A DIFFERENT field is marked on both trees, so only the source copy is taken,
                    // which lists it once; other nodes count when they are their own compare root.
                    if (node.getCompareMode() == CompareMode.DIFFERENT ? tree == sourceTree : node.getCompareRoot() == node) {
                        found.add(node);
                    }
                }
            }
            return found;
        }
    }

    /**
     * Reads the source in batches and finds the counterparts of each batch in the target, then
     * reads the target in batches for the documents the source does not hold. It stops between
     * documents when stopped says so.
     */
    public void compare(final MongoCollection<Document> source, final MongoCollection<Document> target,
                        final BooleanSupplier stopped) {
        // The order matters: the second pass only adds to targetOnly, because matched target
        // documents were already handled in the first pass.
        read(source, target, true, stopped);
        read(target, source, false, stopped);
    }

    private void read(final MongoCollection<Document> from, final MongoCollection<Document> other, final boolean fromSource,
                      final BooleanSupplier stopped) {
        final List<Document> batch = new ArrayList<>();
        // The same size bounds both the cursor fetch and the groups passed to match.
        try (MongoCursor<Document> cursor = from.find().batchSize(config.getBatchSize()).iterator()) {
            while (cursor.hasNext() && !stopped.getAsBoolean()) {
                batch.add(cursor.next());
                // The last partial group is flushed when the cursor runs dry: with a batch size of
                // 100 and 250 documents, match runs on 100, 100 and 50. A stop leaves the partial
                // group unmatched.
                if (batch.size() >= config.getBatchSize() || !cursor.hasNext()) {
                    match(batch, other, fromSource);
                    batch.clear();
                }
            }
        }
    }

    private void match(final List<Document> batch, final MongoCollection<Document> other, final boolean fromSource) {
        final Map<List<Object>, Document> counterparts = new HashMap<>();
        // One query per batch, an OR of one equality filter per document; the batch is never empty
        // here. Counterparts are keyed by their match values, and putIfAbsent keeps the first
        // target document for a duplicate key.
        for (final Document document : other.find(Filters.or(batch.stream().map(this::filter).collect(Collectors.toList())))) {
            counterparts.putIfAbsent(key(document), document);
        }
        for (final Document document : batch) {
            final Document counterpart = counterparts.get(key(document));
            // Unmatched documents go to the list of the side being read. In the target pass,
            // matched documents are skipped because the source pass already paired them.
            if (counterpart == null) {
                (fromSource ? sourceOnly : targetOnly).add(document);
            } else if (fromSource) {
                final Pair pair = new Pair(document, counterpart);
                compareChildren(pair.sourceTree, pair.targetTree);
                if (pair.differences().isEmpty()) {
                    identical++;
                } else {
                    different.add(pair);
                }
            }
        }
    }

    /**
     * Keys compare as lists, so equality follows each value's equals, in match-field order.
     */
    private List<Object> key(final Document document) {
        final List<Object> key = new ArrayList<>();
        for (final FieldRule rule : config.getEffectiveMatchFields()) {
            key.add(BsonValues.valueAt(document, rule.fieldName));
        }
        return key;
    }

    private Bson filter(final Document document) {
        final List<Bson> fields = new ArrayList<>();
        for (final FieldRule rule : config.getEffectiveMatchFields()) {
            // The filter and key read the same fields in the same order, both through valueAt.
            fields.add(Filters.eq(rule.fieldName, BsonValues.valueAt(document, rule.fieldName)));
        }
        return Filters.and(fields);
    }

    /**
     * Marks the children of two objects, or of two arrays, element by element.
     */
    private void compareChildren(final DocumentNode source, final DocumentNode target) {
        for (final Object child : source.getChildren()) {
            final DocumentNode node = (DocumentNode) child;
            // Children pair up by name, so a renamed field shows as one-sided on both trees.
            final DocumentNode counterpart = target.getChild(node.getName());
            if (counterpart == null) {
                oneSide(node, CompareMode.SOURCE_ONLY);
            } else if (node.getClass() == counterpart.getClass() && node instanceof Container) {
                compareChildren(node, counterpart);
            } else if (!compared(node)) {
                oneSide(node, CompareMode.SOURCE_ONLY);
                oneSide(counterpart, CompareMode.TARGET_ONLY);
            } else if (!equal(node, counterpart)) {
                node.setCompareMode(CompareMode.DIFFERENT);
                counterpart.setCompareMode(CompareMode.DIFFERENT);
            }
        }
        // This pass over the target only finds names the source lacks; shared names were handled
        // above.
        for (final Object child : target.getChildren()) {
            if (source.getChild(((DocumentNode) child).getName()) == null) {
                oneSide((DocumentNode) child, CompareMode.TARGET_ONLY);
            }
        }
    }

    /**
     * Marks a node that only one side holds, or, when it is not compared, those of its
     * descendants that are. A null counts as missing when the settings say so.
     */
    private void oneSide(final DocumentNode node, final CompareMode mode) {
        // With null treated as missing, a null on one side is skipped, so {a: null} against {}
        // shows no difference.
        if (config.isTreatNullAsMissing() && node.getFieldType() == FieldType.NULL) {
            return;
        }
        if (compared(node)) {
            node.accept(mode);
        } else {
            for (final Object child : node.getChildren()) {
                oneSide((DocumentNode) child, mode);
            }
        }
    }

    /**
     * Whether the compare mode takes in the field: any field, a field in or under a compared
     * field, or a field neither in nor under an ignored one.
     */
    private boolean compared(final DocumentNode node) {
        final comparison.CompareMode mode = config.getCompareMode();
        if (mode == comparison.CompareMode.ALL_FIELDS) {
            return true;
        }
        final boolean specific = mode == comparison.CompareMode.SPECIFIC_FIELDS;
        final FieldRuleList rules = specific ? config.getComparisonFields() : config.getIgnoredFields();
        // Walks from the node up to, but not including, the document. If an ignored rule matches
        // a, field a.b meets it on its parent and is left out; if a specific rule matches a, a.b
        // is compared.
        for (DocumentNode field = node; field != null && !(field instanceof RootDocument); field = field.getParent()) {
            if (rules.matchesDocument(field)) {
                return specific;
            }
        }
        return !specific;
    }

    /**
     * Numbers of different types are equal when the settings say so, and doubles when they are
     * within the tolerance.
     */
    private boolean equal(final DocumentNode source, final DocumentNode target) {
        final Object a = source.getValue();
        final Object b = target.getValue();
        final boolean sameType = source.getFieldType() == target.getFieldType();
        // With numbersEqual on and no tolerance, Int32 5 against Int64 5 gives a difference of 0
        // and counts as equal; with numbersEqual off, the types differ and the final return gives
        // false. With a tolerance of 0.01, Double 1.0 and 1.005 are equal.
        if (a instanceof Number && b instanceof Number && (sameType || config.isNumbersEqual())) {
            final double difference = Math.abs(((Number) a).doubleValue() - ((Number) b).doubleValue());
            if (config.isCompareFloatsWithTolerance() && (a instanceof Double || b instanceof Double)) {
                return difference <= config.getFloatComparisonTolerance();
            } else if (!sameType) {
                return difference == 0;
            }
        }
        return sameType && source.valueEquals(target);
    }

    /**
     * Copies one difference into the target: a document only in the source is inserted, the
     * target document of a different pair is replaced by the source's (keeping its _id), and a
     * document only in the target is removed.
     */
    public void sync(final MongoCollection<Document> target, final Object difference) {
        if (difference instanceof Pair pair) {
            // new Document(Map) copies the top-level entries, so setting _id below leaves
            // pair.source unchanged.
            final Document replacement = new Document(pair.source);
            replacement.put("_id", pair.target.get("_id"));
            // The write is keyed by the target's _id, so it replaces that document in place even
            // when the match fields are not _id.
            target.replaceOne(Filters.eq("_id", pair.target.get("_id")), replacement);
            different.remove(pair);
        } else if (sourceOnly.contains(difference)) {
            target.insertOne((Document) difference);
            sourceOnly.remove(difference);
        } else if (targetOnly.contains(difference)) {
            target.deleteOne(Filters.eq("_id", ((Document) difference).get("_id")));
            targetOnly.remove(difference);
        }
    }

    @Override
    public String toString() {
        return sourceOnly.size() + " only in the source, " + targetOnly.size() + " only in the target, "
            + different.size() + " different, " + identical + " identical";
    }
}

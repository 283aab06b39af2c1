/*
 * Checks that comparison settings survive conversion to a map and back, also inside a saved task
 * unit, and that older settings maps are upgraded on load. It also covers how field rules match
 * dotted paths, and that document trees keep their root links, sorted-field cache and XML form.
 */
package comparison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import app.task.TaskItem;
import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.ObjectField;
import t3.utils.XmlSupport;
import t3.utils.docsview.BsonValues;
import t3.utils.export.units.DcsUnit;

/**
 * The settings of a comparison saved and read back, the rule matching, and the document trees
 * the comparison marks.
 */
class ComparisonSettingsTest {

    static final UUID SOURCE = UUID.randomUUID();
    static final UUID TARGET = UUID.randomUUID();

    static FieldRuleList rules(final FieldRule... rules) {
        return new FieldRuleList(List.of(rules));
    }

    @Test
    void settingsRoundTrip() {
        final ComparisonConfigData config = new ComparisonConfigData(new CollectionConfig(SOURCE, "db", "a"),
            new CollectionConfig(TARGET, "db", "b"), false, rules(new FieldRule("k", MatchType.ABSOLUTE_PATH)),
            CompareMode.IGNORE_FIELDS, rules(), rules(new FieldRule("t", MatchType.ANY_OCCURRENCE)), 50, true, true, 0.01, false);
        // No type name is passed, so the unit's map alone must be enough to rebuild a DcsUnit with
        // an equal configuration.
        final TaskItem unit = TaskItem.createFromMap(null, new DcsUnit(config).toMap());
        assertEquals(config, ((DcsUnit) unit).getConfig());
        // Changing the copy's tolerance or its match-on-id flag makes it unequal to the original,
        // so both fields take part in equals.
        final ComparisonConfigData other = config.copy();
        other.setFloatComparisonTolerance(0.02);
        assertNotEquals(config, other);
        other.setFloatComparisonTolerance(0.01);
        other.setMatchOnId(true);
        assertNotEquals(config, other);

        final Map map = config.toMap();
        // A map that lacks the tolerance key loads with the default tolerance instead of failing.
        map.remove("floatComparisonTolerance");
        assertEquals(ComparisonConfigData.DEFAULT_FLOAT_TOLERANCE,
            ComparisonConfigData.fromMap(map).getFloatComparisonTolerance());
    }

    @Test
    void legacySettingsLoad() {
        // The old layout keeps connection ids outside the configuration, leaves them out of the
        // collection configs, and stores the batch size as text.
        final Map legacy = Map.of("VERSION", 1, "sourceCollectionConfig", Map.of("database", "db", "collection", "a"),
            "targetCollectionConfig", Map.of("database", "db", "collection", "b"), "batchSize", "7");
        final ComparisonConfigData config = ((DcsUnit) TaskItem.createFromMap("DCSUnit", Map.of("config", legacy,
            "sourceConnectionId", SOURCE.toString(), "targetConnectionId", TARGET.toString()))).getConfig();
        // Loading moves each connection id into its collection config and parses "7" into 7. With
        // no match fields given, _id becomes the match field and matching on id is turned on.
        assertEquals(new CollectionConfig(SOURCE, "db", "a"), config.getSourceConfig());
        assertEquals(TARGET, config.getTargetConfig().getId());
        assertEquals(7, config.getBatchSize());
        assertEquals("_id", config.getMatchFields().get(0).fieldName);
        assertTrue(config.isMatchOnId());
    }

    @Test
    void ruleMatching() {
        final FieldRuleList absolute = rules(new FieldRule("a.b", MatchType.ABSOLUTE_PATH));
        assertTrue(absolute.matchesPath("a.b"));
        // An absolute rule matches only the whole path, not a longer path that ends in it.
        assertFalse(absolute.matchesPath("x.a.b"));
        final FieldRuleList any = rules(new FieldRule("b", MatchType.ANY_OCCURRENCE));
        assertTrue(any.matchesPath("b"));
        // An any-occurrence rule matches when its name equals one whole dot-separated segment
        // anywhere in the path. So "a.bc.b" matches on its last segment, while "a.bc" and "ab" do
        // not.
        assertTrue(any.matchesPath("x.b.c"));
        assertTrue(any.matchesPath("a.bc.b"));
        assertFalse(any.matchesPath("a.bc"));
        assertFalse(any.matchesPath("ab"));
        // An empty rule name must match nothing. The preemptive timeout fails the test, rather
        // than letting it hang, if matching never ends.
        assertFalse(assertTimeoutPreemptively(Duration.ofSeconds(2),
            () -> rules(new FieldRule("", MatchType.ANY_OCCURRENCE)).matchesPath("a.b")));
    }

    @Test
    void treesKeepRootsCacheAndXml() {
        final RootDocument tree = BsonValues.toDocument(Document.parse("{_id: 1, a: {b: {c: 1}}, z: 2}"));
        final DocumentNode copied = tree.copyDocument().resolvePath("a.b.c");
        assertEquals(1, copied.getRootMeta());
        assertEquals(3, tree.getSortedFields().length);
        // The sorted field list must reflect the removal, dropping from three top-level fields to
        // two.
        tree.removeByName("a");
        assertEquals(2, tree.getSortedFields().length);
        final var xstream = XmlSupport.createXStream();
        RootDocument.registerConverters(xstream);
        ObjectField.registerConverters(xstream);
        DocumentNode.registerConverters(xstream);
        final RootDocument read = (RootDocument) xstream.fromXML(xstream.toXML(tree));
        // After reading the XML back, a child's root is the read object itself, so parent links
        // point into the new tree.
        assertSame(read, read.getChild("z").getRoot());
    }
}

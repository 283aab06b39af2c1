/*
 * Builds small document lists and trees from BSON and checks three things: lookup by _id, text and
 * regex search inside one field's text, and the walk from a nested node up to its outermost
 * ancestor. Search results are start and end offsets into the field's text.
 */
package app.utils.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.apache.commons.math3.util.Pair;
import org.bson.Document;
import org.junit.jupiter.api.Test;

import t3.utils.docsview.BsonValues;

class DocumentListTest {

    @Test
    void findsDocumentsByIdAndTextInFields() {
        final DocumentList people = DocumentList.withName("people");
        people.add(BsonValues.toDocument(new Document("_id", 1).append("name", "Ada Lovelace")));
        people.add(BsonValues.toDocument(new Document("_id", 2).append("name", "Alan Turing")));

        assertEquals(2, people.findById(2).getIdValue());
        // A missing id and a null id both give null rather than throwing.
        assertNull(people.findById(3));
        assertNull(people.findById(null));

        final DocumentNode name = people.getAt(0).getChild("name");
        // With false the search ignores case, so "LOVE" finds "Love" in "Ada Lovelace" from 4 up
        // to 8. With true the same query finds nothing.
        assertEquals(List.of(new Pair<>(4, 8)), name.findMatches("LOVE", false));
        assertTrue(name.findMatches("LOVE", true).isEmpty());
        assertEquals(1, name.findRegexMatches("l[a-z]+e", false).size());
        // A query made only of a space matches nothing, even though the name contains one.
        assertTrue(name.findMatches(" ", false).isEmpty());
    }

    @Test
    void topmostIsTheFarthestAncestor() {
        final DocumentNode top = new DocumentNode("top", FieldType.OBJECT);
        final DocumentNode leaf = new DocumentNode(new DocumentNode(top, "mid", FieldType.OBJECT), "leaf", FieldType.STRING);
        assertEquals(top, leaf.getTopmost());
    }
}

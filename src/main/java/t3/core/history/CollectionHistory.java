/*
 * Copies the previous versions of changed documents into a side collection named after the source
 * plus ".history", with one insertMany per call.
 */
package t3.core.history;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.Document;

import com.mongodb.client.MongoDatabase;

/**
 * The history of a collection: the previous versions of its changed documents, kept in the
 * collection of the same name with ".history" added, each with the id of its document and the
 * time of the change.
 */
public class CollectionHistory {

    public static final String SUFFIX = ".history";

    public static void record(final MongoDatabase database, final String collection, final List<Document> previous) {
        // The driver's insertMany rejects an empty list, so nothing is written when there is
        // nothing to record.
        if (previous.isEmpty()) {
            return;
        }
        // One timestamp serves the whole batch, so every version recorded by one call has the same
        // "changed" value; documents of "orders" go to "orders.history".
        final Date now = new Date();
        final List<Document> versions = new ArrayList<>();
        for (final Document document : previous) {
            versions.add(new Document("documentId", document.get("_id")).append("changed", now).append("document", document));
        }
        database.getCollection(collection + SUFFIX).insertMany(versions);
    }
}

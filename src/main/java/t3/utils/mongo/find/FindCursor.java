/*
 * Wraps a driver find on one collection. create opens the query, and the chained setters change it
 * in place and return this. hasNext makes the cursor once, on its first call, so settings apply
 * only when given before the first hasNext, and nextDocument needs hasNext to have been called
 * first, as the cursor exists only after it.
 */
package t3.utils.mongo.find;

import java.util.concurrent.TimeUnit;

import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;

import t3.utils.connman.ConnectionHandle;

/**
 * A find query on a collection, built step by step; the query runs at the first hasNext.
 */
public class FindCursor {

    private final FindIterable<Document> find;
    private MongoCursor<Document> cursor;

    private FindCursor(final FindIterable<Document> find) {
        this.find = find;
    }

    public static FindCursor create(final ConnectionHandle connection, final String database, final String collection) {
        // Walks from the handle's client to the database and collection by name and starts an
        // unfiltered find.
        return new FindCursor(connection.getConnection().getClient().getDatabase(database).getCollection(collection).find());
    }

    /**
     * The index that the query uses, by its key.
     */
    public FindCursor hint(final BsonValue index) {
        // The index must be given as a key document, such as {name: 1}; another kind of BsonValue
        // fails the cast.
        find.hint((BsonDocument) index);
        return this;
    }

    public FindCursor sort(final Document sort) {
        find.sort(sort);
        return this;
    }

    public FindCursor limit(final int limit) {
        find.limit(limit);
        return this;
    }

    public FindCursor maxTimeMS(final long milliseconds) {
        find.maxTime(milliseconds, TimeUnit.MILLISECONDS);
        return this;
    }

    public boolean hasNext() {
        if (cursor == null) {
            cursor = find.iterator();
        }
        return cursor.hasNext();
    }

    public Document nextDocument() {
        return cursor.next();
    }
}

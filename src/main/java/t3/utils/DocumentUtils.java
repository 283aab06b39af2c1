/*
 * Converts a driver Document to a BsonDocument, encoding its values with the driver's default
 * codec registry.
 */
package t3.utils;

import org.bson.BsonDocument;
import org.bson.BsonValue;
import org.bson.Document;

import com.mongodb.MongoClientSettings;

/**
 * Conversions of documents.
 */
public class DocumentUtils {

    public static BsonValue toBsonValue(final Document document) {
        return document.toBsonDocument(BsonDocument.class, MongoClientSettings.getDefaultCodecRegistry());
    }
}

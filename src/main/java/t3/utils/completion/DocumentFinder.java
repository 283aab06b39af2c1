package t3.utils.completion;

import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.MongoQueryException;

import java.util.ArrayList;
import java.util.List;

import org.bson.BsonValue;
import org.bson.Document;

import app.utils.document.RootDocument;
import t3.utils.DocumentUtils;
import t3.utils.connman.ConnectionHandle;
import t3.utils.mongo.find.FindCursor;

/**
 * Uncached form of MongoSchemaProvider.loadDocument. It samples at most batchSize documents,
 * newest _id first, with a 3000 ms limit per query, and infers a schema from them. A timeout in
 * either phase gives an empty RootDocument.
 */
public class DocumentFinder {

	public static RootDocument queryDocuments(ConnectionHandle connection, String param, String value, int batchSize) {
		BsonValue hint = DocumentUtils.toBsonValue(new Document("_id", 1));
		Document sort = new Document("_id", -1);

		FindCursor cursor = FindCursor.create(connection, param, value)
				.hint(hint)
				.sort(sort)
				.limit(batchSize)
				.maxTimeMS(3000);
		
		try {
			// Forces the first fetch so that an error with code 2 can still switch to the fallback
			// cursor.
			cursor.hasNext();
		} catch(MongoQueryException e) {
			if (e.getErrorCode() == 2) {
				// Error 2: retry the find call without the hint and sort clauses
				cursor = FindCursor.create(connection, param, value)
						.limit(batchSize)
						.maxTimeMS(3000);
				
			}
		} catch (MongoExecutionTimeoutException e) {
			return new RootDocument();
		}
	
		List documents = new ArrayList<>(batchSize);		
		
		try {
			while (cursor.hasNext())
				documents.add(cursor.nextDocument());
		} catch (MongoExecutionTimeoutException e) {
			return new RootDocument();
		}

		// Infer the schema from the fetched documents
		return CompletionProvider.inferSchema(documents, true);			
	}

}

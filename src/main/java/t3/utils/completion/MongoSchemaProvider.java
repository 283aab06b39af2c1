/*
 * Supplies completion data for a MongoDB connection by sampling documents from a collection and
 * inferring a schema from them. resolveDocument splits a dotted path into a parameter and a
 * collection name and passes them on. loadDocument queries at most ten documents, newest _id
 * first, with a 3000 ms limit, and caches one schema per collection name. Collection and database
 * sources both come from the connection, while field names and subcollections are always empty
 * lists.
 */
package t3.utils.completion;

import com.mongodb.MongoExecutionTimeoutException;
import com.mongodb.MongoQueryException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.bson.BsonValue;
import org.bson.Document;

import app.utils.document.RootDocument;
import t3.utils.DocumentUtils;
import t3.utils.NamedDescriptor;
import t3.utils.connman.ConnectionHandle;
import t3.utils.connman.source.CollectionSource;
import t3.utils.mongo.find.FindCursor;

public class MongoSchemaProvider extends CompletionProvider {

	/**
	 * Upper bound on the number of sampled documents, and also the starting capacity of the list
	 * they are collected into.
	 */
	private final int batchSize = 10; // Start looking at the first 10 documents to build a schema
	
	private final ConnectionHandle connection;	
	private final String databaseName;
	/**
	 * Keyed by collection name only, so the same collection name reached through a different param
	 * returns the schema cached first.
	 */
	private final Map documentCache;
	
	public MongoSchemaProvider(ConnectionHandle connection, String databaseName) {
		this.connection = connection;		
		this.databaseName = databaseName;

		documentCache = new ConcurrentHashMap<>();
	}

	public String getDatabaseName() {
		return databaseName;
	}

	/**
	 * Ignores the flag, since loading happens on demand in loadDocument either way.
	 */
	@Override
	public void setLazy(boolean lazy) {
	}

	@Override
	public List<NamedDescriptor> getParameters() {
		return Collections.singletonList(new NamedDescriptor("db", "database-name"));		
	}

	@Override
	public CollectionSource getCollectionsSource(String databaseParam) {
		return connection.getCollectionSource();
	}

	@Override
	public CollectionSource getDatabaseSource(String collectionParam) {
		return connection.getCollectionSource();
	}

	@Override
	public List<String> getFieldNames(String collectionName) {
		// No prior knowledge
		return Collections.emptyList();
	}

	@Override
	public List<String> getSubCollections(String name) {
		return Collections.emptyList();
	}

	@Override
	public RootDocument resolveDocument(String path) {
		// A null or blank path yields null instead of a document.
		if (StringUtils.isBlank(path))
			return null;

		// For "db.users", param is "db" and value is "users".
		String param = path.split("\\.")[0];
		String value = path.split("\\.")[1]; // Value is actually a collection name		
		// The parameter name db is replaced by this provider's database name before querying.
		if ("db".equals(param))
			param = databaseName;
		
		return loadDocument(param, value);
	}

	@Override
	public RootDocument loadDocument(String param, String value) {
		// The loader runs only when no entry exists for value. Its result, including the empty
		// document returned on a timeout, is stored in the cache.
		documentCache.computeIfAbsent(value, c -> {
			BsonValue hint = DocumentUtils.toBsonValue(new Document("_id", 1));
			Document sort = new Document("_id", -1);

			FindCursor cursor = FindCursor.create(connection, param, value)
					.hint(hint)
					.sort(sort)
					.limit(batchSize)
					.maxTimeMS(3000);
			
			try {
				// Calling hasNext here forces the first query to run, so a query error shows up
				// before any document is read.
				cursor.hasNext();
			} catch(MongoQueryException e) {
				// Only error code 2 rebuilds the cursor without the hint and sort. Any other query
				// error code keeps the original cursor.
				if (e.getErrorCode() == 2) {
					// Error 2: retry the find call without the hint and sort clauses
					cursor = FindCursor.create(connection, param, value)
							.limit(batchSize)
							.maxTimeMS(3000);
					
				}
			} catch (MongoExecutionTimeoutException e) {
				// A timeout on the first query yields an empty document, which is then cached.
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
			return inferSchema(documents, true);			
		});

		// Reads the entry back from the cache, which now holds either the fresh or the earlier
		// schema.
		return (RootDocument) documentCache.get(value);
	}

	@Override
	public RootDocument getDocument(String param, String value) {
		// Goes through the same cached lookup as loadDocument.
		return loadDocument(param, value);
	}
	
	@Override
	public RootDocument emptyDocument() {
		return new RootDocument();
	}	
	
}

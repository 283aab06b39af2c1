/*
 * Maps each update scope to the MongoDB filter that selects its documents, built from the current
 * document's id, the view's query and a dotted field path. Each call returns a new filter and
 * reads no state, so one scope can be applied to many queries.
 */
package t3.utils.docsview;

import static com.mongodb.client.model.Filters.and;
import static com.mongodb.client.model.Filters.eq;
import static com.mongodb.client.model.Filters.exists;

import org.bson.Document;
import org.bson.conversions.Bson;

/**
 * The documents that a change of a field applies to.
 */
public enum UpdateScope {
    CURRENT_DOCUMENT,
    RESULT_SET,
    RESULT_SET_WITH_FIELD_PRESENT,
    RESULT_SET_WITH_FIELD_NOT_PRESENT,
    ALL_DOCUMENTS,
    ALL_DOCUMENTS_WITH_FIELD_PRESENT,
    ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT;

    /**
     * The filter of the documents in this scope: the current document is the one with the id, the
     * result set the one of the query; the field is the one at the dotted path.
     */
    public Bson filter(final Object id, final Bson query, final String path) {
        switch (this) {
            case CURRENT_DOCUMENT:
                // Only the id is used here; the query and path are ignored.
                return eq("_id", id);
            case RESULT_SET:
                return query;
            case RESULT_SET_WITH_FIELD_PRESENT:
                return and(query, exists(path));
            case RESULT_SET_WITH_FIELD_NOT_PRESENT:
                return and(query, exists(path, false));
            case ALL_DOCUMENTS_WITH_FIELD_PRESENT:
                return exists(path);
            case ALL_DOCUMENTS_WITH_FIELD_NOT_PRESENT:
                return exists(path, false);
            // Only ALL_DOCUMENTS reaches this branch; an empty document matches every document of
            // the collection.
            default:
                return new Document();
        }
    }
}

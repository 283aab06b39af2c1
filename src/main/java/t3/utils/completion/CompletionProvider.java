/*
 * complete parses the script and finds the node under the caret through CompletionContext. If the
 * identifier just before the caret is one of getParameters' names, it lists collection names. If
 * the caret is at an object literal key in the first argument of a call like db.users.find, it
 * lists field names and the resolved schema's descendants. Every proposal is then filtered by the
 * typed text as a case-insensitive prefix. inferSchema and merge build a RootDocument from sample
 * documents and join the type names of each field into its label.
 */
package t3.utils.completion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.antlr.v4.runtime.Token;

import app.utils.document.RootDocument;
import app.utils.document.DocumentNode;
import app.utils.document.FieldType;
import app.utils.document.ObjectField;
import t3.utils.NamedDescriptor;
import t3.utils.connman.source.CollectionSource;
import t3.utils.shell.parser.ShellParser;

/**
 * Completes names in shell scripts: after "db." the collections of the database, and among the keys
 * of an object literal that is the first argument of a call on db.collection the field paths of the
 * collection's schema. Subclasses tell the collections and schemas.
 */
public abstract class CompletionProvider {

    public abstract void setLazy(boolean lazy);

    /**
     * The names that stand for a database in scripts, such as db.
     */
    public abstract List<NamedDescriptor> getParameters();

    public abstract String getDatabaseName();

    public abstract CollectionSource getCollectionsSource(String databaseParam);

    public abstract CollectionSource getDatabaseSource(String collectionParam);

    /**
     * The field names known of the collection before its schema is read.
     */
    public abstract List<String> getFieldNames(String collectionName);

    public abstract List<String> getSubCollections(String name);

    /**
     * The schema of the collection that the path names, such as db.users.
     */
    public abstract RootDocument resolveDocument(String path);

    public abstract RootDocument loadDocument(String param, String value);

    public abstract RootDocument getDocument(String param, String value);

    public abstract RootDocument emptyDocument();

    /**
     * The proposals at the caret of the script, that each replace the text typed from their start
     * to the caret; none in comments, and none where nothing is completed.
     */
    public List<CompletionItem> complete(final String script, final int caret) {
        final ShellParser parser = new ShellParser(script);
        final CompletionContext context = CompletionContext.create(parser.getTree(), parser.getTokens(), caret);
        final CompletionNode node = context.resolveNode();
        final List<CompletionItem> items = new ArrayList<>();
        // The node supplies both the prefix for the filter and the replacement start, so without
        // one there is nothing to offer.
        if (node == null || !node.isComplete()) {
            return items;
        }
        final Token identifier = context.findPrecedingIdentifier();
        // The access chain is looked up only when no preceding identifier was found, so at most
        // one branch below runs.
        final AccessChain chain = identifier == null ? context.getAccessChain() : null;
        if (identifier != null && getParameters().stream().anyMatch(p -> p.getName().equals(identifier.getText()))) {
            // The identifier's text picks the collection source, but names are always listed for
            // getDatabaseName, whichever parameter matched.
            for (final String name : getCollectionsSource(identifier.getText()).getCollectionNames(getDatabaseName())) {
                items.add(item(name, "Collection", "Collection of " + getDatabaseName(), node, caret, context));
            }
        } else if (chain != null && chain.getContainerType() == Container.FunctionCall && chain.getNode() != null
                && chain.getCommaCount() == 0 && ScopeType.isElementObjectLiteralKey(chain.getScopes())) {
            // Only the first argument (comma count 0) of a call, at a key position of an object
            // literal, reaches here. Example: db.users.find({na has node text db.users.find, which
            // splits into db, users, find, so path[1] is the collection.
            final String[] path = chain.getNode().getText().split("\\.");
            // A path of any other length gives no field proposals, nor does a first part that is
            // not a parameter. For example, db.users.find().sort splits into four parts.
            if (path.length == 3 && getParameters().stream().anyMatch(p -> p.getName().equals(path[0]))) {
                // Known field names are added before the schema's entries, so they come first in
                // the list.
                getFieldNames(path[1]).forEach(name -> items.add(item(name, "Field", "", node, caret, context)));
                // resolveDocument gets the path without the method name, such as db.users.
                for (final Object field : resolveDocument(path[0] + "." + path[1]).getDescendants()) {
                    // The root itself is skipped. Every other descendant is proposed by its
                    // getPath text, with its label as the description.
                    if (field instanceof DocumentNode known && !(field instanceof RootDocument)) {
                        items.add(item(known.getPath(), "Field", known.getLabel(), node, caret, context));
                    }
                }
            }
        }
        // Example: typed text Us keeps users and USER_ID but drops name. Empty typed text keeps
        // everything.
        items.removeIf(item -> !item.getName().toLowerCase().startsWith(node.getText().toLowerCase()));
        return items;
    }

    /**
     * A name that is no identifier is quoted, unless the caret is in a string.
     */
    private static CompletionItem item(final String name, final String type, final String description,
            final CompletionNode node, final int caret, final CompletionContext context) {
        // Only in plain code is a name that is not an identifier quoted; first name, for example,
        // becomes the name between double quotes. The pattern accepts a letter, underscore or
        // dollar, followed by word characters or dollars.
        final String quote = context.getKind() == CodeRegion.Code && !name.matches("[A-Za-z_$][\\w$]*") ? "\"" : "";
        // The proposal replaces the text from the node's start up to the caret.
        return new CompletionItem(name, type, quote, quote, description, node.getPosition(), caret);
    }

    /**
     * The schema of the documents: each field once, in the order first seen, with the names of the
     * types it has, such as "Int32, String", as its label. With nested, the fields of embedded
     * documents are fields of their field.
     */
    public static RootDocument inferSchema(final List documents, final boolean nested) {
        final RootDocument schema = new RootDocument("", "_id");
        for (final Object document : documents) {
            // Each element must be a Map, or the cast throws ClassCastException.
            merge(schema, (Map<String, Object>) document, nested);
        }
        return schema;
    }

    private static void merge(final ObjectField schema, final Map<String, Object> document, final boolean nested) {
        document.forEach((name, value) -> {
            // The type is worked out again for each value, so one field can collect several type
            // names across documents.
            final String type = FieldType.of(value).getDescription();
            DocumentNode field = schema.getChild(name);
            if (field == null) {
                // A field's kind is fixed by its first value. A field first seen with a non-map
                // value stays a DocumentNode, and later embedded documents in it are not descended
                // into.
                field = nested && value instanceof Map ? new ObjectField(name) : new DocumentNode(name, FieldType.of(value));
                schema.addChild(field);
            }
            // Example: if a field's values describe as Int32, String and Int32 in turn, the label
            // grows from Int32 to Int32, String and then stays the same.
            if (field.getLabel().isEmpty()) {
                field.setLabel(type);
            } else if (!Arrays.asList(field.getLabel().split(", ")).contains(type)) {
                field.setLabel(field.getLabel() + ", " + type);
            }
            if (field instanceof ObjectField object && value instanceof Map) {
                // Recursion always passes true, so nesting goes on at every depth below. With
                // nested off, no ObjectField is ever made here and this branch never runs.
                merge(object, (Map<String, Object>) value, true);
            }
        });
    }
}

package app.utils.document;

import com.google.common.base.Strings;
import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.jface.viewers.StyledString;

import app.eldanex.gui.CollectionNames;
import t3.utils.NodeVisitor;
import t3.utils.connman.ConnectionHandle;

/**
 * Container of documents.
 */

public class DocumentList
{
    /**
     * List of t3 documents
     */
    protected List items;
    /**
     * Name of that document
     */
    protected String name;

    /**
     * Styled text for name of that document
     */
    protected StyledString styledName;

    /**
     * Null for lists made by withName or empty; an MD5 hex string for lists made by create.
     */
    private final String storageToken;

    /**
     * Flag marker for the displaying documents for the data node.
     */
    protected boolean visible = false;

    private DocumentList(String name, String token)
    {
	this.name = name;
	this.storageToken = token;
	this.items = new ArrayList();
    }

    private DocumentList(String name, String token, StyledString styledName)
    {
	this(name, token);
	this.styledName = styledName;
    }

    /**
     * @return the collection
     */
    public List getItems()
    {
	return items;
    }

    /**
     * @param collection the collection to set
     */
    public void setItems(List collection)
    {
	// Ids are filled in first, then the given list itself becomes the backing list.
	assignIds(collection);
	this.items = collection;
    }

    public void add(RootDocument d)
    {
	assignId(d);
	items.add(d);
    }

    public void addAll(Collection list)
    {
	assignIds(list);
	items.addAll(list);
    }

    /**
     * Every element must be a RootDocument, or the cast throws ClassCastException.
     */
    private void assignIds(Collection list)
    {
	for (RootDocument d : (Collection<RootDocument>) list) {
	    assignId(d);
	}
    }

    /**
     * Only when no child matches the current id name does the id name switch to "_id"; existing
     * children are left as they are.
     */
    private void assignId(RootDocument doc)
    {
	if (doc.getIdField() == null)
	    doc.setIdFieldName("_id");
    }

    /**
     * @return the name
     */
    public String getName()
    {
	return name;
    }

    public StyledString getStyledName()
    {
	return styledName;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
	this.name = name;
    }

    public void setStyledName(StyledString styledName)
    {
	this.styledName = styledName;
    }

    public int size()
    {
	return items.size();
    }

    public boolean isEmpty()
    {
	return items.isEmpty();
    }

    public RootDocument first()
    {
	if (items.isEmpty())
	    return null;
	return (RootDocument) items.get(0);
    }

    /**
     * Compares by identity, not equals.
     */
    public int indexOf(RootDocument doc)
    {
	final int pos = items.size();

	for (int i = 0; i < pos; i++) {
	    if (items.get(i) == doc)
		return i;
	}
	return -1;
    }

    public void setAt(int pos, RootDocument doc)
    {
	assignId(doc);
	this.items.set(pos, doc);
    }

    /**
     * Past the end returns null, but a negative position throws.
     */
    public RootDocument getAt(int position)
    {
	if (position >= items.size())
	    return null;
	return (RootDocument) items.get(position);
    }

    /**
     * Find the document in the list by the given id. When given id is null,
     * null will be always returned
     */

    @Deprecated
    public RootDocument findById(Object id)
    {
	// A null id matches nothing, even a document whose id value is null.
	if (id == null)
	    return null;

	final int pos = items.size();
	for (int i = 0; i < pos; i++) {
	    RootDocument doc = (RootDocument) items.get(i);
	    if (id.equals(doc.getIdValue()))
		return doc;
	}
	return null;
    }

    /**
     * Each document's id is converted by resolver before it is compared with equals.
     */
    public RootDocument findByKey(Object id, NodeVisitor resolver)
    {
	if (id == null)
	    return null;

	final int pos = items.size();
	for (int i = 0; i < pos; i++) {
	    RootDocument doc = (RootDocument) items.get(i);
	    if (id.equals(doc.getIdValueAs(resolver)))
		return doc;
	}
	return null;
    }

    /**
     * Remove the document from the container
     */
    public boolean remove(RootDocument doc)
    {
	// List.remove matches by equals.
	return items.remove(doc);
    }

    public boolean isVisible()
    {
	return visible;
    }

    public void setVisible(boolean visible)
    {
	this.visible = visible;
    }

    public Object[] toArray()
    {
	return items.toArray();
    }

    /**
     * Picks the most frequent type of the field across documents, defaulting to STRING. A type's
     * first sighting is stored as 0, while STRING starts at 0 and its first sighting counts as 1.
     * So one INT value still gives STRING, two give INT, and a tie keeps the earlier leader.
     */
    public FieldType getFieldType(String fieldName)
    {
	Map<FieldType, Integer> fieldMap = new HashMap<FieldType, Integer>();

	fieldMap.put(FieldType.STRING, 0);

	FieldType common = FieldType.STRING;

	for (RootDocument doc : (List<RootDocument>) items) {
	    DocumentNode exp = doc.resolvePath(fieldName);
	    if (exp == null)
		continue;
	    Integer frequency = fieldMap.get(exp.getFieldType());
	    if (frequency == null)
		frequency = 0;
	    else
		frequency = frequency + 1;
	    fieldMap.put(exp.getFieldType(), frequency);
	    if (frequency > fieldMap.get(common))
		common = exp.getFieldType();
	}
	return common;
    }

    /**
     * Remove all documents from the container.
     */
    public void clear()
    {
	items.clear();
    }

    /**
     * Provides a unique storage token, based on {@link ConnectionHandle} used
     * to create this list.
     * 
     * @return storage token if this list was created by {@link #create},
     *         otherwise {@link Optional#empty()}.
     */
    public Optional getStorageToken()
    {
	return Optional.ofNullable(storageToken);
    }

    @Override
    public String toString()
    {
	StringBuilder sb = new StringBuilder();
	sb.append("T3DocsContainer{");
	sb.append("uniqueStorageToken=");
	sb.append(storageToken);
	sb.append('}');
	return sb.toString();
    }

    /**
     * Create empty data document container. Name will be "" and token will be
     * Optional.empty(). Useful for cases, where the empty result must be
     * returned.
     */
    public static DocumentList empty()
    {
	return withName("");
    }

    public static DocumentList withName(String string)
    {
	return new DocumentList(string, null);
    }

    public static DocumentList create(ConnectionHandle connection, String database, String name)
    {
	// The '\0' separators keep ("ab", "c") apart from ("a", "bc"); null parts hash the same as
	// empty ones.
	String uniqueKey = Optional.ofNullable(connection).map(c -> c.getId().toString()).orElse("") + '\0'
		+ Strings.nullToEmpty(database) + '\0' + Strings.nullToEmpty(name);

	// Guava renders the MD5 as 32 lowercase hex characters.
	String hashKey = Hashing.md5().hashString(uniqueKey, StandardCharsets.UTF_8).toString();
	return new DocumentList(name, hashKey, CollectionNames.createStyledName(connection, database, name));
    }

}

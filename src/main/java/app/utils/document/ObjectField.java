/*
 * Models an object node whose fields are DocumentNode children kept in insertion order in an
 * ArrayList held in the inherited value field. Insertions attach a child by setting its parent and
 * this node's schema and pushing root down its subtree. Lookups by name scan that list and return
 * the first match. A name-sorted array is built on demand for getSortedFields and getNextSorted,
 * and copy rebuilds the tree through addChild.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.pmw.tinylog.Logger;

/**
 * Field container that keeps insertion order; sortedFields caches the name-sorted fields, reset to
 * null when insert, replace, removeChild or removeByName change the list.
 */
public class ObjectField extends Container
{
    protected DocumentNode[] sortedFields = null;

    protected NameComparator nameComparator;

    public ObjectField(String name)
    {
	super(name, FieldType.OBJECT);
	nameComparator = new NameComparator();
	// All methods cast value to List<DocumentNode>, so it must stay a node list.
	this.value = new ArrayList<DocumentNode>();
    }

    public ObjectField(DocumentNode parent, String name)
    {
	super(parent, name, FieldType.OBJECT);
	nameComparator = new NameComparator();
	this.value = new ArrayList<DocumentNode>();
    }

    public ObjectField(DocumentNode parent, String name, FieldType type)
    {
	super(parent, name, type);
	nameComparator = new NameComparator();
	this.value = new ArrayList<DocumentNode>();
    }

    //
    // Object methods
    //

    public void addChild(DocumentNode w)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	// Appending is inserting at the current size.
	insert(children.size(), w);
    }

    public void insert(int position, DocumentNode w)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	w.parent = this;
	// Children share this object's schema, whereas ArrayField makes itself the schema of its
	// elements.
	w.schema = schema;
	for (Object node : w.getDescendants()) {
	    ((DocumentNode) node).root = root;
	}
	// ArrayList.add shifts later children right; a position below 0 or above the size throws
	// IndexOutOfBoundsException.
	children.add(position, w);
	// Drops the sorted cache so the next sorted read includes the new field.
	sortedFields = null;
    }

    public boolean replace(DocumentNode wo, DocumentNode wn)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;
	final int pos = children.size();

	for (int i = 0; i < pos; i++) {
	    // Matches by identity; wn keeps its own name, and only wn itself gets the new root.
	    if (children.get(i) == wo) {
		wn.parent = this;
		wn.root = root;
		wn.schema = schema;
		sortedFields = null;
		children.set(i, wn);
		return true;
	    }
	}
	return false;
    }

    public boolean removeChild(DocumentNode w)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	// The cache is dropped even when nothing is removed, and List.remove matches with equals.
	sortedFields = null;
	return children.remove(w);
    }

    public boolean removeByName(String name)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;
	final int pos = children.size();

	for (int i = 0; i < pos; i++) {
	    DocumentNode w = children.get(i);
	    // Removes only the first field with this name.
	    if (w.getName().equals(name)) {
		sortedFields = null;
		children.remove(i);
		return true;
	    }
	}
	return false;
    }

    //
    // Field methods
    //

    public Object getChildValue(String labels)
    {
	DocumentNode exp = getChild(labels);

	if (exp == null)
	    return null;
	// A missing field and a field whose value is null both give null.
	return exp.getValue();
    }

    public Optional getOptionalValue(String labels)
    {
	DocumentNode exp = getChild(labels);
	if (exp == null) {
	    return Optional.empty();
	}
	else {
	    return Optional.ofNullable(exp.getValue());
	}
    }

    public Optional getOptionalString(String labels)
    {
	DocumentNode exp = getChild(labels);
	if (exp == null) {
	    return Optional.empty();
	}
	else {
	    // A non-String value throws ClassCastException, and a null value makes Optional.of throw
	    // NullPointerException, unlike getOptionalValue.
	    return Optional.of(String.class.cast(exp.getValue()));
	}
    }

    @Override
    public void add(DocumentNode w)
    {
	addChild(w);
    }

    //
    // Container methods
    //

    @Override
    public List getChildren()
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	// Live list; changes made through it do not reset sortedFields.
	return children;
    }

    //
    // ObjectField methods
    //

    public DocumentNode[] getSortedFields()
    {
	if (sortedFields == null) {
	    sortFields();
	}
	// The cached array itself is returned, so writing into it changes the cache.
	return sortedFields;
    }

    protected void sortFields()
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	sortedFields = new DocumentNode[0];
	// Passing a zero-length array lets toArray allocate a DocumentNode[] of the right size.
	sortedFields = children.toArray(sortedFields);
	// Arrays.sort on objects is stable, so fields with equal names keep insertion order.
	Arrays.sort(sortedFields, nameComparator);
    }

    @Override
    public boolean isComposite()
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	return !children.isEmpty();
    }

    @Override
    public int getChildCount()
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	return children.size();
    }

    @Override
    public DocumentNode getChild(String name)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	for (DocumentNode w : children) {
	    if (w.name.equals(name))
		return w;
	}
	return null;
    }

    public DocumentNode getNext(DocumentNode we)
    {
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;
	DocumentNode last = this;
	boolean next = false;

	// Returns the child after we. If we is last it returns the child before it, if we is absent
	// the last child, and with no children this node itself; for a, b, c, getNext(c) gives b.
	for (DocumentNode w : children) {
	    if (next)
		return w;
	    if (w == we)
		next = true;
	    else
		last = w;
	}
	return last;
    }

    public DocumentNode getNextSorted(DocumentNode we)
    {
	// Builds the cache the same way getSortedFields does, so the walk below follows name order.
	if (sortedFields == null)
	    sortFields();

	DocumentNode last = this;
	boolean next = false;

	for (DocumentNode w : sortedFields) {
	    if (next)
		return w;
	    if (w == we)
		next = true;
	    else
		last = w;
	}
	return last;
    }

    public boolean containsName(String name)
    {
	return getChild(name) != null;
    }

    @Override
    public void accept(CompareMode v)
    {
	// This node is visited before its fields, which follow in insertion order.
	super.accept(v);
	for (DocumentNode w : (List<DocumentNode>) value) {
	    w.accept(v);
	}
    }

    @Override
    public String toString()
    {
	List<DocumentNode> exps = (List<DocumentNode>) value;
	int totalCnt = 0;
	for (DocumentNode exp : exps) {
	    // Only fields that are not dirty are counted.
	    if (!exp.isDirty())
		totalCnt++;
	}
	return "{ " + totalCnt + " fields }";
    }

    @Override
    public DocumentNode copy()
    {
	// Children are deep-copied through addChild; the copy's parent is left as this constructor
	// sets it.
	ObjectField result = new ObjectField(name);

	result.setFieldType(this.getFieldType());
	for (DocumentNode child : (List<DocumentNode>) this.getChildren()) {
	    result.addChild(child.copy());
	}
	return result;
    }

    /**
     * Each alias pair maps to the same two fields, so XML written under any of these names reads
     * back into sortedFields and nameComparator; a renamed field is only logged.
     */
    public static void registerConverters(XStream xstream)
    {
	xstream.alias("t3.utils.document.t", ObjectField.class);
	// getDeclaredField checks that each field exists; aliases registered before a missing field
	// stay in place.
	try {
	    xstream.aliasField("bgC", ObjectField.class,
		    ObjectField.class.getDeclaredField("sortedFields").getName());
	    xstream.aliasField("bgD", ObjectField.class,
		    ObjectField.class.getDeclaredField("nameComparator").getName());

	    xstream.aliasField("bhE", ObjectField.class,
		    ObjectField.class.getDeclaredField("sortedFields").getName());
	    xstream.aliasField("bhF", ObjectField.class,
		    ObjectField.class.getDeclaredField("nameComparator").getName());

	    xstream.aliasField("big", ObjectField.class,
		    ObjectField.class.getDeclaredField("sortedFields").getName());
	    xstream.aliasField("bih", ObjectField.class,
		    ObjectField.class.getDeclaredField("nameComparator").getName());

	}
	catch (NoSuchFieldException ex) {
	    Logger.error(ex, "Field not found");
	}

    }

}

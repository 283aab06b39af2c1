/*
 * Turns an object field into the top of a document tree: it is its own root, keeps the name of its
 * id field and an integer state, and records when a child is added. Id lookups go through getChild
 * with that name, and sortFields keeps a leading id field in place. Copies are built by re-adding
 * copied children, so a copy always comes out marked modified. registerConverters must run on an
 * XStream before that XStream reads stored documents, so that the alias names map onto these
 * fields.
 */
package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.NodeVisitor;

/**
 * Root document: idFieldName names the id field, state holds an integer, and modified marks it
 * modified once addChild runs.
 */
public class RootDocument extends ObjectField
{
    private String idFieldName;
    private int state;

    /**
     * Volatile, so a value set on one thread is seen by another thread calling isModified.
     */
    protected volatile boolean modified = false;
    public boolean bXt = false;

    public RootDocument()
    {
	this("", "");
    }

    /**
     * The document is its own root and has type DOCUMENT, not OBJECT.
     */
    public RootDocument(String name, String idName)
    {
	super(name);
	this.idFieldName = idName;
	this.root = this;
	this.type = FieldType.DOCUMENT;
	this.state = 0;
    }

    /**
     * Null when no child carries the id field name.
     */
    public DocumentNode getIdField()
    {
	return getChild(idFieldName);
    }

    public Object getIdValue()
    {
	DocumentNode wId = getIdField();
	if (wId == null)
	    return null;
	return wId.getValue();
    }

    public Object getIdValueAs(NodeVisitor resolver)
    {
	DocumentNode wId = getIdField();
	if (wId == null)
	    return null;
	// The resolver decides the form of the returned id value; only a missing id field
	// short-circuits to null.
	return wId.visit(resolver);
    }

    public String getIdFieldName()
    {
	return this.idFieldName;
    }

    /**
     * Direct children of the type come first, then matches found inside each container child, in
     * child order.
     */
    public List getFieldsOfType(FieldType type, boolean searchDeep)
    {
	// Enum constants are unique, so == matches by type. Only direct children are tested here;
	// deeper matches come from each container child's findFieldsOfType.
	List result = ((List<DocumentNode>) getChildren()).stream().filter(w -> w.getFieldType() == type)
		.collect(Collectors.toList());
	// With searchDeep false, the result holds direct children only.
	if (searchDeep) {
	    // Only Container children can hold nested fields, so scalar children are not searched
	    // further.
	    List<DocumentNode> compositeFields = ((List<DocumentNode>) getChildren()).stream()
		    .filter(w -> w instanceof Container).collect(Collectors.toList());
	    for (DocumentNode next : compositeFields) {
		result.addAll(((Container) next).findFieldsOfType(type));
	    }
	}
	return result;
    }

    /* the id field stays first when it leads the list */
    @Override
    protected void sortFields()
    {
	// With children [z, id, a] and id name "id", the id is not first, so everything sorts to [a,
	// id, z].
	@SuppressWarnings("unchecked")
	List<DocumentNode> children = (List<DocumentNode>) value;

	// The zero-length array only gives toArray its element type; toArray returns a fresh array
	// sized to the children, so sorting never reorders the child list itself.
	sortedFields = new DocumentNode[0];
	sortedFields = children.toArray(sortedFields);
	int startPos = 0;
	final int endPos = children.size();
	// An empty document skips this test, so get(0) is never reached on an empty list. With [id, z,
	// a], the id leads, so only positions 1 to 3 are sorted, giving [id, a, z].
	if (!children.isEmpty() && children.get(0).name.equals(idFieldName)) {
	    startPos = 1;
	}

	// Sorts the half-open range from startPos to endPos with the parent class's nameComparator,
	// which leaves a leading id at index 0.
	Arrays.sort(sortedFields, startPos, endPos, nameComparator);
    }

    @Override
    public void addChild(DocumentNode w)
    {
	// Only addChild sets the modified flag; insert, replace and removal leave it unchanged.
	this.modified = true;
	super.addChild(w);
    }

    public void setIdFieldName(String name)
    {
	this.idFieldName = name;
    }

    public int getState()
    {
	return state;
    }

    public void setState(int state)
    {
	this.state = state;
    }

    public boolean isModified()
    {
	return modified;
    }

    @Override
    public String getPath()
    {
	// The document is the top of every path and contributes an empty segment.
	return "";
    }

    /**
     * The copy keeps the id name and name, while state restarts at 0; because children go through
     * addChild, the copy always comes out modified.
     */
    public RootDocument copyDocument()
    {
	RootDocument result = new RootDocument();
	// Fields are set directly rather than through the two-argument constructor; bXt is left at
	// false as well as state at 0.
	result.idFieldName = this.idFieldName;
	result.root = result;
	result.name = name;
	for (DocumentNode exp : (List<DocumentNode>) getChildren()) {
	    result.addChild(exp.copy());
	}
	return result;
    }

    /**
     * The three alias sets each map to the same four fields, so XML written under any of them
     * reads back.
     */
    public static void registerConverters(XStream xstream)
    {
	xstream.alias("t3.utils.document.g", RootDocument.class);
	// getDeclaredField checks each field name at registration. If a field is renamed, the
	// NoSuchFieldException is logged and the aliases after it in this block are not registered.
	try {
	    xstream.aliasField("aWq", RootDocument.class, RootDocument.class.getDeclaredField("idFieldName").getName());
	    xstream.aliasField("bge", RootDocument.class, RootDocument.class.getDeclaredField("state").getName());
	    xstream.aliasField("bgf", RootDocument.class, RootDocument.class.getDeclaredField("modified").getName());
	    xstream.aliasField("bgg", RootDocument.class, RootDocument.class.getDeclaredField("bXt").getName());

	    xstream.aliasField("aXs", RootDocument.class, RootDocument.class.getDeclaredField("idFieldName").getName());
	    xstream.aliasField("bhg", RootDocument.class, RootDocument.class.getDeclaredField("state").getName());
	    xstream.aliasField("bhh", RootDocument.class, RootDocument.class.getDeclaredField("modified").getName());
	    xstream.aliasField("bhi", RootDocument.class, RootDocument.class.getDeclaredField("bXt").getName());

	    xstream.aliasField("aXO", RootDocument.class, RootDocument.class.getDeclaredField("idFieldName").getName());
	    xstream.aliasField("bhI", RootDocument.class, RootDocument.class.getDeclaredField("state").getName());
	    xstream.aliasField("bhJ", RootDocument.class, RootDocument.class.getDeclaredField("modified").getName());
	    xstream.aliasField("bhK", RootDocument.class, RootDocument.class.getDeclaredField("bXt").getName());
	}
	catch (NoSuchFieldException ex) {
	    Logger.error(ex, "Field not found");
	}
    }

    @Override
    public DocumentNode copy()
    {
	// Overriding copy means that a copied node of this type stays a RootDocument and keeps its id
	// field name.
	return copyDocument();
    }

}

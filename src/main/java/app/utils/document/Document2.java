package app.utils.document;

import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.pmw.tinylog.Logger;

import t3.utils.NodeVisitor;

/**
 * Root document: bNb names the id field, bXr holds an integer state, and bXs marks the document
 * modified once addChild runs.
 */
public class Document2 extends ObjectField
{
    private String bNb;
    private int bXr;

    protected volatile boolean bXs = false;
    public boolean bXt = false;

    public Document2()
    {
	this("", "");
    }

    /**
     * The document is its own root and has type DOCUMENT, not OBJECT.
     */
    public Document2(String name, String idName)
    {
	super(name);
	this.bNb = idName;
	this.bXw = this;
	this.type = FieldType.DOCUMENT;
	this.bXr = 0;
    }

    /**
     * Null when no child carries the id field name.
     */
    public DocumentNode getIdField()
    {
	return getChild(bNb);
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
	return wId.visit(resolver);
    }

    public String getIdFieldName()
    {
	return this.bNb;
    }

    /**
     * Direct children of the type come first, then matches found inside each container child, in
     * child order.
     */
    public List getFieldsOfType(FieldType type, boolean searchDeep)
    {
	List result = ((List<DocumentNode>) getChildren()).stream().filter(w -> w.getFieldType() == type)
		.collect(Collectors.toList());
	if (searchDeep) {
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

	bXO = new DocumentNode[0];
	bXO = children.toArray(bXO);
	int startPos = 0;
	final int endPos = children.size();
	if (!children.isEmpty() && children.get(0).name.equals(bNb)) {
	    startPos = 1;
	}

	Arrays.sort(bXO, startPos, endPos, bXP);
    }

    @Override
    public void addChild(DocumentNode w)
    {
	// Only addChild sets the modified flag; insert, replace and removal leave it unchanged.
	this.bXs = true;
	super.addChild(w);
    }

    public void setIdFieldName(String name)
    {
	this.bNb = name;
    }

    public int getState()
    {
	return bXr;
    }

    public void setState(int state)
    {
	this.bXr = state;
    }

    public boolean isModified()
    {
	return bXs;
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
    public Document2 copyDocument()
    {
	Document2 result = new Document2();
	result.bNb = this.bNb;
	result.bXw = result;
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
	xstream.alias("t3.utils.document.g", Document2.class);
	try {
	    xstream.aliasField("aWq", Document2.class, Document2.class.getDeclaredField("bNb").getName());
	    xstream.aliasField("bge", Document2.class, Document2.class.getDeclaredField("bXr").getName());
	    xstream.aliasField("bgf", Document2.class, Document2.class.getDeclaredField("bXs").getName());
	    xstream.aliasField("bgg", Document2.class, Document2.class.getDeclaredField("bXt").getName());

	    xstream.aliasField("aXs", Document2.class, Document2.class.getDeclaredField("bNb").getName());
	    xstream.aliasField("bhg", Document2.class, Document2.class.getDeclaredField("bXr").getName());
	    xstream.aliasField("bhh", Document2.class, Document2.class.getDeclaredField("bXs").getName());
	    xstream.aliasField("bhi", Document2.class, Document2.class.getDeclaredField("bXt").getName());

	    xstream.aliasField("aXO", Document2.class, Document2.class.getDeclaredField("bNb").getName());
	    xstream.aliasField("bhI", Document2.class, Document2.class.getDeclaredField("bXr").getName());
	    xstream.aliasField("bhJ", Document2.class, Document2.class.getDeclaredField("bXs").getName());
	    xstream.aliasField("bhK", Document2.class, Document2.class.getDeclaredField("bXt").getName());
	}
	catch (NoSuchFieldException ex) {
	    Logger.error(ex, "Field not found");
	}
    }

    @Override
    public DocumentNode copy()
    {
	return copyDocument();
    }

}

/*
 * Tree node for a document model: each node holds a name, a FieldType and a value, plus links to
 * its parent and to the RootDocument it belongs to. The base class acts as a leaf, and composite
 * subclasses supply children through getChildren and getChild. Path methods walk parent links
 * upward and stop below any RootDocument, while the resolve methods walk downward from this node
 * by child name or array index. Attachments are per-class side objects stored in a lazily created
 * map. The text search methods format the node with TextFormatter before matching, and
 * registerConverters sets up XStream aliases for the fields.
 */
package app.utils.document;

import com.google.common.collect.Lists;
import com.thoughtworks.xstream.XStream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.pmw.tinylog.Logger;

import t3.utils.NodeVisitor;
import t3.utils.PluralUtils;
import t3.utils.mapping.ValueMapper;
import t3.utils.text.TextFormatter;

/**
 * General document model representation.
 *
 */
public class DocumentNode {

    // field names below are looked up by name in registerConverters

    public static final String POSITIONAL_OPERATOR = "$";

    /**
     * Keyed by Class and null until the first write through initAttachments, so reads before that
     * find nothing and return an empty Optional.
     */
    private Map attachments = null;

    protected FieldType type;

    protected String name;

    protected Object value;

    /**
     * Set from outside this class; for example, ArrayDocument assigns itself to every descendant
     * it reaches.
     */
    protected RootDocument root = null;

    protected DocumentNode parent = null;

    protected boolean marked = false;

    protected boolean enabled = false;

    protected String label = "";

    protected ArrayField schema = null;

    /**
     * Defaults to IDENTICAL; getCompareRoot treats only modes in CompareMode.ONE_SIDE_ONLY as
     * defining a subtree.
     */
    private CompareMode compareMode = CompareMode.IDENTICAL;

    private ValueMapper mapper;

    private boolean dirty;

    private DocumentNode origin;

    /**
     * Only type description, name and value go in, with the value put by reference; parent, root,
     * flags and attachments are left out, so fromMap rebuilds a detached node.
     */
    public Map toMap() {

        Map map = new LinkedHashMap();

        map.put("type",type.getDescription());
        map.put("name",name);
        map.put("value", value);

        return map;
    }

    /**
     * Casts the "type" and "name" entries to String, so a non-String entry throws
     * ClassCastException.
     */
    public static DocumentNode fromMap(Map map) {

        FieldType fieldType = FieldType.fromString((String) map.get("type"));
        String name = (String) map.get("name");
        Object value = map.get("value");

        return new DocumentNode(name, fieldType, value);
    }

    public DocumentNode(String name, FieldType type) {
        this.name = name;
        this.type = type;
    }

    public DocumentNode(String name, FieldType type, Object value) {
        this(name, type);
        this.value = value;
    }

    /**
     * Only records the parent link; it does not add this node to the parent's children.
     */
    public DocumentNode(DocumentNode parent, String name, FieldType type) {
        this.parent = parent;
        this.name = name;
        this.type = type;
    }

    public DocumentNode(DocumentNode parent, String name, FieldType type, Object value) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public void setParent(DocumentNode node) {
        parent = node;
    }

    /**
     * Looks up the exact Class object given, on this node only; the result is empty when the map
     * was never created or has no entry for that key.
     */
    public Optional getOwnAttachment(Class clazz) {
        return Optional.ofNullable(attachments != null ? attachments.get(clazz) : null);
    }

    /**
     * Walks from this node up through the parent links, so the nearest node that holds the class
     * wins; if a child and its grandparent both hold one, the child's is returned.
     */
    public Optional findAttachment(Class clazz) {
        for (DocumentNode node = this; node != null; node = node.getParent()) {
            Optional attachment = node.getOwnAttachment(clazz);
            if (attachment.isPresent()) {
                return attachment;
            }
        }
        return Optional.empty();
    }

    /**
     * With ConcurrentHashMap, the supplier runs only when the key is absent, and a null result
     * records no entry and returns null.
     */
    public Object computeAttachment(Class clazz, Supplier supplier) {
        initAttachments();
        return attachments.computeIfAbsent(clazz, (key) -> supplier.get());
    }

    /**
     * ConcurrentHashMap rejects null values, so a null attachment throws NullPointerException.
     */
    public void setAttachment(Class clazz, Object attachment) {
        initAttachments();
        attachments.put(clazz,attachment);
    }

    /**
     * Synchronized so that two threads cannot each create a map and lose entries written into the
     * one that gets replaced.
     */
    private synchronized void initAttachments() {
        if (attachments == null) {
            attachments = new ConcurrentHashMap();
        }
    }

    public FieldType getFieldType() {
        return type;
    }

    public void setFieldType(FieldType type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public Object visit(NodeVisitor c) {
        return c.visit(this);
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DocumentNode getParent() {
        return parent;
    }

    /**
     * Follows parent links rather than the root field, and returns this node when it has no
     * parent.
     */
    public DocumentNode getTopmost() {
        DocumentNode t = this;
        while (t != null && t.getParent() != null) {
            t = t.getParent();
        }
        return t;
    }

    public boolean isComposite() {
        return false;
    }

    /**
     * Compares by identity and starts at the parent, so a node is never a descendant of itself.
     */
    public boolean isDescendantOf(DocumentNode testParent) {
        DocumentNode p = parent;
        while (p != null) {
            if (p == testParent) {
                return true;
            } else {
                p = p.parent;
            }
        }
        return false;
    }

    public int getChildCount() {
        return 0;
    }

    public DocumentNode getChild(String key) {
        return null;
    }

    /**
     * Needs a non-null parent; it collects the parent's children other than this node, compared by
     * identity.
     */
    public Collection getSiblings() {
        Collection siblings = new ArrayList();
        for (DocumentNode child : (List<DocumentNode>) parent.getChildren()) {
            if (child instanceof DocumentNode && child != this) {
                siblings.add(child);
            }
        }
        return siblings;
    }

    public boolean isMarked() {
        return marked;
    }

    public void setMarked(boolean m) {
        marked = m;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean m) {
        enabled = m;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public RootDocument getRoot() {
        return root;
    }


    /**
     * Delegates to the root's getIdField, and gives null when no root is linked.
     */
    public Object getRootData() {
        if (root != null) {
            return root.getIdField();
        } else {
            return null;
        }

    }

    /**
     * Delegates to the root's getIdValue, and gives null when no root is linked.
     */
    public Object getRootMeta() {
        if (root != null) {
            return root.getIdValue();
        } else {
            return null;
        }
    }

    public Object visitRoot(NodeVisitor visitor) {
        RootDocument r = root;
        if (r != null) {
            return r.visit(visitor);
        } else {
            return null;
        }
    }

    /*
     * Dot notation of the path from topmost parent node.
     */
    public String getPath() {
        // Stops below any RootDocument ancestor, leaving the document's own name out. Example: "b"
        // under "a" under a document gives "a.b".
        StringBuilder sb = new StringBuilder(name);
        DocumentNode p = parent;
        while (p != null && !(p instanceof RootDocument)) {
            sb.insert(0, '.');
            sb.insert(0, p.name);
            p = p.parent;
        }
        return sb.toString();
    }

    /**
     * Uses the same stopping rule as getPath but returns the names as a list: "b" under "a" under
     * a document gives ["a", "b"].
     */
    public List getPathSegments() {
        ArrayList segments = new ArrayList();
        segments.add(name);
        DocumentNode p = parent;
        while (p != null && !(p instanceof RootDocument)) {
            segments.add(0, p.name);
            p = p.parent;
        }
        return segments;
    }

    /**
     * Lists the nodes from the topmost non-RootDocument ancestor down to this node; resolveRange
     * can use this list to find the matching node in another tree by name and type.
     */
    public List getPathNodes() {
        ArrayList nodes = new ArrayList();

        nodes.add(this);

        DocumentNode p = parent;
        while (p != null && !(p instanceof RootDocument)) {
            nodes.add(0, p);
            p = p.parent;
        }

        return nodes;
    }

    public boolean isParentDocument() {
        return (parent != null && parent.getFieldType() == FieldType.DOCUMENT);
    }

    /**
     * True only when the whole dotted path equals the root's id field name, for example a
     * top-level field with that name; a node without a root always gives false.
     */
    public boolean isRootPath() {
        String path = getPath();
        if (getRoot() == null) {
            return false;
        } else {
            return path.equals(getRoot().getIdFieldName());
        }
    }

    public boolean isParentArray() {
        return (parent != null && parent.getFieldType() == FieldType.ARRAY);
    }

    public ArrayField getSchema() {
        return schema;
    }

    public CompareMode getCompareMode() {
        return compareMode;
    }

    public void setCompareMode(CompareMode mode) {
        compareMode = mode;
    }

    public ValueMapper getMapper() {
        return mapper;
    }

    public void setMapper(ValueMapper mapper) {
        this.mapper = mapper;
    }


    /**
     * Has the same effect as setCompareMode.
     */
    public void accept(CompareMode mode) {
        compareMode = mode;
    }

    public DocumentNode getOrigin() {
        return origin;
    }

    public void setOrigin(DocumentNode node) {
        origin = node;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public DocumentNode resolveFrom(List pathNodes, int from) {
        return resolveRange(pathNodes,from, pathNodes.size());
    }

    /**
     * Steps down from this node through the segments from index from up to min(size, to). Each
     * step takes the child by name under an ObjectField, or by index string under an ArrayField,
     * and the found node's type must equal the segment's type. Any miss gives null. A null list,
     * or from >= to, returns this node. Example: segments [a:OBJECT, b:STRING] from 0 give this.a,
     * then a.b, only if b is a STRING.
     */
    public DocumentNode resolveRange(List pathNodes, int from, int to) {
        if (pathNodes == null) {
            return this;
        }

        DocumentNode node = this;
        int index = Math.min(pathNodes.size(), to);

        for (int i = from; i < index; i++) {
            DocumentNode segment = (DocumentNode) pathNodes.get(i);
            if (node instanceof ObjectField) {
                node = node.getChild(segment.name);
            } else if (node instanceof ArrayField) {
                node = ((ArrayField) node).getAtIndexString(segment.name);
            } else {
                node = null;
            }
            if (node != null && node.getFieldType() == segment.type){
                // continue
            } else {
                return null; // segment not found or field type mismatch
            }
        }
        return node;
    }

    /**
     * Segments equal to "$" are skipped, so the next segment is applied to the same node. Reaching
     * a scalar node while segments remain gives null, and an empty list returns this node.
     */
    public DocumentNode resolvePathSegments(List pathSegments) {

        if (pathSegments.isEmpty()) {
            return this;
        }

        DocumentNode node = this;

        for (int i = 0; i < pathSegments.size(); i++) {
            String segment = (String) pathSegments.get(i);
            if (segment.equals(POSITIONAL_OPERATOR)) {
                continue;
            }
            if (node instanceof ObjectField) {
                node = node.getChild(segment);
            } else if (node instanceof ArrayField) {
                node = ((ArrayField) node).getAtIndexString(segment);
            } else {
                node = null;
            }
            if (node == null) {
                return null;
            }
        }
        return node;
    }

    /**
     * Splits on a literal dot. An empty string gives the single segment "", not an empty list, so
     * it looks up a child named "" rather than returning this node.
     */
    public DocumentNode resolvePath(String dotNotationPath) {

        if (dotNotationPath == null) {
            return null;
        }

        List pathSegments = Arrays.asList(dotNotationPath.split("\\."));

        return resolvePathSegments(pathSegments);
    }

    /**
     * Resolves like resolvePath but returns the value; a null result cannot be told apart from a
     * node whose stored value is null.
     */
    public Object getValueAtPath(String path) {
        if (path == null) {
            return null;
        }

        DocumentNode resolved = resolvePathSegments(Arrays.asList(path.split("\\.")));

        if (resolved == null) {
            return null;
        }

        return resolved.getValue();
    }

    /*
        Returns the root node of the subtree where compareMode is the same as that of this node.
     */
    public DocumentNode getCompareRoot() {

        if (compareMode == null) {
            return null;
        }
        // Climbs while the parent has an equal mode: if this node and its parent share a mode from
        // the set and the grandparent differs, the parent is returned. Other modes give null.
        if (CompareMode.ONE_SIDE_ONLY.contains(compareMode)) {
            DocumentNode node = this;
            while (node.parent != null && compareMode.equals(node.parent.compareMode)) {
                node = node.parent;
            }
            return node;
        }
        return null;
    }

    /**
     * Pattern does not override equals, so patterns are compared by source text and flags. Arrays
     * compare by identity, so byte[] values are compared by content.
     */
    public boolean valueEquals(DocumentNode other) {

        if (other == null) {
            return false;
        }

        if (value instanceof Pattern) {
            if (other.value instanceof Pattern) {
                Pattern pattern = (Pattern) value;
                Pattern otherPattern = (Pattern) other.value;
                return pattern.flags() == otherPattern.flags() && pattern.pattern().equals(otherPattern.pattern());
            } else {
                return false;
            }
        } else if (value instanceof byte[]) {
            if (other.value instanceof byte[]) {
                return Arrays.equals((byte[]) value, (byte[]) other.value);
            } else {
                return false;
            }
        } else {
            return Objects.equals(value, other.value);
        }
    }

    /**
     * Primitive arrays such as byte[] are not Object[], so a non-null one never counts as empty
     * here.
     */
    public boolean isEmpty() {
        if (value == null) {
            return true;
        } else if (value instanceof String) {
            return ((String)value).isEmpty();
        } else if (value instanceof Object[]) {
            return ((Object[])value).length == 0;
        } else if (value instanceof Collection) {
            return ((Collection)value).isEmpty();
        } else {
            return false;
        }
    }

    public final boolean isNotEmpty() {
        return! isEmpty();
    }

    /**
     * Only the value is rendered, or "null"; name and type are not shown.
     */
    @Override
    public String toString() {

        if (value == null) {
            return "null";
        } else {
            return value.toString();
        }
    }

    /**
     * The base class returns a new empty list on every call; composite subclasses override this.
     */
    public List getChildren() {
        return Lists.newArrayList();
    }

    public List getDescendants() {
        NodeTraverser t = new NodeTraverser(this);
        return Lists.newArrayList(t.preOrderTraversal(this));
    }

    /**
     * Recurses until it reaches nodes whose type is scalar, so a non-scalar node with no children
     * adds nothing.
     */
    public List getLeaves() {
        List list = new ArrayList();

        if (! isScalar()) {
            for (Object node : getChildren()) {
                list.addAll(((DocumentNode)node).getLeaves());
            }
        } else {
            list.add(this);
        }

        return list;
    }

    /**
     * Compares by identity with the root link, so it holds only for the RootDocument itself.
     */
    public boolean isDocumentRoot() {
        return getRoot() == this;
    }

    /**
     * Decided by the type field rather than the subclass: DOCUMENT, ARRAY and OBJECT count as
     * non-scalar, and every other type counts as scalar.
     */
    public boolean isScalar() {
        return ! (getFieldType().equals(FieldType.DOCUMENT) || getFieldType().equals(FieldType.ARRAY) || getFieldType().equals(FieldType.OBJECT));
    }

    /**
     * Lowercases with Locale.ROOT so that case folding does not depend on the default locale, for
     * example the Turkish dotted i.
     */
    private String toText(boolean matchCase) {
        TextFormatter formatter = new TextFormatter();
        String text = formatter.format(this);
        if (!matchCase) {
            text = text.toLowerCase(Locale.ROOT);
        }
        return text;
    }

    /**
     * When matchCase is false, both the pattern and the formatted text are lowercased, so the
     * matcher compares them without regard to case; the matcher receives the pattern first and the
     * text second.
     */
    public Object applyMatcher(String matchText, boolean matchCase, TextMatcher matcher) {
        String pattern;
        if (! matchCase) {
            pattern = matchText.toLowerCase(Locale.ROOT);
        } else {
            pattern = matchText;
        }
        String text = toText(matchCase);
        return matcher.apply(pattern,text);
    }

    /**
     * Any exception, including a failed cast of the matcher's result, yields false.
     */
    public boolean containsText(String matchText, boolean matchCase) {
        try {
            return (Boolean) applyMatcher(matchText, matchCase, (pattern, text) ->
                    ((String) text).contains((CharSequence) pattern)
            );
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * A blank search returns an empty list without formatting the node; otherwise the result of
     * PluralUtils.findOccurrences is returned as a List, and any exception gives the empty list.
     */
    public List findMatches(String matchText, boolean matchCase) {
        ArrayList list = new ArrayList();

        if (StringUtils.isBlank(matchText)) {
            return list;
        }

        try {
            return (List) applyMatcher(matchText, matchCase, (pattern, text) ->
                PluralUtils.findOccurrences( (String) text,  (String) pattern)
            );
        } catch (Exception e) {
            return list;
        }
    }

    /**
     * Pattern.compile runs outside the try, so an invalid pattern throws PatternSyntaxException to
     * the caller. Each hit adds a Pair of start offset (inclusive) and end offset (exclusive) into
     * the formatted text; for example, "a" in "banana" gives (1,2), (3,4) and (5,6).
     */
    public List findRegexMatches(String pattern, boolean matchCase) {
        List result = new ArrayList();

        if (StringUtils.isBlank(pattern)) {
            return result;
        }

        Pattern regex;
        if (matchCase) {
            regex = Pattern.compile(pattern, Pattern.UNICODE_CHARACTER_CLASS);
        } else {
            regex = Pattern.compile(pattern, Pattern.UNICODE_CHARACTER_CLASS | Pattern.CASE_INSENSITIVE);
        }

        TextFormatter formatter = new TextFormatter();

        try {
            Matcher matcher = regex.matcher(formatter.format(this));

            while (matcher.find()) {
                result.add(new Pair(matcher.start(), matcher.end()));
            }

            return result;

        } catch (Exception e) {
            return result;
        }
    }

    /**
     * The copy shares the same value object. Parent, root, flags, label, attachments, mapper and
     * origin are left at their defaults, and compareMode is reset to IDENTICAL.
     */
    public DocumentNode copy() {
        DocumentNode copy = new DocumentNode(name, type);
        copy.value = value;
        // while copy(), don't traverse the children!
        return copy;
    }

    /**
     * Aliases the class and gives each field an element alias. Field names are fetched through
     * getDeclaredField, so a renamed field throws NoSuchFieldException; that is logged, and every
     * alias after it is skipped.
     */
    public static void registerConverters(XStream stream) {
        stream.alias("t3.utils.document.h", DocumentNode.class);
        try {
            stream.aliasField("bgh", DocumentNode.class, DocumentNode.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
            stream.aliasField("bgi", DocumentNode.class, DocumentNode.class.getDeclaredField("attachments").getName());
            stream.aliasField("bgj", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            stream.aliasField("bgk", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            stream.aliasField("bgl", DocumentNode.class, DocumentNode.class.getDeclaredField("marked").getName());
            stream.aliasField("wB", DocumentNode.class, DocumentNode.class.getDeclaredField("enabled").getName());
            stream.aliasField("bgm", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            stream.aliasField("bgn", DocumentNode.class, DocumentNode.class.getDeclaredField("schema").getName());
            stream.aliasField("bgo", DocumentNode.class, DocumentNode.class.getDeclaredField("compareMode").getName());
            stream.aliasField("bgp", DocumentNode.class, DocumentNode.class.getDeclaredField("mapper").getName());
            stream.aliasField("bgq", DocumentNode.class, DocumentNode.class.getDeclaredField("dirty").getName());
            stream.aliasField("bgr", DocumentNode.class, DocumentNode.class.getDeclaredField("origin").getName());
            
            
            // Gives each of the same fields a further alias.
            stream.aliasField("bhj", DocumentNode.class, DocumentNode.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
            stream.aliasField("bhk", DocumentNode.class, DocumentNode.class.getDeclaredField("attachments").getName());
            stream.aliasField("bhl", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            stream.aliasField("bhm", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            stream.aliasField("bhn", DocumentNode.class, DocumentNode.class.getDeclaredField("marked").getName());
            stream.aliasField("wQ", DocumentNode.class, DocumentNode.class.getDeclaredField("enabled").getName());
            stream.aliasField("bho", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            stream.aliasField("bhp", DocumentNode.class, DocumentNode.class.getDeclaredField("schema").getName());
            stream.aliasField("bhq", DocumentNode.class, DocumentNode.class.getDeclaredField("compareMode").getName());
            stream.aliasField("bhr", DocumentNode.class, DocumentNode.class.getDeclaredField("mapper").getName());
            stream.aliasField("bhs", DocumentNode.class, DocumentNode.class.getDeclaredField("dirty").getName());
            stream.aliasField("bht", DocumentNode.class, DocumentNode.class.getDeclaredField("origin").getName());
            
            
            // Adds a third alias for each of the same fields.
            stream.aliasField("bhL", DocumentNode.class, DocumentNode.class.getDeclaredField("POSITIONAL_OPERATOR").getName());
            stream.aliasField("bhM", DocumentNode.class, DocumentNode.class.getDeclaredField("attachments").getName());
            stream.aliasField("bhN", DocumentNode.class, DocumentNode.class.getDeclaredField("root").getName());
            stream.aliasField("bhO", DocumentNode.class, DocumentNode.class.getDeclaredField("parent").getName());
            stream.aliasField("bhP", DocumentNode.class, DocumentNode.class.getDeclaredField("marked").getName());
            stream.aliasField("wR", DocumentNode.class, DocumentNode.class.getDeclaredField("enabled").getName());
            stream.aliasField("bhQ", DocumentNode.class, DocumentNode.class.getDeclaredField("label").getName());
            stream.aliasField("bhR", DocumentNode.class, DocumentNode.class.getDeclaredField("schema").getName());
            stream.aliasField("bhS", DocumentNode.class, DocumentNode.class.getDeclaredField("compareMode").getName());
            stream.aliasField("bhT", DocumentNode.class, DocumentNode.class.getDeclaredField("mapper").getName());
            stream.aliasField("bhU", DocumentNode.class, DocumentNode.class.getDeclaredField("dirty").getName());
            stream.aliasField("bhV", DocumentNode.class, DocumentNode.class.getDeclaredField("origin").getName());
            

        } catch (NoSuchFieldException e) {
            Logger.error(e, "Field not found");
        }
    }
}

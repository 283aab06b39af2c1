/*
 * Models an ordered array node of a document tree. Its elements are DocumentNode values kept in an
 * ArrayList held in the inherited value field, and each element's name holds its index as a
 * string. addElement and the replace methods attach a node by setting its parent, root and schema
 * and naming it after its slot. The remove methods only take nodes out, so names can fall out of
 * step with positions until renumberElements runs. Lookups go either by position (getAt, first,
 * last) or by name (getChild), and copy rebuilds the array through addElement.
 */
package app.utils.document;

import java.util.ArrayList;
import java.util.List;

public class ArrayField extends Container
{
    public ArrayField(String name)
    {
	super(name, FieldType.ARRAY);
	// Every other method casts value back to List<DocumentNode>, so value must stay a list of
	// nodes.
	value = new ArrayList<DocumentNode>();
    }

    public ArrayField(String name, int size)
    {
	super(name, FieldType.ARRAY);
	// size only sets the initial capacity; the loop below fills every slot with an ObjectField
	// placeholder.
	final List<DocumentNode> list = new ArrayList<>(size);
	value = list;
	for (int i = 0; i < size; i++)
	    addElement(new ObjectField("placeholder"));

	// addElement has already named each placeholder by its index, so for size 3 the names end up
	// "0", "1", "2".
	renumberElements();
    }

    public void addElement(DocumentNode exp)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	exp.parent = this;
	// Root is pushed to the descendants so a subtree moved in from elsewhere points at this
	// array's root.
	for (Object node : exp.getDescendants()) {
	    ((DocumentNode) node).root = root;
	}
	exp.schema = this;
	// The name is taken before the add, so an element appended to a two-element array is named
	// "2".
	exp.name = String.valueOf(list.size());
	list.add(exp);
    }

    public boolean replaceElement(DocumentNode obs, DocumentNode ws2)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;
	int i;

	try {
	    // The slot comes from obs's name, not from where obs sits; a non-numeric name returns
	    // false, and a numeric name past the end makes List.set throw IndexOutOfBoundsException.
	    i = Integer.parseInt(obs.getName());
	}
	catch (NumberFormatException e) {
	    return false;
	}

	list.set(i, ws2);
	ws2.parent = this;
	// Only ws2 itself gets the root here, whereas addElement sets it on the descendants.
	ws2.root = root;
	ws2.schema = this;
	ws2.name = String.valueOf(i);
	return true;
    }

    public boolean replaceAt(String name, DocumentNode ws2)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;
	int i;

	try {
	    // Same as replaceElement, but the index is given directly as a string.
	    i = Integer.parseInt(name);
	}
	catch (NumberFormatException e) {
	    return false;
	}

	list.set(i, ws2);
	ws2.parent = this;
	ws2.root = root;
	ws2.schema = this;
	ws2.name = String.valueOf(i);
	return true;
    }

    @Override
    public List getChildren()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	// This is the live backing list; adding through it skips the parent, root and name bookkeeping
	// of addElement.
	return list;
    }

    @Override
    public DocumentNode getChild(String name)
    {
	// Matches by name, which equals the position only while names are in step: after removeFirst
	// on "0","1","2" the list holds "1","2", so getChild("1") returns the node at position 0.
	for (DocumentNode exp : (List<DocumentNode>) value) {
	    if (exp.name.equals(name))
		return exp;
	}
	return null;
    }

    public List elementList()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	return list;
    }

    public DocumentNode getAt(int index)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	// Only the upper bound is checked; a negative index reaches List.get and throws
	// IndexOutOfBoundsException.
	if (index >= list.size())
	    return null;
	return list.get(index);
    }

    public DocumentNode getAtIndexString(String name)
    {
	int val;
	try {
	    val = Integer.parseInt(name);
	}
	catch (NumberFormatException e) {
	    // A non-numeric string yields null rather than an exception.
	    return null;
	}
	return getAt(val);
    }

    public DocumentNode first()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	if (list.isEmpty())
	    return null;
	return list.get(0);
    }

    public DocumentNode last()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	if (list.isEmpty())
	    return null;
	return list.get(list.size() - 1);
    }

    public DocumentNode removeFirst()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	if (list.isEmpty())
	    return null;
	// Removal does not rename the remaining elements; renumberElements restores index names.
	return list.remove(0);
    }

    public DocumentNode removeLast()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	if (list.isEmpty())
	    return null;
	return list.remove(list.size() - 1);
    }

    public DocumentNode removeAt(int index)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	// Indexes out of range on either side return null instead of throwing.
	if (index < 0 || index >= list.size())
	    return null;
	return list.remove(index);
    }

    public void clear()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	list.clear();
    }

    public int indexOf(DocumentNode exp)
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	for (int i = 0; i < list.size(); i++) {
	    // Compares by identity, so an equal but distinct node gives -1.
	    if (list.get(i) == exp)
		return i;
	}
	return -1;
    }

    @Override
    public boolean isComposite()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	return !list.isEmpty();
    }

    @Override
    public int getChildCount()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;

	return list.size();
    }

    public void renumberElements()
    {
	@SuppressWarnings("unchecked") List<DocumentNode> list = (List<DocumentNode>) value;
	final int pos = list.size();

	for (int i = 0; i < pos; i++) {
	    // Rewrites each name to its current position, restoring the name-equals-index rule after
	    // removals.
	    list.get(i).setName(String.valueOf(i));
	}
    }

    @Override
    public void add(DocumentNode exp)
    {
	addElement(exp);
    }

    @Override
    public void accept(CompareMode v)
    {
	// Visits this node first and then each element in list order.
	super.accept(v);
	for (DocumentNode exp : (List<DocumentNode>) value) {
	    exp.accept(v);
	}
    }

    @Override
    public String toString()
    {
	List<DocumentNode> exps = (List<DocumentNode>) value;
	int totalCnt = 0;
	for (DocumentNode exp : exps) {
	    // Counts null elements and elements that are not dirty; for [null, dirty, clean] the
	    // result is "[ 2 elements ]".
	    if (exp != null && exp.isDirty())
		continue;
	    totalCnt++;
	}
	return "[ " + totalCnt + " elements ]";
    }

    /* true when there is at least one non-null element and all non-null elements are objects */
    public boolean isObjectArray()
    {
	boolean ret = false;
	for (DocumentNode exp : (List<DocumentNode>) elementList()) {
	    if (exp == null)
		continue;
	    if (exp.getFieldType() != FieldType.OBJECT) {
		return false;
	    }
	    ret = true;
	}
	return ret;
    }

    @Override
    public DocumentNode copy()
    {
	ArrayField result = new ArrayField(name);
	// Carries over the field type, since the constructor always starts with ARRAY.
	result.setFieldType(getFieldType());

	for (DocumentNode child : (List<DocumentNode>) getChildren()) {
	    // Each child is deep-copied and added through addElement, so the copies are named by
	    // position.
	    result.addElement(child.copy());
	}

	// The copy points at the same parent but is not added to that parent's children here.
	result.parent = this.parent;
	return result;
    }

}

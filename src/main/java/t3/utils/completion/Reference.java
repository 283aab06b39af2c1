/*
 * Links named references into a chain through parent pointers, and builds a dotted path from that
 * chain, root first.
 */
package t3.utils.completion;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.Stack;
import java.util.stream.Collectors;

public class Reference {

	private String name;
	private ReferenceSource source;
	private Set types;
	private Reference parent;

	public Reference(String name, ReferenceSource source, Set types, Reference parent) {
		this.name = name;
		this.source = source;
		this.types = types;
		this.parent = parent;
	}

	public String getName() {
		return name;
	}

	public ReferenceSource getSource() {
		return source;
	}

	public Set getTypes() {
		return types;
	}

	public Reference getParent() {
		return parent;
	}

	public boolean isIdentifierChain() {
		// True only when this reference and every ancestor have an Identifier source. The
		// recursion stops at the root, whose parent is null.
		return source == ReferenceSource.Identifier && (parent == null || parent.isIdentifierChain());
	}

	public String getPath() {
		return getChain().stream().map(Reference::getName).collect(Collectors.joining("."));
	}

	public List<Reference> getChain() {
		// Each ancestor is inserted at index 0, so the list ends root first. For c with parent b
		// and root a, the list is [a, b, c].
		List<Reference> list = new Stack<>();
		Reference current = this;

		list.add(0, current);

		while (current.getParent() != null) {
			current = current.getParent();

			list.add(0, current);
		}

		// Callers get a read-only view of the chain.
		return Collections.unmodifiableList(list);
	}

	public static String describePath(Reference reference) {
		// A null reference gives just "root". Otherwise the chain path is appended, as in
		// "root.a.b".
		String appendage = "root";

		if (reference != null)
			appendage += ("." + reference.getChain().stream().map(Reference::getName).collect(Collectors.joining(".")));

		return appendage;
	}

	@Override
	public String toString() {
		return "Reference{" +
				"name='" + name + '\'' +
				", source=" + source +
				", types=" + types +
				", parentReference=" + parent +
				'}';
	}
}

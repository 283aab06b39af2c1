/*
 * Holds a name, its reference source, and a set of types that is empty unless one is given. The
 * fields are package-private.
 */
package t3.utils.completion;

import java.util.Collections;
import java.util.Set;

class PendingReference {
	
	String name;
	ReferenceSource source;
	Set types;

	public PendingReference(String name, ReferenceSource source) {
		this(name, source, Collections.emptySet());
	}
	
	public PendingReference(String name, ReferenceSource source, Set types) {
		this.name = name;
		this.source = source;
		this.types = types;
	}
	
}

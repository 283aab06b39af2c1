package t3.utils.completion;

/**
 * How a reference was introduced; each example shows a form that produces it.
 */
public enum ReferenceSource {
	Expression, // e.g. [1, 2, a, b, c]
	Identifier, // e.g. a in a, z
	MemberIndexAccess, // e.g. a in a[0]
	DatabaseGetSiblingOrSisterDB, // e.g. external db reference such as db.getSiblingDB("other")
	DatabaseGetCollection, // e.g. external collection reference such as db.getCollection("events") or db.getSiblingDB("other").getCollection("events")
}

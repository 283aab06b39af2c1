/*
 * Package-private abstract class with no members.
 */
package app.utils.document;

abstract class FieldTypeOrdinals {
}

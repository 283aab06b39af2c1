/*
 * Declares an empty package-private class with no members or behaviour.
 */
package t3.utils.export.fieldmapping.options;

class UpdatePolicySwitchMap {
}

/*
 * Looks up one system property per flag, anew on each call.
 */
package t3.utils;

/**
 * Parts of the program that can be switched off at start: the start option
 * -Deldanex.feature.NAME=false switches one off. They have nothing to do with the licence.
 */
public enum FeatureFlag {
    ACCESS_MANAGER;

    public boolean isEnabled() {
        // Only the text false, in any case, disables a flag; an unset property or any other value
        // leaves it enabled.
        return !"false".equalsIgnoreCase(System.getProperty("eldanex.feature." + name()));
    }
}

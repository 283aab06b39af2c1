/*
 * A mutable holder with public fields; the three-argument constructor leaves description unset.
 */
package t3.utils;

/**
 * One choice of the documents an operation applies to, as a dialog lists it; or a stage of a
 * pipeline: its operator as the title, its value as the scope, and whether it is enabled.
 */
public class ScopeOption {
    public String title;
    public String description;
    public Object scope;
    public boolean enabled = true;

    public ScopeOption() {
    }

    public ScopeOption(final String title, final Object scope, final Boolean enabled) {
        this.title = title;
        this.scope = scope;
        // enabled is unboxed into a primitive field, so a null Boolean throws
        // NullPointerException.
        this.enabled = enabled;
    }
}

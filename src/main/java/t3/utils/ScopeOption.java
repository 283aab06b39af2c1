package t3.utils;

/**
 * One choice of the documents an operation applies to, as a dialog lists it.
 */
public class ScopeOption {
    public String title;
    public String description;
    public Object scope;
}

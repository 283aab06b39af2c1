/*
 * Three editions, each with a short display name and a full name that puts the program's name in
 * front.
 */
package t3.utils;

/**
 * The editions of the program. Without a licence the program runs as BASIC.
 */
public enum Edition {
    BASIC("Basic"),
    ULTIMATE("Ultimate"),
    ENTERPRISE("Enterprise");

    private final String name;

    Edition(final String name) {
        this.name = name;
    }

    public String displayString() {
        return name;
    }

    public String getFullAppDisplayString() {
        return "EldaNex " + name;
    }
}

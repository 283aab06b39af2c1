/*
 * A single constant holding the email address given for licence questions, with a getter.
 */
package t3.utils;

/**
 * Where users are sent for questions about their licence.
 */
public enum Contacts {
    SALES("sales@example.com");

    private final String email;

    Contacts(final String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}

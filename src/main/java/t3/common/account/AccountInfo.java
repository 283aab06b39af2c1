/*
 * Immutable account details, usually built by AccountInfoBuilder; any field may be null, and EMPTY
 * has all four null.
 */
package t3.common.account;

/**
 * The signed-in account: email, first and last name and the client id at the access manager.
 */
public class AccountInfo {

    /** No one signed in. */
    public static final AccountInfo EMPTY = new AccountInfo(null, null, null, null);

    private final String email;
    private final String firstName;
    private final String lastName;
    private final String clientId;

    /**
     * Stores the values as given, without checks, so nulls pass straight through.
     */
    public AccountInfo(final String email, final String firstName, final String lastName, final String clientId) {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.clientId = clientId;
    }
}

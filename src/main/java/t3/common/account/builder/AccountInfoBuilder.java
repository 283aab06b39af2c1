/*
 * Fluent builder for AccountInfo: each with-method stores one field and returns this so that calls
 * chain, and build copies the current values into a new object.
 */
package t3.common.account.builder;

import t3.common.account.AccountInfo;

/**
 * Collects the fields of an AccountInfo.
 */
public class AccountInfoBuilder {
    private String email;
    private String firstName;
    private String lastName;
    private String clientId;

    public AccountInfoBuilder withEmail(final String email) {
        this.email = email;
        return this;
    }

    public AccountInfoBuilder withFirstName(final String firstName) {
        this.firstName = firstName;
        return this;
    }

    public AccountInfoBuilder withLastName(final String lastName) {
        this.lastName = lastName;
        return this;
    }

    public AccountInfoBuilder withClientId(final String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Fields never set stay null; the builder keeps its values, so build can be called again.
     */
    public AccountInfo build() {
        return new AccountInfo(email, firstName, lastName, clientId);
    }
}

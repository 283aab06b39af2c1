/*
 * Builds the display name of a collection, with its database and connection appended in the
 * qualifier color.
 */
package app.eldanex.gui;

import org.eclipse.jface.preference.JFacePreferences;
import org.eclipse.jface.viewers.StyledString;

import t3.utils.connman.ConnectionHandle;

/**
 * Names of collections for display: "name (database @ connection)".
 */
public class CollectionNames {

    public static StyledString createStyledName(final ConnectionHandle connection, final String database, final String name) {
        final StyledString text = new StyledString(name == null ? "" : name);
        if (database != null) {
            // Example: name "users", database "shop" and a connection shown as "Local" give "users
            // (shop @ Local)". With no connection the result is "users (shop)", with no database
            // only "users", and a null name counts as empty.
            final String where = connection == null ? database : database + " @ " + connection.getConnection().getInfo().getDisplayName();
            text.append(StyleHelper.styled(" (" + where + ")", JFacePreferences.QUALIFIER_COLOR));
        }
        return text;
    }
}

/*
 * Reads the current edition from the LicenseManager singleton on every call, so a licence change
 * shows on the next call; one method tests for the basic edition, the other shows a note for the
 * edition.
 */
package t3.common.license.ui;

import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import t3.utils.Edition;
import t3.utils.LicenseManager;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Licence notes shown to the user.
 */
public class LicenseUi {

    /**
     * The basic edition limits Reschema to 1,000 documents per collection.
     */
    public static boolean isReschemaLimited() {
        return LicenseManager.getInstance().getEdition() == Edition.BASIC;
    }

    /**
     * Shows the message for the current edition, unless the user chose not to see it again.
     */
    public static void showDialog(final Shell shell, final String title, final Function<String, String> productToMessage,
                                  final String dontShowKey) {
        // The caller's function turns the edition's full display string into the message text, and
        // the dialog offers a single OK button under the caller's don't-show key.
        MessageDialogs.openWithToggle(shell, title,
            productToMessage.apply(LicenseManager.getInstance().getEdition().getFullAppDisplayString()),
            MessageDialogs.INFORMATION, dontShowKey, new String[] {"OK"}, 0, 0);
    }
}

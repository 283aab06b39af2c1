/*
 * Wraps the edition check and, when it fails, shows a warning titled with the feature's label.
 */
package t3.utils;

import java.util.function.Function;

import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Checks the licensed features of the current edition.
 */
public class Licensing {

    public static boolean hasFeature(final Feature feature) {
        return LicenseManager.hasFeature(feature);
    }

    /**
     * True when the edition holds the feature; otherwise tells the user which editions do.
     */
    public static boolean checkFeature(final Shell shell, final Feature feature) {
        if (hasFeature(feature)) {
            return true;
        }
        // Lists the full names of the enabling editions, joined by PluralUtils as Ultimate or
        // Enterprise with the program's name in front of each; the cast picks the function type
        // for join.
        MessageDialogs.showWarning(shell, feature.getFeature(), feature.getFeature() + " is only available in "
            + PluralUtils.join(feature.getEnablingEditions(), (Function<Edition, String>) Edition::getFullAppDisplayString) + ".");
        return false;
    }
}

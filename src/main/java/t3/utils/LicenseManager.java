/*
 * One shared instance holds the current edition, starting as BASIC; hasFeature checks it against a
 * feature's enabling editions.
 */
package t3.utils;

/**
 * The edition the program runs as. No licence is installed with this program, so it is the basic
 * edition; only a test sets another one.
 */
public class LicenseManager {

    private static final LicenseManager INSTANCE = new LicenseManager();

    private Edition edition = Edition.BASIC;

    public static LicenseManager getInstance() {
        return INSTANCE;
    }

    public Edition getEdition() {
        return edition;
    }

    public void setEdition(final Edition edition) {
        this.edition = edition;
    }

    public boolean isEnterprise() {
        return edition == Edition.ENTERPRISE;
    }

    public static boolean hasFeature(final Feature feature) {
        // BASIC appears in no feature's list, so every feature check is false until the edition is
        // changed.
        return feature.getEnablingEditions().contains(INSTANCE.edition);
    }
}

/*
 * Each feature has a label and the editions that enable it; LicenseManager checks the current
 * edition against that list.
 */
package t3.utils;

import java.util.Collection;
import java.util.List;

/**
 * Licensed features, each with the editions that hold it. The basic edition holds none.
 */
public enum Feature {
    TASK_FEATURE("Incremental execution", Edition.ENTERPRISE),
    PYLO("Incremental execution", Edition.ENTERPRISE),
    INCREMENTAL_EXECUTION("Incremental execution", Edition.ENTERPRISE),
    DATA_MASKING("Data Masking", Edition.ENTERPRISE),
    TASK_SCHEDULING("Task scheduling", Edition.ULTIMATE, Edition.ENTERPRISE);

    private final String feature;
    private final List<Edition> editions;

    Feature(final String feature, final Edition... editions) {
        this.feature = feature;
        // List.of copies the arguments into an unmodifiable list, which getEnablingEditions hands
        // out as it is.
        this.editions = List.of(editions);
    }

    public String getFeature() {
        return feature;
    }

    public Collection<Edition> getEnablingEditions() {
        return editions;
    }
}

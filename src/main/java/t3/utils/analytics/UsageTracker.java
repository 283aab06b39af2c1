/*
 * Writes one info line naming the tool id for each toolbar click, through the single INSTANCE.
 */
package t3.utils.analytics;

import org.pmw.tinylog.Logger;

/**
 * Usage analytics: each event is recorded through the logger and sent nowhere.
 */
public enum UsageTracker {
    INSTANCE;

    public void logClickOnToolbarIcon(final String toolId) {
        Logger.info("Toolbar click: {}", toolId);
    }
}

/*
 * A single shared store. Every get and set reads the whole settings file again, and a set writes
 * it back whole, both under the instance's lock so two sets cannot drop each other's entry. Each
 * value is wrapped as field v of a document so its BSON type survives the JSON round trip.
 */
package t3.utils.jobs.export.incremental;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;

import t3.utils.AppPaths;
import t3.utils.SettingsStore;

/**
 * The resume points of the export units, by unit id, kept in resume-points.settings as a field
 * name and the value as extended JSON. A subscriber of a unit is told when its point changes.
 */
public class ResumePointStore {

    private static final ResumePointStore INSTANCE = new ResumePointStore();
    private static final String FILE = "resume-points.settings";

    /**
     * One subscriber per unit: subscribing again replaces the earlier one.
     */
    private final Map<UUID, Runnable> subscribers = new ConcurrentHashMap<>();

    public static ResumePointStore getInstance() {
        return INSTANCE;
    }

    public void subscribe(final UUID unitId, final Runnable subscriber) {
        subscribers.put(unitId, subscriber);
    }

    public void unsubscribe(final UUID unitId) {
        subscribers.remove(unitId);
    }

    private Map<String, Map<String, String>> load() {
        final Map stored = SettingsStore.getInstance().load(AppPaths.getSettingsFile(FILE));
        return stored == null ? new HashMap<>() : stored;
    }

    /** The point of the unit; null when it has not run. */
    public synchronized ResumePoint getResumePoint(final UUID unitId) {
        final Map<String, String> point = load().get(unitId.toString());
        if (point == null) {
            return null;
        }
        try {
            // Any runtime failure while parsing the saved value gives a point that has no value
            // and is not decrypted, rather than an error.
            return new ResumePoint(point.get("field"), Document.parse(point.get("value")).get("v"), true);
        } catch (RuntimeException e) {
            return new ResumePoint(point.get("field"), null, false);
        }
    }

    public synchronized void setResumePoint(final UUID unitId, final ResumePoint point) {
        final Map<String, Map<String, String>> points = load();
        // Map.of takes no nulls, so the point's field name must be set.
        points.put(unitId.toString(), new HashMap<>(Map.of("field", point.getFieldName(), "value", new Document("v", point.getValue()).toJson())));
        SettingsStore.getInstance().save(AppPaths.getSettingsFile(FILE), points);
        final Runnable subscriber = subscribers.get(unitId);
        if (subscriber != null) {
            // Runs on the caller's thread, after the file is saved and while the lock is still
            // held.
            subscriber.run();
        }
    }
}

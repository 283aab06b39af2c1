/*
 * Runs one job's work on its own worker thread and keeps the last run of each job in a static map,
 * so other code can look it up by job id, stop it or wait for it. The work gets the run itself and
 * through it opens database connections on demand; the run caches them and closes them all when
 * the work ends. Stopping only raises a flag, which the work must poll with isStopped. At the end
 * a notification titled with the task type shows what the work returned and any error.
 */
package app.eldanex.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;

import com.mongodb.client.MongoCollection;

import app.task.ui.TaskType;
import t3.utils.WorkerThread;
import t3.utils.connman.ConnectionManager;
import t3.utils.connman.DatabaseConnection;
import t3.utils.connman.model.Connection;

/**
 * One run of a job in the background. It opens the saved connections the job names, can be
 * stopped, and tells its end on the main window's notification center.
 */
public final class JobRun {

    /** The last run of each job, by job id. */
    private static final Map<UUID, JobRun> RUNS = new ConcurrentHashMap<>();

    /**
     * Opened lazily by collection and closed by execute, both on the run's thread.
     */
    private final Map<UUID, DatabaseConnection> connections = new HashMap<>();
    private final Thread thread;
    /**
     * Volatile because stop is called from another thread than the one that reads the flag during
     * the work.
     */
    private volatile boolean stopped;
    private Exception error;

    /**
     * The work of a job: it returns what it did.
     */
    interface Work {
        String run(JobRun run) throws Exception;
    }

    private JobRun(final TaskType type, final Work work) {
        thread = new WorkerThread(() -> execute(type, work), type.getDescription());
    }

    static JobRun start(final UUID jobId, final TaskType type, final Work work) {
        final JobRun run = new JobRun(type, work);
        // The run is registered before its thread starts, so of finds it at once; a later start
        // for the same job id replaces it in the map.
        RUNS.put(jobId, run);
        run.thread.start();
        return run;
    }

    /**
     * The last run of the job; null when it has not run.
     */
    public static JobRun of(final UUID jobId) {
        return RUNS.get(jobId);
    }

    private void execute(final TaskType type, final Work work) {
        String done = null;
        try {
            // The work is handed this run, so it can open collections and poll isStopped.
            done = work.run(this);
        } catch (Exception e) {
            error = e;
        } finally {
            // Connections are closed in finally, after success or failure alike, and before the
            // notification is shown.
            connections.values().forEach(DatabaseConnection::close);
        }
        Container.getInstance().getNotificationCenter().builder().title(type.getDescription())
            .build().show(stopped ? "Stopped. " + done : done, error);
    }

    /**
     * The collection on the saved connection, connecting at the first call for each connection.
     * A connection that is no longer saved, or whose server does not answer, throws.
     */
    public MongoCollection<Document> collection(final UUID connectionId, final String database, final String collection) {
        // One connection per connection id: a second call with the same id, even for another
        // database or collection, reuses the client.
        DatabaseConnection connection = connections.get(connectionId);
        if (connection == null) {
            final Connection saved = ConnectionManager.getInstance().getConnection(connectionId);
            if (saved == null) {
                throw new IllegalStateException("No saved connection is chosen, or it no longer exists.");
            }
            connection = new DatabaseConnection(saved);
            connections.put(connectionId, connection);
        }
        // Naming a database or collection does not create either here; only the client's
        // connection is set up.
        return connection.getClient().getDatabase(database).getCollection(collection);
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Waits for the end of the run: the error it failed with, or null.
     */
    public Exception join() throws InterruptedException {
        // Thread.join makes the error that the run's thread set visible here, so the field needs
        // no volatile.
        thread.join();
        return error;
    }
}

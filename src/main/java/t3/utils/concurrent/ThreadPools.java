package t3.utils.concurrent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import t3.utils.WorkerThread;

/**
 * The program's thread pools.
 */
public class ThreadPools {

    /** Daemon threads for work off the UI thread, made as needed. */
    public static final ExecutorService BACKGROUND = Executors.newCachedThreadPool(work -> new WorkerThread(work, "App::Background"));
}

/*
 * Made a daemon in the constructor, since setDaemon takes effect only before the thread starts.
 */
package t3.utils;

/**
 * A named daemon thread for background work, so it never keeps the program from exiting.
 */
public class WorkerThread extends Thread {

    public WorkerThread(final Runnable work, final String name) {
        super(work, name);
        setDaemon(true);
    }
}

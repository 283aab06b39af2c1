/*
 * Answers two platform questions from the JVM's os.name property.
 */
package t3.utils;

/**
 * The operating system the program runs on.
 */
public class PlatformUtils {

    /**
     * Read and lowercased once when the class loads; any other system gives false from both
     * methods.
     */
    private static final String OS = System.getProperty("os.name").toLowerCase();

    public static boolean isWindows() {
        return OS.startsWith("windows");
    }

    public static boolean isLinux() {
        return OS.startsWith("linux");
    }
}

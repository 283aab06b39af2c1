/*
 * Turns a path the user typed into an absolute, normalized one.
 */
package t3.utils.io.paths;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Resolves the paths the user gives: "~" is the home folder, and relative paths are made absolute.
 */
public class PathResolver {

    public static Path resolve(final Path path) {
        final String text = path.toString();
        // Only a lone ~ or a ~/ prefix counts, so ~user and ~\x stay as typed; with home /h,
        // ~/a/../b becomes /h/b.
        final Path expanded = text.equals("~") || text.startsWith("~/")
            ? Paths.get(System.getProperty("user.home") + text.substring(1)) : path;
        return expanded.toAbsolutePath().normalize();
    }
}

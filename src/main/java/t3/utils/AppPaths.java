/*
 * Every settings file is resolved inside the data folder, which is looked up anew on each call.
 */
package t3.utils;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Keeps the program's data and settings under one folder in the user's home. The system property
 * "eldanex.home" points it elsewhere.
 */
public class AppPaths {

    public static final String HOME_PROPERTY = "eldanex.home";

    public static Path getDataDirectory() {
        final String home = System.getProperty(HOME_PROPERTY);
        // The property is read on each call, so setting it before use moves every settings file;
        // unset, the folder is a hidden one in user.home.
        return home != null ? Paths.get(home) : Paths.get(System.getProperty("user.home"), ".eldanex");
    }

    public static Path getSettingsFile(final String name) {
        return getDataDirectory().resolve(name);
    }
}

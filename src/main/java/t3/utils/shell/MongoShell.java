/*
 * Runs a script through an external mongosh process and collects its output. run prepares a
 * private home holding a config file, picks the program path, prefixes a line that switches to the
 * database, starts the shell with its output and errors merged, reads all it writes, and turns a
 * non-zero exit into an exception.
 */
package t3.utils.shell;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import t3.utils.AppPaths;

/**
 * The MongoDB shell (mongosh) that runs scripts: the program at the path that the system property
 * eldanex.mongosh gives, by default node_modules/.bin/mongosh under the working directory, where
 * the project's package.json installs it. The shell keeps its files in the folder "mongosh" of
 * the program's data folder, with its telemetry off.
 */
public final class MongoShell {

    public static final String PATH_PROPERTY = "eldanex.mongosh";

    private MongoShell() {
    }

    /**
     * Runs the script on the database of the server of the connection URI and gives what the shell
     * wrote: what the script prints and the value of its last statement. A script that fails
     * throws an IllegalStateException with all the shell wrote, its error last.
     */
    public static String run(final String uri, final String database, final String script)
            throws IOException, InterruptedException {
        final Path home = AppPaths.getDataDirectory().resolve("mongosh");
        final Path config = home.resolve(".mongodb/mongosh/config");
        // Written only when missing, so a config already there is kept as it is.
        if (Files.notExists(config)) {
            Files.createDirectories(config.getParent());
            Files.writeString(config, "{\"enableTelemetry\": false}");
        }
        final String shell = System.getProperty(PATH_PROPERTY,
            Path.of(System.getProperty("user.dir"), "node_modules", ".bin", "mongosh").toString());
        // On the first line, so that the line numbers of errors are those of the script.
        final String use = "db = db.getSiblingDB(\"" + database.replace("\\", "\\\\").replace("\"", "\\\"") + "\"); ";
        // --quiet keeps startup messages out of the output and --norc skips the user's rc file;
        // the URI and the script are separate arguments, so no shell quoting is involved.
        final ProcessBuilder builder = new ProcessBuilder(shell, "--quiet", "--norc", uri, "--eval", use + script)
            .redirectErrorStream(true);
        // Points the shell's HOME at the private folder so that it finds the config written above.
        builder.environment().put("HOME", home.toString());
        final Process process = builder.start();
        // Closing stdin tells the shell that no input will come.
        process.getOutputStream().close();
        // Reads all output before waitFor, as waiting first could block once the pipe's buffer
        // fills.
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).strip();
        if (process.waitFor() != 0) {
            throw new IllegalStateException(output.isEmpty() ? "The shell failed." : output);
        }
        return output;
    }
}

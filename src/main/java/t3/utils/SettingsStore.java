/*
 * One shared instance reads and writes a whole map per file as UTF-8 XML through XStream; read
 * failures are logged and give null.
 */
package t3.utils;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.pmw.tinylog.Logger;

/**
 * Reads and writes settings files: one map a file, stored as XML.
 */
public class SettingsStore {

    private static final SettingsStore INSTANCE = new SettingsStore();

    public static SettingsStore getInstance() {
        return INSTANCE;
    }

    /**
     * Gives null when the file does not exist or cannot be read.
     */
    public Map load(final Path file) {
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            // Any I/O or parse failure, such as malformed XML or a type XStream refuses, is logged
            // and gives null, so a caller treats it like a missing file.
            return (Map) XmlSupport.createXStream().fromXML(reader);
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Cannot read settings {}", file);
            return null;
        }
    }

    public void save(final Path file, final Map values) {
        try {
            // Creates the folder first, so the first save works before the data folder exists; an
            // I/O failure is logged and the call returns normally.
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file, StandardCharsets.UTF_8)) {
                XmlSupport.createXStream().toXML(values, writer);
            }
        } catch (IOException e) {
            Logger.error(e, "Cannot save settings {}", file);
        }
    }
}

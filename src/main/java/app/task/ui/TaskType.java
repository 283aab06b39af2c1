/*
 * Lists the task kinds, each pairing the type string written into a task file with a label for the
 * user and, for some kinds, a licence feature that gates them. Code that loads or creates tasks
 * reads getType, and it asks canBeUsedWithCurrentLicense before allowing a kind.
 */
package app.task.ui;

import t3.node.NodeType;
import t3.utils.Feature;
import t3.utils.Licensing;

/**
 * The kinds of task: each with the type string stored in its task file and the description shown
 * to the user.
 */
public enum TaskType implements NodeType {
    LOCALRESOURCESNODE("LocalResourcesNode", "Local resources"),
    FOLDER("Folder", "Folder"),
    COLLECTION_IMPORT("CollectionImportTask", "Collection import"),
    CSV_IMPORT("CSVImportTask", "CSV import"),
    DCS("DCSTask", "Compare and Sync"),
    JSON_IMPORT("JSONImportTask", "JSON import"),
    SQL_IMPORT("SQLImportTask", "SQL import"),
    MIGRATION_FROM_SQL("SQLMigrationTask", "Migration from SQL"),
    MIGRATION_TO_SQL("MongoToSQLMigrationTask", "Migration to SQL"),
    BSON_FOLDER_IMPORT("BSONFolderImportTask", "BSON folder import"),
    BSON_ARCHIVE_IMPORT("BSONArchiveImportTask", "BSON archive import"),
    EXPORT("ExportTask", "Export"),
    RESCHEMA("ReschemaTask", "Reschema"),
    /**
     * This is the only kind that names a feature, so it is the only one whose use depends on the
     * edition; every other kind passes the licence check.
     */
    DATA_MASKING("DataMaskingTask", "Data Masking", Feature.DATA_MASKING),
    INTELLISHELL_SCRIPT("IntelliShellScriptTask", "IntelliShell script"),
    FAILED_TO_LOAD("InvalidTask", "Failed to load");

    private final String type;
    private final String description;
    /**
     * Null for kinds that need no feature.
     */
    private final Feature feature;

    TaskType(final String type, final String description) {
        this(type, description, null);
    }

    TaskType(final String type, final String description, final Feature feature) {
        this.type = type;
        this.description = description;
        this.feature = feature;
    }

    /**
     * Tasks of this kind can be used when the edition holds the feature they need, if any. The
     * strict check is the same: this program has no grace period.
     */
    public boolean canBeUsedWithCurrentLicense(final boolean strict) {
        return feature == null || Licensing.hasFeature(feature);
    }

    @Override
    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }
}

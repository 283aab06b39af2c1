/*
 * Twelve tools, each with a button label and a camel-case id, both returned by getters; the enum
 * has no other behaviour.
 */
package t3.utils;

/**
 * The tools of the main toolbar, with the label shown on their button and the id used in usage
 * logging.
 */
public enum AppTool {
    VIEWER("Collection", "viewer"),
    INTELLISHELL("IntelliShell", "intellishell"),
    SQL("SQL Query", "sql"),
    AGGREGATE("Aggregation", "aggregate"),
    QUERY_PROFILER("Query Profiler", "queryProfiler"),
    COMPARE("Compare", "compare"),
    SCHEMA("Schema", "schema"),
    RESCHEMA("Reschema", "reschema"),
    TASKS("Tasks", "tasks"),
    DATAMASKING("Data Masking", "dataMasking"),
    DATATRANSFER("Data Transfer", "dataTransfer"),
    MONGOTOSQL("Migration to SQL", "mongoToSql");

    /**
     * The label, not the constant's name(): VIEWER shows as Collection and logs as viewer.
     */
    private final String name;
    private final String id;

    AppTool(final String name, final String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}

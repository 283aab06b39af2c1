/*
 * Project as read from the access manager's JSON; the API client's mapper fills the private
 * fields, which have no setters.
 */
package t3.accessmanager.api.model;

import java.util.List;

/**
 * A project of the access manager, as its API lists it: its id, its name and its connections.
 */
public class Project {
    private String id;
    private String name;
    /**
     * Empty unless the answer lists connections, so a missing key yields an empty list.
     */
    private List<ProjectConnection> connections = List.of();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ProjectConnection> getConnections() {
        return connections;
    }
}

/*
 * Pairs an export container with a validity record; the container's string form is the target
 * path, and an invalid target keeps the path text that failed. toMap and fromMap carry the invalid
 * path in an optional invalidPath entry, and equality looks only at the container.
 */
package t3.eldanex.gui.unitmodel;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import t3.utils.export.ExportContainer;

/**
 * Wraps the export container a unit's script is written to.
 * @see ExportContainer
 */
public class UnitTarget {

    /**
     * Every target starts valid; this field is final and belongs to one instance, so only setValid
     * and setInvalidPath change its state.
     */
    private final PathValidity validity = PathValidity.createValid();
    /**
     * THIS FIELD IS SERIALIZED BY NAME
     */
    private ExportContainer container;

    public UnitTarget(final ExportContainer container) {
        this.container = container;
    }

    public ExportContainer getContainer() {
        return container;
    }

    public String getContainerType() {
        return this.container.getType();
    }

    public Map toMap() {
        Map dbObj = new HashMap();
        dbObj.put("container", container.toMap());
        // invalidPath is written only for an invalid target, and fromMap uses its presence to mark
        // the rebuilt target invalid, so a valid target round-trips without the entry.
        if (!this.isValid()) {
            dbObj.put("invalidPath", this.getInvalidPath());
        }
        return dbObj;
    }

    public static UnitTarget fromMap(final Map obj) {
        UnitTarget target = new UnitTarget(
                ExportContainer.fromMap((Map) obj.get("container")));
        // A map with no invalidPath, or with null there, yields a valid target.
        if (null != obj.get("invalidPath")) {
            target.setInvalidPath((String) obj.get("invalidPath"));
            target.setValid(false);
        }
        return target;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        UnitTarget that = (UnitTarget) o;
        // Validity is left out, so a valid and an invalid target over the same container are equal
        // and hash alike.
        return Objects.equals(container, that.container);
    }

    @Override
    public int hashCode() {
        return Objects.hash(container);
    }

    public String getPath() {
        // The path text is whatever the container's toString returns.
        return container.toString();
    }

    public void setValid(boolean valid) {
        this.validity.setValid(valid);
    }

    public void setInvalidPath(String invalidPath) {
        this.validity.setError(invalidPath);
    }

    public boolean isValid() {
        return this.validity.isValid();
    }

    public String getInvalidPath() {
        // Returns the stored error text, or an empty string when none was set.
        return this.validity.getError();
    }
}

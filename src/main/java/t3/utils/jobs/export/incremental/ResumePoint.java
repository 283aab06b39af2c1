/*
 * An unchanging value: the field a unit's incremental run orders by, the last value written, and
 * whether that value could be read back. When it could not, ResumePointStore sets the value to
 * null.
 */
package t3.utils.jobs.export.incremental;

/**
 * Where the next incremental run of a unit resumes: after the documents whose field has at most
 * this value. A point whose saved value cannot be read back is not decrypted.
 */
public class ResumePoint {

    private final String fieldName;
    private final Object value;
    private final boolean decrypted;

    public ResumePoint(final String fieldName, final Object value, final boolean decrypted) {
        this.fieldName = fieldName;
        this.value = value;
        this.decrypted = decrypted;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Object getValue() {
        return value;
    }

    public boolean isDecrypted() {
        return decrypted;
    }
}

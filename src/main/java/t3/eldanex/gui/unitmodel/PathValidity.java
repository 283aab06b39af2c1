/*
 * Records whether a target path is valid and, when it is not, the offending path as optional error
 * text; UnitTarget keeps one of these and reads its error back as the invalid path.
 */
package t3.eldanex.gui.unitmodel;

import java.util.Optional;

public class PathValidity {

    public  Optional error;
    private volatile boolean valid;

    public static PathValidity createValid() {
        return new PathValidity(true, Optional.empty());
    }

    public PathValidity(Boolean valid, Optional error) {
        this.valid = valid;
        this.error = error;
    }
    
    public boolean isValid() {
        return valid;
    }

    public void setValid(Boolean valid) {
        this.valid = valid;
    }

    public void setError(String error) {
        // Passing null clears the error, because ofNullable gives an empty Optional.
        this.error = Optional.ofNullable(error);
    }

    public String getError() {
        // An absent error reads as an empty string.
        return (String) error.orElse("");
    }
}

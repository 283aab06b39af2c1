package t3.eldanex.gui.unitmodel;

import java.util.Optional;

public class PathValidity {

    public  Optional acq;
    private volatile boolean acr;

    /**
     * Valid, with no error text.
     */
    public static PathValidity createValid() {
        return new PathValidity(true, Optional.empty());
    }

    public PathValidity(Boolean valid, Optional error) {
        this.acr = valid;
        this.acq = error;
    }
    
    public boolean isValid() {
        return acr;
    }

    public void setValid(Boolean valid) {
        this.acr = valid;
    }

    public void setError(String error) {
        this.acq = Optional.ofNullable(error);
    }

    /**
     * Empty string when no error is set, including after setError(null).
     */
    public String getError() {
        return (String) acq.orElse("");
    }
}

/*
 * Two-state result built only through success or failure; the value and the error are untyped, so
 * callers cast them to whatever the call produced.
 */
package t3.common.auth.oidc;

/**
 * The outcome of an API call: its value on success, otherwise what went wrong.
 */
public class ApiResult {
    private final boolean success;
    private final Object value;
    private final Object error;

    private ApiResult(final boolean success, final Object value, final Object error) {
        this.success = success;
        this.value = value;
        this.error = error;
    }

    /**
     * A success may carry a null value, so test isSuccess rather than the value.
     */
    public static ApiResult success(final Object value) {
        return new ApiResult(true, value, null);
    }

    public static ApiResult failure(final Object error) {
        return new ApiResult(false, null, error);
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getValue() {
        return value;
    }

    public Object getError() {
        return error;
    }
}

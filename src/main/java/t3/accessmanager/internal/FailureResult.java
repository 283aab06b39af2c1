/*
 * Wraps the Throwable behind a failed API call; AuthClient.fetchProfile rethrows its cause.
 */
package t3.accessmanager.internal;

public class FailureResult {

  private final Throwable cause;

  public FailureResult(final Throwable cause) {
    this.cause = cause;
  }

  public Throwable getCause() {
    return cause;
  }
}

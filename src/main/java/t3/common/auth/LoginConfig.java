package t3.common.auth;

/**
 * Options that a caller may give a sign-in; the access manager's sign-in takes its own from
 * LoginRedirectConfig.
 */
public interface LoginConfig {
}

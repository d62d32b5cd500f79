package jp.solveren.android.sdk.signup;

/**
 * A registered account: its ID and the session its profile is registered with.
 */
public interface SignUpResult {

    String getUserId();

    String getUserSession();
}

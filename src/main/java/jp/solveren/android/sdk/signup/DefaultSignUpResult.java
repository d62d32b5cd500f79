package jp.solveren.android.sdk.signup;

/**
 * A registered account: its ID and the session its profile is registered with.
 */
public final class DefaultSignUpResult implements SignUpResult {

    private final String userId;
    private final String userSession;

    public DefaultSignUpResult(String userId, String userSession) {
        this.userId = userId;
        this.userSession = userSession;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getUserSession() {
        return userSession;
    }
}

package jp.solveren.android.sdk.profile.request;

/**
 * A registered profile; the server sends nothing more than its acceptance.
 */
public final class ProfileResult {
}

/*
 * A single call that submits a profile for a session id. It signals API refusals with
 * SignUpApiException and unreadable replies with InvalidResponseException.
 */
package jp.solveren.android.sdk.profile.request;

import jp.solveren.android.sdk.internal.api.signup.error.SignUpApiException;
import jp.solveren.android.sdk.internal.api.signup.profile.Profile;
import jp.solveren.android.sdk.internal.core.InvalidResponseException;

/**
 * Registers a new account's profile.
 */
public interface ProfileApi {

    ProfileResult register(Profile profile, String sessionId) throws SignUpApiException, InvalidResponseException;
}

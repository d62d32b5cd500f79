/*
 * Adapts SdkSessionManager authentication callbacks to the public NicoNico.AuthenticationListener,
 * so the listener gets a single method for both outcomes.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.lib.api.account.UserInfo;

final class AuthenticationCallbackAdapter implements SdkSessionManager.AuthenticationCallback {

    final NicoNicoImpl session;
    final NicoNico.AuthenticationListener listener;

    AuthenticationCallbackAdapter(NicoNicoImpl session, NicoNico.AuthenticationListener listener) {
        this.session = session;
        this.listener = listener;
    }
    
    @Override
    public final void onAuthenticationFailed() {
        // Failure is signalled by passing null, so listeners must treat a null user as a failed
        // authentication.
        this.listener.onAuthenticationFinished(null);
    }
    
    @Override
    public final void onAuthenticated(UserInfo user) {
        // On success the internal UserInfo is wrapped in NicoNicoUserImpl before it leaves the
        // SDK.
        this.listener.onAuthenticationFinished(new NicoNicoUserImpl(user));
    }
}

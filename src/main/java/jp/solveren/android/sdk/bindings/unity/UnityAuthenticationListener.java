/*
 * Authentication callback that UnityWrapper.authenticate hands to the SDK; it keeps the wrapper
 * reference, but its finish callback sends nothing to Unity.
 */
package jp.solveren.android.sdk.bindings.unity;

import jp.solveren.android.sdk.NicoNico;
import jp.solveren.android.sdk.NicoNicoUser;

final class UnityAuthenticationListener implements NicoNico.AuthenticationListener {

    // Properties
    final UnityWrapper wrapper;

    UnityAuthenticationListener(UnityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onAuthenticationFinished(NicoNicoUser user) {
        // TODO 現状は何もしないです
    }
}

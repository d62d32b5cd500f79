/*
 * Completion callback for a broadcaster comment post. PublishWrapper.postBroadcasterComment
 * creates one per post, and when the SDK reports a failure the callback reaches Unity through the
 * publish wrapper's back-reference to its UnityWrapper.
 */
package jp.solveren.android.sdk.bindings.unity;

import jp.solveren.android.sdk.NicoNicoError;
import jp.solveren.android.sdk.NicoNicoPublisher;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoErrorJSONConverter;

final class PostCommentCompletionHandler implements NicoNicoPublisher.PostBroadcasterCommentTextCompletionHandler {

    // Properties
    final UnityWrapper.PublishWrapper publishWrapper;

    PostCommentCompletionHandler(UnityWrapper.PublishWrapper publishWrapper) {
        this.publishWrapper = publishWrapper;
    }

    /**
     * Sends NicoNicoDidFailWithError with the error's JSON when the post failed; a successful
     * post (a null error) sends nothing.
     */
    @Override
    public final void onComplete(NicoNicoError error) {
        String errorJson = null;

        if (error != null) {
            errorJson = new NicoNicoErrorJSONConverter().encodeObject(error);
            publishWrapper.unityWrapper.sendUnityMessage("NicoNico",
                    "NicoNicoDidFailWithError", errorJson);
        }
    }
}

/*
 * Turns each SDK event into a UnitySendMessage call on the Unity object NicoNico, using the
 * event's name as the Unity method and a JSON string or an empty string as the argument. It also
 * manages shared state on the wrapper: it creates the PublishWrapper when the SDK becomes ready to
 * publish and clears it when publishing finishes, so getPublishWrapper returns null outside that
 * window. Showing and hiding the SDK view pauses and resumes the Unity player through the
 * reflected methods the wrapper looked up.
 */
package jp.solveren.android.sdk.bindings.unity;

import jp.solveren.android.sdk.NicoNicoComment;
import jp.solveren.android.sdk.NicoNicoError;
import jp.solveren.android.sdk.NicoNicoEventListener;
import jp.solveren.android.sdk.NicoNicoProgramStatistics;
import jp.solveren.android.sdk.NicoNicoPublisher;
import jp.solveren.android.sdk.NicoNicoView;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoCommentJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoErrorJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoProgramJSONConverter;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoProgramStatisticsJSONConverter;
import jp.solveren.android.sdk.infrastructure.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * イベントリスナークラス<br>
 * <p/>
 * SDKのイベントを、Unityへ送るメッセージ文字列に置き換えるブリッジインタフェース。
 * 変換方法はJSONConverterを基本とする。
 */
final class UnityEventListener implements NicoNicoEventListener {

    // Properties
    final UnityWrapper wrapper;

    UnityEventListener(UnityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /**
     * Shared by both comment events so live and disconnected comments reach Unity in the same JSON
     * shape; only the Unity method name differs.
     */
    private void sendComment(String methodName, NicoNicoComment comment) {
        String json = new NicoNicoCommentJSONConverter().encodeObject(comment);
        wrapper.sendUnityMessage("NicoNico", methodName, json);
    }

    @Override
    public final void niconicoDidBeginWaitingForPublishing() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidBeginWaitingForPublishing", "");
    }

    @Override
    public final void niconicoDidFailWithError(NicoNicoError error) {
        // Failed comment posts from PostCommentCompletionHandler arrive in Unity under this same
        // method name and JSON format.
        String errorJson = new NicoNicoErrorJSONConverter().encodeObject(error);
        wrapper.sendUnityMessage("NicoNico",
                "NicoNicoDidFailWithError", errorJson);
    }

    @Override
    public final void niconicoDidFinishPublishing() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidFinishPublishing", "");
        // Cleared so the finished broadcast's publisher is no longer reachable through
        // getPublishWrapper; a later niconicoReadyForPublishing installs a new one.
        wrapper.publishWrapper = null;
    }

    @Override
    public final void niconicoDidHideChildView() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidHideChildView", "");
    }

    @Override
    public final void niconicoDidHideView() {
        // Unityを再開
        try {
            // Resumes the player paused in niconicoWillShowView before Unity is told the view is
            // hidden. If the reflected method was not found or the player field was not read,
            // invoke throws and only a log entry is written, but the hide message is still sent.
            wrapper.resumeMethod.invoke(wrapper.unityPlayer);
        } catch (Exception e) {
            Logger.e(UnityWrapper.logTag, "failed to resume unity : " + e.getLocalizedMessage());
        }
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidHideView", "");
    }

    @Override
    public final void niconicoDidPausePublishing() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidPausePublishing", "");
    }

    @Override
    public final void niconicoDidReceiveComment(NicoNicoComment comment) {
        sendComment("NicoNicoDidReceiveCommentInPublishing", comment);
    }

    @Override
    public final void niconicoDidReceiveCommentWhileDisconnected(NicoNicoComment comment) {
        sendComment("NicoNicoDidReceiveCommentWhileDisconnectedInPublishing", comment);
    }

    @Override
    public final void niconicoDidResumePublishing() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidResumePublishing", "");
    }

    @Override
    public final void niconicoDidShowChildView(NicoNicoView childView) {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidShowChildView", "");
    }

    @Override
    public final void niconicoDidShowView() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidShowView", "");
    }

    @Override
    public final void niconicoDidStartPublishing() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidStartPublishing", "");
    }

    @Override
    public final void niconicoDidUpdateElapsedTime(long playTime, long remainingTime) {
        try {
            JSONObject times = new JSONObject();
            // Both times arrive in milliseconds and are sent as fractional seconds, e.g. playTime
            // 90500 and remainingTime 1709500 become
            // {"elapsed_time":90.5,"remaining_time":1709.5}.
            times.put("elapsed_time", playTime / 1000d);
            times.put("remaining_time", remainingTime / 1000d);
            wrapper.sendUnityMessage("NicoNico", "NicoNicoDidUpdatePublishTimes",
                    times.toString());
        }
        catch (JSONException e) {
            // A failed serialization is only logged; Unity gets no time update for this call.
            Logger.e(UnityWrapper.logTag, "Faild to serialize publish times : " + e.getLocalizedMessage());
        }
    }

    @Override
    public final void niconicoDidUpdateProgramStatistics(NicoNicoProgramStatistics statistics) {
        String json = new NicoNicoProgramStatisticsJSONConverter().encodeObject(statistics);
        wrapper.sendUnityMessage("NicoNico", "NicoNicoDidUpdateProgramStatistics", json);
    }

    @Override
    public final void niconicoReadyForPublishing(NicoNicoPublisher publisher) {
        // Assigned before the ready message is sent, so the wrapper is already in place when Unity
        // is told publishing is possible.
        wrapper.publishWrapper = wrapper.new PublishWrapper(publisher);

        // 番組情報をJSON文字列に変換して渡す。
        String programJson = new NicoNicoProgramJSONConverter().encodeObject(publisher.getProgram());
        wrapper.sendUnityMessage("NicoNico", "NicoNicoReadyForPublishing", programJson);
    }

    @Override
    public final void niconicoWillHideChildView() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoWillHideChildView", "");
    }

    @Override
    public final void niconicoWillHideView() {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoWillHideView", "");
    }

    @Override
    public final void niconicoWillShowChildView(NicoNicoView childView) {
        wrapper.sendUnityMessage("NicoNico", "NicoNicoWillShowChildView", "");
    }

    @Override
    public final void niconicoWillShowView() {
        // The show message goes out first and the player is paused afterwards, the reverse of
        // niconicoDidHideView; a missing method or player only produces a log entry.
        wrapper.sendUnityMessage("NicoNico", "NicoNicoWillShowView", "");
        // Unityを一時停止
        try {
            wrapper.pauseMethod.invoke(wrapper.unityPlayer);
        } catch (Exception e) {
            Logger.e(UnityWrapper.logTag, "failed to pause unity : " + e.getLocalizedMessage());
        }
    }
}

/*
 * Turns each public publisher call into the session manager's terms. Enums map by index, the
 * camera mode maps to two flags and back, comments become NicoNicoCommentImpl wrappers, programs
 * become NicoNicoPublishProgramImpl, and comment errors become NicoNicoErrorImpl. Queries return
 * new wrapper objects each time.
 */
package jp.solveren.android.sdk;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.comment.Comment;
import jp.solveren.android.sdk.domain.comment.LiveComment;
import jp.solveren.android.sdk.program.ProgramInfo;

/**
 * Like NicoNicoCameraImpl, holds no state: every call goes to the current SdkSessionManager.
 * Quality and SdkSessionManager.Bitrate correspond by ordinal.
 */
final class NicoNicoPublisherImpl implements NicoNicoPublisher {

    @Override
    public boolean isPublishing() {
        // Each method looks up SdkSessionManager.getInstance() at call time, so nothing is cached
        // in this object.
        return SdkSessionManager.getInstance().isPublishing();
    }

    @Override
    public boolean isPaused() {
        return SdkSessionManager.getInstance().isPaused();
    }

    @Override
    public boolean startPublishing() {
        return SdkSessionManager.getInstance().startPublishing();
    }

    @Override
    public boolean stopPublishing() {
        return SdkSessionManager.getInstance().stopPublishing();
    }

    @Override
    public boolean pausePublishing() {
        return SdkSessionManager.getInstance().pausePublishing();
    }

    @Override
    public boolean restartPublishing() {
        return SdkSessionManager.getInstance().restartPublishing();
    }

    @Override
    public Rect getCommentStageRect() {
        return SdkSessionManager.getInstance().getCommentStageRect();
    }

    @Override
    public void setCommentStageRect(int x, int y, int w, int h) {
        SdkSessionManager.getInstance().setCommentStageRect(x, y, w, h);
    }

    @Override
    public boolean isCommentVisible() {
        return SdkSessionManager.getInstance().isCommentVisible();
    }

    @Override
    public void setCommentVisible(boolean visible) {
        SdkSessionManager.getInstance().setCommentVisible(visible);
    }

    @Override
    public NicoNicoPublisherQuality getQuality() {
        // Needs Bitrate and NicoNicoPublisherQuality to have the same count and order; for
        // example, Bitrate ordinal 1 returns Quality values()[1], and a Bitrate with no matching
        // index throws.
        return NicoNicoPublisherQuality.values()[SdkSessionManager.getInstance().getBitrate().ordinal()];
    }

    @Override
    public void setQuality(NicoNicoPublisherQuality quality) {
        // Same index mapping in the other direction.
        SdkSessionManager.getInstance().setBitrate(SdkSessionManager.Bitrate.values()[quality.ordinal()]);
    }

    @Override
    public long getElapsedTime() {
        return SdkSessionManager.getInstance().getElapsedTime();
    }

    @Override
    public long getRemainingTime() {
        return SdkSessionManager.getInstance().getRemainingTime();
    }

    @Override
    public List<NicoNicoComment> getLatestComments() {
        // Copies the buffer while holding the lock on the list itself; the caller gets a new
        // ArrayList it may change freely.
        List<Comment> buffer = SdkSessionManager.getInstance().getLatestComments();
        List<NicoNicoComment> result = new ArrayList<NicoNicoComment>();
        synchronized (buffer) {
            for (Comment comment : buffer) {
                // Every buffered Comment must be a LiveComment, or the cast throws
                // ClassCastException.
                result.add(new NicoNicoCommentImpl((LiveComment) comment));
            }
        }
        return result;
    }

    @Override
    public NicoNicoPublisherCameraMode getCameraMode() {
        SdkSessionManager manager = SdkSessionManager.getInstance();
        // Camera and mic give Both, camera alone gives CameraOnly, mic alone gives MicrophoneOnly,
        // and neither gives Off.
        if (manager.isCameraEnabled()) {
            return manager.isMicEnabled() ? NicoNicoPublisherCameraMode.Both : NicoNicoPublisherCameraMode.CameraOnly;
        }
        return manager.isMicEnabled() ? NicoNicoPublisherCameraMode.MicrophoneOnly : NicoNicoPublisherCameraMode.Off;
    }

    @Override
    public void setCameraMode(NicoNicoPublisherCameraMode mode, SetCameraModeCompletionHandler handler) {
        // Inverse of getCameraMode: Both sets both flags, and Off clears both.
        boolean camera = mode == NicoNicoPublisherCameraMode.CameraOnly || mode == NicoNicoPublisherCameraMode.Both;
        boolean mic = mode == NicoNicoPublisherCameraMode.MicrophoneOnly || mode == NicoNicoPublisherCameraMode.Both;
        // A null handler is passed on as null rather than wrapped, so no callback is made.
        SdkSessionManager.getInstance().setCameraMode(camera, mic, handler == null ? null : handler::onComplete);
    }

    @Override
    public void setCameraMode(NicoNicoPublisherCameraMode mode) {
        // Same as the two-argument form with no completion handler.
        setCameraMode(mode, null);
    }

    @Override
    public float getMicrophoneGain() {
        return SdkSessionManager.getInstance().getMicrophoneGain();
    }

    @Override
    public void setMicrophoneGain(float gain) {
        SdkSessionManager.getInstance().setMicrophoneGain(gain);
    }

    // Null before a program is ready for publishing.
    @Override
    public NicoNicoPublishProgram getProgram() {
        ProgramInfo program = SdkSessionManager.getInstance().getCurrentProgram();
        // Returns a new wrapper on each call around whatever program the manager holds at that
        // moment.
        return program != null ? new NicoNicoPublishProgramImpl(program) : null;
    }

    @Override
    public void postBroadcasterCommentText(String commentText, PostBroadcasterCommentTextCompletionHandler handler) {
        // A null error message means success and reaches the handler as a null error; otherwise
        // the message is wrapped with PUBLISHER_POST_COMMENT_FAILED. The handler is called without
        // a null check, so it must not be null.
        SdkSessionManager.getInstance().postBroadcasterComment(commentText, errorMessage -> handler.onComplete(errorMessage == null
                ? null : new NicoNicoErrorImpl(NicoNicoError.Code.PUBLISHER_POST_COMMENT_FAILED, errorMessage)));
    }
}

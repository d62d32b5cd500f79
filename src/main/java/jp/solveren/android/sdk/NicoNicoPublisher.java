/*
 * Declares the controls an app uses to run a live broadcast, from starting and stopping it to its
 * comment overlay, quality and capture devices. NicoNicoImpl hands out an instance through
 * getPublisher and through niconicoReadyForPublishing. Camera-mode changes and broadcaster
 * comments report completion through the nested handler interfaces rather than through return
 * values.
 */
package jp.solveren.android.sdk;

import android.graphics.Rect;

import java.util.List;

public interface NicoNicoPublisher {

	// 配信の開始・一時停止・終了を制御します。
	boolean isPublishing();
    boolean isPaused();
    boolean startPublishing();
    boolean stopPublishing();
    boolean pausePublishing();
    boolean restartPublishing();
    
    // コメントの描画矩形を取得します。
    Rect getCommentStageRect();

    // コメントの描画矩形を指定します。
    void setCommentStageRect(int x, int y, int w, int h);
    
    // コメントの表示・非表示を切り替えます。
    boolean isCommentVisible();
    void setCommentVisible(boolean visible);
    
    // 配信品質を取得・設定します。
    NicoNicoPublisherQuality getQuality();
    void setQuality(NicoNicoPublisherQuality quality);
    
    // 配信における経過時間・残り時間を取得します。
    long getElapsedTime();
    long getRemainingTime();
    
    // 最新のコメント一覧を取得します。
    List<NicoNicoComment> getLatestComments();
    
    NicoNicoPublisherCameraMode getCameraMode();
    /**
     * This overload reports completion through the handler; the overload below takes no handler,
     * so callers using it get no completion signal.
     */
    void setCameraMode(NicoNicoPublisherCameraMode mode, SetCameraModeCompletionHandler handler);
    void setCameraMode(NicoNicoPublisherCameraMode mode);
    
    interface SetCameraModeCompletionHandler {
        // setCameraMode()で要求したモードへの切り替えが完了したときに呼ばれます。
        void onComplete();
    }
    
    enum NicoNicoPublisherCameraMode {
        Off,            // OFF
        CameraOnly,     // カメラのみ
        MicrophoneOnly, // マイクのみ
        Both            // マイク・カメラ共に
    }
    
    enum NicoNicoPublisherQuality {
        BestVideo,      // 映像最優先
        BetterVideo,    // 映像優先
        Medium,         // 中間
        BetterAudio,    // 音声優先
        BestAudio,      // 音声最優先
    }

    float getMicrophoneGain();
    void setMicrophoneGain(float gain);

    NicoNicoPublishProgram getProgram();
    /**
     * The outcome of posting arrives as a NicoNicoError passed to the handler's onComplete, since
     * the method itself returns nothing.
     */
    void postBroadcasterCommentText(String commentText, PostBroadcasterCommentTextCompletionHandler handler);
    interface PostBroadcasterCommentTextCompletionHandler {
        void onComplete(NicoNicoError error);
    }
}

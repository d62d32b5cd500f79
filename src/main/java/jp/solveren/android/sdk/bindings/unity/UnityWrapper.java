/*
 * Singleton bridge between Unity scripts and the SDK. initNicoNicoSdk must run first: it sets up
 * the environment, builds features from JSON, initializes the SDK, registers the event listener,
 * finds the UnityPlayer instance on the activity by reflection, and then creates the camera
 * wrapper, audio client and renderer hooks. Messages to Unity go through a UnitySendMessage method
 * looked up reflectively in the constructor. PublishWrapper and CameraWrapper expose the publisher
 * and camera to Unity with enums turned into integer codes; the event listener creates and clears
 * the publish wrapper as publishing becomes possible and ends.
 */
package jp.solveren.android.sdk.bindings.unity;

import android.app.Activity;
import android.graphics.Rect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import jp.solveren.android.sdk.NicoNico;
import jp.solveren.android.sdk.NicoNicoCamera;
import jp.solveren.android.sdk.NicoNicoFeatures;
import jp.solveren.android.sdk.NicoNicoPublisher;
import jp.solveren.android.sdk.NicoNicoUser;
import jp.solveren.android.sdk.bindings.unity.JSONConverter.NicoNicoUserJSONConverter;
import jp.solveren.android.sdk.infrastructure.Logger;
import jp.solveren.android.sdk.infrastructure.NativeUtil;
import jp.solveren.android.sdk.infrastructure.SdkEnvironment;
import jp.solveren.android.sdk.infrastructure.audio.AudioSystem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unityとの間のインタフェースクラス
 */
public class UnityWrapper {

    // Properties
    Method pauseMethod;
    /**
     * pauseMethod and this field are looked up in the constructor and invoked on unityPlayer by
     * UnityEventListener around showing and hiding the SDK view; both stay null if the UnityPlayer
     * class cannot be found.
     */
    Method resumeMethod;
    /**
     * Non-null only between niconicoReadyForPublishing and niconicoDidFinishPublishing, which set
     * and clear it.
     */
    PublishWrapper publishWrapper;
    static final String logTag = UnityWrapper.class.getSimpleName();
    /**
     * The value of the activity's UnityPlayer field, read in initNicoNicoSdk; null until then or
     * when no field of that type exists.
     */
    Object unityPlayer;
    private static UnityWrapper sharedInstance;
    private UnityRendererHooks rendererHooks;
    /**
     * Guards the lazy creation of sharedInstance in getSharedInstance.
     */
    private static final Object lock = new Object();
    private CameraWrapper cameraWrapper;
    private FMODAudioClient audioClient;
    private Method unitySendMessageMethod;

    /**
     * A failed lookup is only logged and leaves that method and any looked up after it null; with
     * unitySendMessageMethod null, sendUnityMessage drops every message without notice.
     */
    private UnityWrapper() {
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            unitySendMessageMethod = clazz.getDeclaredMethod("UnitySendMessage", String.class, String.class,
                    String.class);
            pauseMethod = clazz.getDeclaredMethod("pause");
            resumeMethod = clazz.getDeclaredMethod("resume");
        }
        catch (Exception e) {
            Logger.e(logTag, "Failed to get UnityPlayer : " + e.getLocalizedMessage());
        }
    }

    final void sendUnityMessage(String objectId, String methodName, String param) {
        // A null argument is sent as an empty string, matching the empty argument used for events
        // that carry no data.
        if (param == null) {
            param = "";
        }
        if (unitySendMessageMethod != null) {
            try {
                // Invoked with a null receiver, that is, as a static method; any reflection error
                // is caught and logged, so callers never see a failure.
                unitySendMessageMethod.invoke(null, objectId, methodName, param);
            }
            catch (Exception e) {
                Logger.e(logTag, "UnitySendMessage failed : " + e.getLocalizedMessage());
            }
        }
    }

    /**
     * シングルトンインスタンスを返します
     *
     * @return シングルトンインスタンス
     */
    public static UnityWrapper getSharedInstance() {
        // Double-checked creation: the unlocked test skips the lock once the instance exists, and
        // the second test inside the lock stops two threads from both constructing one.
        if (sharedInstance == null) {
            synchronized (lock) {
                if (sharedInstance == null) {
                    sharedInstance = new UnityWrapper();
                }
            }
        }
        return sharedInstance;
    }

    /**
     * 認証を行います
     */
    public void authenticate() {
        // A new listener is created for each call; its completion sends no message to Unity.
        NicoNico.getSharedInstance().authenticateWithCompletionHandler(
                new UnityAuthenticationListener(this));
    }

    /**
     * 現在のセッションを破棄します
     */
    public void destroySession() {
        NicoNico.getSharedInstance().destroySession();
    }

    /**
     * カメララッパを返します
     *
     * @return カメララッパオブジェクト
     */
    public CameraWrapper getCameraWrapper() {
        // Null until initNicoNicoSdk has passed its reflection step.
        return cameraWrapper;
    }

    /**
     * 現在アプリで認証しているユーザのJSON文字列を取得します
     *
     * @return 認証しているユーザのJSON文字列(未認証時はnull)
     */
    public String getCurrentUser() {
        NicoNicoUser user = NicoNico.getSharedInstance().getCurrentUser();
        return user != null ? new NicoNicoUserJSONConverter().encodeObject(user) : null;
    }

    /**
     * Always 0; setFramesPerSecond below ignores its argument, so no value is stored.
     */
    public int getFramesPerSecond() {
        return 0;
    }

    /**
     * 配信ラッパを返します
     *
     * @return 配信ラッパーオブジェクト
     */
    public PublishWrapper getPublishWrapper() {
        // Null when no broadcast is ready; see the publishWrapper field.
        return publishWrapper;
    }

    /**
     * SDKの初期化を行います
     *
     * @param clientId SDKクライアントに割り振られたID
     * @param clientSecret SDKクライアントに割り振られたシークレットキー
     * @param featuresJson SDKに指定する機能一覧
     * @param mode SDKの利用モード
     * @param activity 仮想マシンに登録されているアクティビティ
     * @param unityVersion Unityのバージョン
     * @param screenWidth 画面幅
     * @param screenHeight 画面高さ
     */
    public void initNicoNicoSdk(final Activity activity, final String clientId,
            final String clientSecret, final NicoNico.ConfigurationMode mode, final String featuresJson,
            final String unityVersion, final int screenWidth, final int screenHeight) {

        // Environment setup comes before initialize, and the shared instance configured below is
        // read only after initialize.
        SdkEnvironment.setup();

        Logger.i(logTag, "Initialize niconico");
        // Malformed or incomplete feature JSON does not stop initialization, because
        // createFeatures substitutes the SDK defaults.
        NicoNicoFeatures features = UnityNicoNicoFeatures.createFeatures(featuresJson);
        NicoNico.initialize(activity, clientId, clientSecret, features);

        NicoNico nicoNico = NicoNico.getSharedInstance();
        nicoNico.setConfigurationMode(mode);
        // From here on SDK events reach Unity through UnityEventListener, which also uses
        // unityPlayer, the reflected pause and resume methods and publishWrapper on this object.
        nicoNico.setEventListener(new UnityEventListener(this));

        try {
            Class<?> clazz = activity.getClass();
            Logger.d(logTag, "ActivityClass Name = " + clazz.getName());
            Field[] classFields = clazz.getDeclaredFields();
            Field targetField = null;

            // Takes the first declared field whose type name is exactly
            // com.unity3d.player.UnityPlayer; getDeclaredFields covers only the activity's own
            // class, so inherited fields are not searched.
            for (Field field : classFields) {
                if (field.getType().getName().equals("com.unity3d.player.UnityPlayer")) {
                    targetField = field;
                    break;
                }
            }

            if (targetField != null) {
                // Needed because the field may be private; get then reads its current value, which
                // can still be null.
                targetField.setAccessible(true);
                unityPlayer = targetField.get(activity);

                if (unityPlayer != null) {
                    Logger.d(logTag, "success get unityplayer");
                } else {
                    Logger.d(logTag, "failed get unityplayer");
                }
            } else {
                Logger.d(logTag, "failed get UnityPlayer Field");
            }
        } catch (Exception e) {
            Logger.d(logTag, "failed get unityplayer : " + e.getLocalizedMessage());
            // On a reflection error the method stops here, so no camera wrapper, audio client or
            // renderer hooks are created; onEndDraw and onPause then do nothing and
            // getCameraWrapper returns null.
            return;
        }

        NativeUtil.initialize();

        cameraWrapper = new CameraWrapper(nicoNico.getCamera());
        audioClient = AudioSystem.createFMODAudioClient();
        audioClient.setup();

        // unityVersion must parse as a float: "5.3" gives 5.3f and skips native_setup in
        // UnityRendererHooks.setup, while "4.6" installs the native hook; a string parseFloat
        // rejects throws NumberFormatException out of this method.
        rendererHooks = new UnityRendererHooks(activity, Float.parseFloat(unityVersion), screenWidth,
                screenHeight);
        rendererHooks.setup();
    }

    /**
     * 子ビューが表示中かどうかを返します
     *
     * @return 表示中の場合true
     */
    public boolean isChildViewVisible() {
        return NicoNico.getSharedInstance().isChildViewVisible();
    }

    /**
     * SDKのビューが表示中かどうかを返します
     *
     * @return 表示中の場合true
     */
    public boolean isViewVisible() {
        return NicoNico.getSharedInstance().isViewVisible();
    }

    /**
     * Unityの描画終了時に呼び出され、レンダラフックに通知します
     */
    public void onEndDraw() {
        // rendererHooks stays null until initNicoNicoSdk completes, and also when the UnityPlayer
        // reflection failed.
        if (rendererHooks != null) {
            rendererHooks.onEndDraw();
        }
    }

    /**
     * アクティビティの一時停止に伴い実行されます
     */
    public void onPause() {
        if (rendererHooks != null) {
            rendererHooks.onPause();
        }
    }

    /**
     * アクティビティの再開に伴い実行されます
     */
    public void onResume() {
    }

    public void setFramesPerSecond(int fps) {
    }

    /**
     * 配信メニューを表示します
     *
     * @return SDKから返された表示結果
     */
    public boolean showPublishMenu() {
        return NicoNico.getSharedInstance().showPublishMenu();
    }

    /**
     * 配信画面を表示します
     *
     * @param programJson タイトル、説明文、編集不可タグを含むJSON文字列
     * @return 表示に成功した場合true
     */
    public boolean showPublishView(final String programJson) {
        // Expects an object such as {"title":"t","description":"d","uneditableTags":["a","b"]};
        // all three keys are required, and a missing one or a non-JSON string returns false
        // without showing anything.
        boolean result = false;
        try {
            JSONObject json = new JSONObject(programJson);
            String title = json.getString("title");
            String description = json.getString("description");
            List<String> uneditableTags = new ArrayList<String>();

            JSONArray tagArrays = json.getJSONArray("uneditableTags");
            // Tags keep their JSON array order; an empty array passes an empty list.
            for (int i = 0; i < tagArrays.length(); i++) {
                uneditableTags.add(tagArrays.getString(i));
            }
            result = NicoNico.getSharedInstance().showPublishViewWithTitle(
                    title, description, uneditableTags);
        }
        catch (JSONException e) {
            Logger.d(logTag, e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * 配信ラッパークラス
     */
    public class PublishWrapper {

        // Properties
        private NicoNicoPublisher publisher;
        /**
         * Back-reference to the enclosing wrapper, read by PostCommentCompletionHandler to send
         * its failure message.
         */
        final UnityWrapper unityWrapper = UnityWrapper.this;

        PublishWrapper(final NicoNicoPublisher publisher) {
            this.publisher = publisher;
        }

        /**
         * Uses the same codes as setCameraMode: CameraOnly 1, MicrophoneOnly 2, Both 3, and any
         * other mode, including Off, 0.
         */
        public int getCameraMode() {
            int result;
            switch (publisher.getCameraMode()) {
                case CameraOnly:
                    result = 1;
                    break;
                case MicrophoneOnly:
                    result = 2;
                    break;
                case Both:
                    result = 3;
                    break;
                default:
                    result = 0;
                    break;
            }
            return result;
        }

        public Rect getCommentStageRect() {
            return publisher.getCommentStageRect();
        }

        public float getElapsedTime() {
            // The publisher reports milliseconds and this returns seconds, e.g. 90500 becomes
            // 90.5f; getRemainingTime converts the same way.
            return publisher.getElapsedTime() / 1000.0f;
        }

        /**
         * 画質を取得します
         *
         * @return {@link NicoNicoPublisher.NicoNicoPublisherQuality}の各型に対応する数値
         */
        public int getQuality() {
            int result;

            // Codes 0 to 4 run from BestAudio to BestVideo, the scale setQuality accepts; Medium
            // and any other value fall to 2 through the default branch.
            switch (publisher.getQuality()) {
                case BestAudio:
                    result = 0;
                    break;
                case BetterAudio:
                    result = 1;
                    break;
                case BetterVideo:
                    result = 3;
                    break;
                case BestVideo:
                    result = 4;
                    break;
                default:
                    result = 2;
                    break;
            }
            return result;
        }

        public float getRemainingTime() {
            return publisher.getRemainingTime() / 1000.0f;
        }

        public boolean isCommentVisible() {
            return publisher.isCommentVisible();
        }

        public boolean pausePublishing() {
            return publisher.pausePublishing();
        }

        /**
         * 配信者コメントを送信します
         *
         * @param commentText コメント本文
         */
        public void postBroadcasterComment(String commentText) {
            // Each post gets its own completion handler; only a failed post produces a Unity
            // message, NicoNicoDidFailWithError.
            publisher.postBroadcasterCommentText(commentText, new PostCommentCompletionHandler(this));
        }

        public boolean restartPublishing() {
            return publisher.restartPublishing();
        }

        /**
         * カメラの使用状態を変更します
         *
         * @param mode 配信時にカメラの機能や状態を切り替えるモード
         */
        public void setCameraMode(int mode) {
            // Codes outside 0 to 3 match no case and leave the publisher's camera mode unchanged.
            switch (mode) {
                case 0:
                    publisher.setCameraMode(NicoNicoPublisher.NicoNicoPublisherCameraMode.Off);
                    break;
                case 1:
                    publisher.setCameraMode(NicoNicoPublisher.NicoNicoPublisherCameraMode.CameraOnly);
                    break;
                case 2:
                    publisher.setCameraMode(NicoNicoPublisher.NicoNicoPublisherCameraMode.MicrophoneOnly);
                    break;
                case 3:
                    publisher.setCameraMode(NicoNicoPublisher.NicoNicoPublisherCameraMode.Both);
                    break;
            }
        }

        /**
         * The arguments are passed in the order left, right, top, bottom, which differs from the
         * left, top, right, bottom order of Rect's constructor.
         */
        public void setCommentStageRect(int left, int right, int top, int bottom) {
            publisher.setCommentStageRect(left, right, top, bottom);
        }

        public void setCommentVisible(boolean visible) {
            publisher.setCommentVisible(visible);
        }

        /**
         * 画質を設定します
         *
         * @param quality {@link NicoNicoPublisher.NicoNicoPublisherQuality}の各型に対応する数値
         */
        public void setQuality(int quality) {
            // Values outside 0 to 4 match no case and leave the quality unchanged; 2 selects
            // Medium, which getQuality reports back as 2.
            switch (quality) {
                case 0:
                    publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BestAudio);
                    break;
                case 1:
                    publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BetterAudio);
                    break;
                case 2:
                    publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.Medium);
                    break;
                case 3:
                    publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BetterVideo);
                    break;
                case 4:
                    publisher.setQuality(NicoNicoPublisher.NicoNicoPublisherQuality.BestVideo);
                    break;
            }
        }

        public boolean startPublishing() {
            return publisher.startPublishing();
        }

        public boolean stopPublishing() {
            return publisher.stopPublishing();
        }
    }

    /**
     * カメララッパクラス
     */
    public class CameraWrapper {

        // Properties
        private NicoNicoCamera camera;

        /**
         * Created once per initNicoNicoSdk call around the SDK's camera object; every getter and
         * setter forwards to it.
         */
        public CameraWrapper(NicoNicoCamera camera) {
            this.camera = camera;
        }

        public int getFramesPerSecond() {
            return camera.getFramesPerSecond();
        }

        public float getMicrophoneGain() {
            return camera.getMicrophoneGain();
        }

        public int getPreviewBorderColor() {
            return camera.getPreviewBorderColor();
        }

        public float getPreviewBorderWidth() {
            return camera.getPreviewBorderWidth();
        }

        public int getPreviewGravity() {
            int gravity;

            // Uses the same codes as setPreviewGravity: TopRight 1, BottomLeft 2, BottomRight 3,
            // and TopLeft or any other value 0.
            switch (camera.getPreviewGravity()) {
                case TopRight:
                    gravity = 1;
                    break;
                case BottomLeft:
                    gravity = 2;
                    break;
                case BottomRight:
                    gravity = 3;
                    break;
                default:
                    gravity = 0;
                    break;
            }
            return gravity;
        }

        public float getPreviewHeight() {
            return camera.getPreviewHeight();
        }

        public float getPreviewMargin() {
            return camera.getPreviewMargin();
        }

        public float getPreviewPositionX() {
            return camera.getPreviewPositionX();
        }

        public float getPreviewPositionY() {
            return camera.getPreviewPositionY();
        }

        public float getPreviewWidth() {
            return camera.getPreviewWidth();
        }

        /**
         * Always false, and setAudioOnly below ignores its argument, so no audio-only state
         * reaches the camera.
         */
        public boolean isAudioOnly() {
            return false;
        }

        public boolean isAudioRecordingSupported() {
            return camera.isAudioRecordingSupported();
        }

        public boolean isPreviewVisible() {
            return camera.isPreviewVisible();
        }

        public boolean isRunning() {
            return camera.isRunning();
        }

        public boolean isVideoRecordingSupported() {
            return camera.isVideoRecordingSupported();
        }

        public void setAudioOnly(boolean isAudioOnly) {
        }

        public void setFramesPerSecond(int framesPerSecond) {
            camera.setFramesPerSecond(framesPerSecond);
        }

        public void setMicrophoneGain(float gain) {
            camera.setMicrophoneGain(gain);
        }

        /**
         * Colour components are forwarded as four separate ints, alpha first.
         */
        public void setPreviewBorderColor(int a, int r, int g, int b) {
            camera.setPreviewBorderColor(a, r, g, b);
        }

        public void setPreviewBorderWidth(float previewBorderWidth) {
            camera.setPreviewBorderWidth(previewBorderWidth);
        }

        public void setPreviewGravity(int gravityCode) {
            NicoNicoCamera.OverlapPreviewGravity gravity;

            // Unlike the publisher setters, this one does not ignore an unknown code: anything
            // other than 1 to 3, e.g. 7 or -1, selects TopLeft.
            switch (gravityCode) {
                case 1:
                    gravity = NicoNicoCamera.OverlapPreviewGravity.TopRight;
                    break;
                case 2:
                    gravity = NicoNicoCamera.OverlapPreviewGravity.BottomLeft;
                    break;
                case 3:
                    gravity = NicoNicoCamera.OverlapPreviewGravity.BottomRight;
                    break;
                default:
                    gravity = NicoNicoCamera.OverlapPreviewGravity.TopLeft;
                    break;
            }
            camera.setPreviewGravity(gravity);
        }

        public void setPreviewHeight(float previewHeight) {
            camera.setPreviewHeight(previewHeight);
        }

        public void setPreviewMargin(float previewMargin) {
            camera.setPreviewMargin(previewMargin);
        }

        public void setPreviewPositionX(float offsetX) {
            camera.setPreviewPositionX(offsetX);
        }

        public void setPreviewPositionY(float offsetY) {
            camera.setPreviewPositionY(offsetY);
        }

        public void setPreviewVisible(boolean previewVisible) {
            camera.setPreviewVisible(previewVisible);
        }

        public void setPreviewWidth(float previewWidth) {
            camera.setPreviewWidth(previewWidth);
        }
    }
}

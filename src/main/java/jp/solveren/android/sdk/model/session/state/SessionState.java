/*
 * Mutable state for one session, grouped into three fixed sub-objects for login, Twitter and
 * devices, plus the preparation stage, the program id and a counter of running tasks. Only the
 * busy counter is synchronized; the other fields and setters have no locking of their own.
 */
package jp.solveren.android.sdk.model.session.state;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.core.live.LiveSession;
import jp.solveren.android.sdk.core.session.Session;

/**
 * セッションの状態：実行中の処理、ログイン、SNS 連携、カメラ・マイクの設定、準備状態。
 *
 */
public final class SessionState implements LiveSession.State, Session.Status {

    /** ログイン中のアカウント */
    public static final class Account {
        private boolean loggedIn;

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }
    }

    /** Twitter 連携と共有の選択 */
    public static final class SocialLink {
        /**
         * Both flags start false; linking the account and choosing to share are tracked
         * separately.
         */
        private boolean twitterLinked;

        private boolean twitterShared;

        public boolean isTwitterLinked() {
            return twitterLinked;
        }

        public void setTwitterLinked(boolean twitterLinked) {
            this.twitterLinked = twitterLinked;
        }

        public boolean isTwitterShared() {
            return twitterShared;
        }

        public void setTwitterShared(boolean twitterShared) {
            this.twitterShared = twitterShared;
        }
    }

    /** 配信に使うカメラ・マイクと配信品質 */
    public static final class DeviceSettings {
        /**
         * Camera and microphone start enabled, while deviceOption stays null until setDeviceOption
         * is called.
         */
        private boolean cameraEnabled = true;

        private boolean micEnabled = true;

        private SdkSessionManager.Bitrate deviceOption;

        public boolean isCameraEnabled() {
            return cameraEnabled;
        }

        public void setCameraEnabled(boolean cameraEnabled) {
            this.cameraEnabled = cameraEnabled;
        }

        public boolean isMicEnabled() {
            return micEnabled;
        }

        public void setMicEnabled(boolean micEnabled) {
            this.micEnabled = micEnabled;
        }

        public SdkSessionManager.Bitrate getDeviceOption() {
            return deviceOption;
        }

        public void setDeviceOption(SdkSessionManager.Bitrate deviceOption) {
            this.deviceOption = deviceOption;
        }
    }

    /**
     * These three sub-objects are created once and never replaced, so references taken from the
     * getters stay valid for the whole session.
     */
    private final Account account = new Account();

    private final SocialLink socialLink = new SocialLink();

    private final DeviceSettings deviceSettings = new DeviceSettings();

    private PreparationState preparationState = PreparationState.INITIAL;

    // 配信する番組（作成した番組か再開する番組）
    private String programId;

    // 実行中のタスクの数
    private int runningTasks;

    @Override
    public synchronized boolean isBusy() {
        return runningTasks > 0;
    }

    /** タスクの開始（true）と終了（false）を数える */
    public synchronized void setBusy(boolean busy) {
        // Each true must be paired with a later false. Two starts and one end leave the count at
        // 1, still busy. An extra false drives the count below zero, and isBusy then stays false
        // until enough starts bring it back above zero.
        runningTasks += busy ? 1 : -1;
    }

    @Override
    public boolean isInteractionBlocked() {
        // Interaction is blocked exactly while any task is counted as running.
        return isBusy();
    }

    public String getProgramId() {
        return programId;
    }

    public void setProgramId(String programId) {
        this.programId = programId;
    }

    public Account getAccount() {
        return account;
    }

    public SocialLink getSocialLink() {
        return socialLink;
    }

    public DeviceSettings getDeviceSettings() {
        return deviceSettings;
    }

    public PreparationState getPreparationState() {
        return preparationState;
    }

    public void setPreparationState(PreparationState preparationState) {
        this.preparationState = preparationState;
    }
}

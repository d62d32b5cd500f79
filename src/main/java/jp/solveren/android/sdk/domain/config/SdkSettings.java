/*
 * Narrow read-only view offering just the current live session state.
 */
package jp.solveren.android.sdk.domain.config;

import jp.solveren.android.sdk.core.live.LiveSession;

/**
 * SDK 画面から見た設定と状態（SessionContext が実装する）。
 *
 */
public interface SdkSettings {
    LiveSession.State getState();
}

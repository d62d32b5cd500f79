/*
 * Two preparation stages; SessionState starts every session at INITIAL.
 */
package jp.solveren.android.sdk.model.session.state;

/**
 * 配信準備の状態。
 *
 */
public enum PreparationState {
    INITIAL,
    PREPARED
}

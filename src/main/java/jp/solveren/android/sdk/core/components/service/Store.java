package jp.solveren.android.sdk.core.components.service;

/**
 * The SDK's in-memory state service.
 */
public interface Store {
}

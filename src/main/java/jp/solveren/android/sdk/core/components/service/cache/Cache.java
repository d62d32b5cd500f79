package jp.solveren.android.sdk.core.components.service.cache;

/**
 * The SDK's file cache service.
 */
public interface Cache {
}

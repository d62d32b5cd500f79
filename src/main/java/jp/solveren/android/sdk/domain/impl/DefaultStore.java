package jp.solveren.android.sdk.domain.impl;

import jp.solveren.android.sdk.core.components.service.Store;

/**
 * The SDK's in-memory state service.
 */
public final class DefaultStore implements Store {
}

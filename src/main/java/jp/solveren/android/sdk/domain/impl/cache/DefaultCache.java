/*
 * Implements the Cache service with no fields or methods; the constructor ignores its context.
 */
package jp.solveren.android.sdk.domain.impl.cache;

import android.content.Context;

import jp.solveren.android.sdk.core.components.service.cache.Cache;

/**
 * The SDK's file cache service.
 */
public final class DefaultCache implements Cache {

    public DefaultCache(Context context) {
    }
}

/*
 * Exposes the store, session, network and cache services through one interface, so code holding a
 * provider gets each without knowing how it is built.
 */
package jp.solveren.android.sdk.core.components;

import jp.solveren.android.sdk.core.components.service.Network;
import jp.solveren.android.sdk.core.components.service.Session;
import jp.solveren.android.sdk.core.components.service.Store;
import jp.solveren.android.sdk.core.components.service.cache.Cache;

/**
 * Gives the SDK's services.
 */
public interface ComponentProvider {

    Store getStore();

    Session getSession();

    Network getNetwork();

    Cache getCache();
}

/*
 * Holds the store, session, network and cache services that the SDK reads through
 * ComponentProvider. The store, network and cache are created once in the constructor, while the
 * session is supplied by the caller. Each getter returns the same instance on every call, so all
 * callers share one of each service for this object's lifetime.
 */
package jp.solveren.android.sdk.domain;

import android.content.Context;

import jp.solveren.android.sdk.core.components.ComponentProvider;
import jp.solveren.android.sdk.core.components.service.Network;
import jp.solveren.android.sdk.core.components.service.Session;
import jp.solveren.android.sdk.core.components.service.Store;
import jp.solveren.android.sdk.core.components.service.cache.Cache;
import jp.solveren.android.sdk.domain.impl.DefaultNetwork;
import jp.solveren.android.sdk.domain.impl.DefaultStore;
import jp.solveren.android.sdk.domain.impl.cache.DefaultCache;

public final class DomainComponents implements ComponentProvider {

    private final Store store;

    private final Session session;

    private final Network network;

    private final Cache cache;

    /**
     * The context is handed only to the network and cache implementations; the store is built
     * without it.
     */
    public DomainComponents(Context context, Session session) {
        this.store = new DefaultStore();
        // The session is kept as given rather than created here, so its lifetime is owned by the
        // caller.
        this.session = session;
        this.network = new DefaultNetwork(context);
        this.cache = new DefaultCache(context);
    }

    @Override
    public final Store getStore() {
        return store;
    }

    @Override
    public final Session getSession() {
        return session;
    }

    @Override
    public final Network getNetwork() {
        return network;
    }

    @Override
    public final Cache getCache() {
        return cache;
    }
}

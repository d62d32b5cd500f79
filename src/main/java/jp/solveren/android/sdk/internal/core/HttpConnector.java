package jp.solveren.android.sdk.internal.core;

import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;

/**
 * Sends requests of the live, legacy and web APIs. A reply of any status comes back with its body;
 * only a transport failure throws.
 */
public interface HttpConnector {

    /** Sends no body. */
    ApiResponse get(ApiRequest request) throws CommunicationException;

    ApiResponse post(ApiRequest request) throws CommunicationException;
}

package jp.solveren.android.sdk.core.components.service;

import jp.solveren.android.sdk.core.net.HttpClient;
import jp.solveren.android.sdk.internal.core.HttpConnector;

/**
 * The SDK's transport, serving both API families.
 */
public interface Network extends HttpClient, HttpConnector {
}

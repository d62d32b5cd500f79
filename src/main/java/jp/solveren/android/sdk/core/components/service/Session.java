package jp.solveren.android.sdk.core.components.service;

/**
 * The session service, supplied by whoever creates the components.
 */
public interface Session {
}

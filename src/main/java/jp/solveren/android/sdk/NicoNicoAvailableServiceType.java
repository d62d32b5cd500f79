/*
 * Service types an app can enable; LIVE is the only one.
 */
package jp.solveren.android.sdk;

public enum NicoNicoAvailableServiceType {
    LIVE
}

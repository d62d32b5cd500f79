package jp.solveren.android.sdk.internal.core;

import java.util.Calendar;

import jp.solveren.android.sdk.core.net.HttpResponse;

/**
 * A reply of any status, with the time the server produced it.
 */
public interface ApiResponse extends HttpResponse {

    /** The reply's Date header, or the time it arrived when it has none; never null. */
    Calendar getDate();
}

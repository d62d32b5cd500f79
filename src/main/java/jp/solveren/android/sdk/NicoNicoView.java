package jp.solveren.android.sdk;

import android.graphics.Rect;

/**
 * A child view of the SDK (the publish menu) shown over the app.
 */
public interface NicoNicoView {
    Rect getRect();
}

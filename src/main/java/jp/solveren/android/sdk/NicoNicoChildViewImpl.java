/*
 * Returns the same Rect instance it was built with, so changes to that Rect show here.
 */
package jp.solveren.android.sdk;

import android.graphics.Rect;

final class NicoNicoChildViewImpl implements NicoNicoView {

    private final Rect rect;

    NicoNicoChildViewImpl(Rect pipViewRect) {
        this.rect = pipViewRect;
    }

    @Override
    public Rect getRect() {
        return rect;
    }
}

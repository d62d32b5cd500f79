/*
 * Touches at or below the popup's top edge return false and are handled as usual. Above that edge,
 * down and move events are swallowed, so only lifting the finger triggers the hide.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.view.MotionEvent;
import android.view.View;

/**
 * メニュー外タッチ検出リスナ実装。
 *
 * <p>
 * メニューより上（Y座標が負）へのタッチを消費し、指を離した時に {@link PublishState#hideMenu()} を呼びます。
 * </p>
 *
 */
final class OutsideTouchListener implements View.OnTouchListener {
    final LiveMenuPopup menu;

    OutsideTouchListener(LiveMenuPopup menu) {
        this.menu = menu;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getY() < 0) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                menu.controller.hideMenu();
            }
            return true;
        }
        return false;
    }
}

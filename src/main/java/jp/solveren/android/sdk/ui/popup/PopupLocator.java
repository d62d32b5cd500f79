package jp.solveren.android.sdk.ui.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

/**
 * ポップアップの表示位置を決める. メニューは画面幅いっぱいで画面下端に置く.
 */
public final class PopupLocator {

    private PopupLocator() {
    }

    public static PopupLocation locate(Activity activity, View content) {
        // Measured at the window's width, so the content's height is known before it is shown.
        int width = activity.getWindow().getDecorView().getWidth();
        if (width == 0) {
            width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        content.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return new PopupLocation(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}

/*
 * Passes the comment-list switch's checked state to the adapter. Checked shows the VPos column and
 * unchecked shows the number, unless the adapter's mode is already locked.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.widget.CompoundButton;

/**
 * コメント表示切り替えトグル。
 *
 * <p>
 * VPos 列の表示・非表示をアダプタに委譲します。
 * </p>
 *
 */
final class CommentSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final LiveMenuView view;

    CommentSwitchListener(LiveMenuView view) {
        this.view = view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.commentAdapter.setShowVpos(isChecked);
    }
}

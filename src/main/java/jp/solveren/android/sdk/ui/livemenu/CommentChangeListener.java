/*
 * Relays the comment-change toggle of a LiveMenuPortraitView to its comment adapter, so the
 * checked state switches whether comment rows show their vpos.
 */
package jp.solveren.android.sdk.ui.livemenu;

import android.widget.CompoundButton;

final class CommentChangeListener implements CompoundButton.OnCheckedChangeListener {

    final LiveMenuPortraitView view;

    CommentChangeListener(LiveMenuPortraitView view) {
        this.view = view;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.commentAdapter.setShowVpos(isChecked);
    }

}

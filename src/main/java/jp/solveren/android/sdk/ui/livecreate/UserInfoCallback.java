/*
 * Receives the user-info load result for the create view. On success the user's name is written
 * into the user name text view. On failure an ErrorDialog for the error kind is shown with no
 * extra button or listener, and the name is left as it was.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.widget.TextView;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.model.api.user.UserInfo;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.ui.dialog.ErrorDialog;
import jp.solveren.android.sdk.ui.task.UserInfoLoadTask;

final class UserInfoCallback implements UserInfoLoadTask.Callback {

    final SdkLiveCreateView view;

    UserInfoCallback(SdkLiveCreateView view) {
        this.view = view;
    }

    @Override
    public final void onLoaded(UserInfo userInfo) {
        TextView userName = (TextView) view.findViewById(R.id.nicoandroid_sdk_user_name_view);
        userName.setText(userInfo.getName());
    }

    @Override
    public final void onError(ErrorKind errorKind) {
        ErrorDialog.create(view.context, view.model, errorKind).show();
    }
}

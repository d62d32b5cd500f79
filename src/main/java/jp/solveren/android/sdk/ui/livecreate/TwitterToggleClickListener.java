/*
 * Handles the share toggle. Turning it off, or turning it on when the account is already linked,
 * just records the choice in session state. Turning it on while unlinked first runs the link step
 * through SessionTaskContext. Success records sharing as on; failure unchecks the toggle and shows
 * an error dialog.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.os.Handler;

import jp.solveren.android.sdk.core.SdkSessionManager;
import jp.solveren.android.sdk.domain.task.SessionTaskContext;
import jp.solveren.android.sdk.model.session.SessionContext;
import jp.solveren.android.sdk.model.session.error.ErrorKind;
import jp.solveren.android.sdk.ui.ClickTask;
import jp.solveren.android.sdk.ui.dialog.ErrorDialog;

/**
 * Twitter 共有のトグル：選択をセッションに残す。未連携で選んだら先に連携する（失敗したら選択を戻す）
 */
final class TwitterToggleClickListener extends ClickTask {

    final SdkLiveCreateView view;

    final SessionContext model;

    TwitterToggleClickListener(SdkLiveCreateView view, SdkLiveCreateView guard, SessionContext model) {
        super(guard);
        this.view = view;
        this.model = model;
    }

    @Override
    protected final void execute() {
        // A toggle flips its checked state before click listeners run, so checked already holds
        // the value the user chose.
        final boolean checked = view.twitterToggle.isChecked();
        if (!checked || model.getState().getSocialLink().isTwitterLinked()) {
            model.getState().getSocialLink().setTwitterShared(checked);
            return;
        }
        // While linking runs, the toggle stays checked but sharing is not yet recorded as on; the
        // new Handler is bound to the calling thread, which is the UI thread for a click.
        new SessionTaskContext<Void>(model).run(new Handler(), new SessionTaskContext.Work<Void>() {
            @Override
            public Void run() throws Exception {
                SdkSessionManager.getInstance().linkTwitter();
                return null;
            }
        }, new SessionTaskContext.Result<Void>() {
            @Override
            public void onSuccess(Void value) {
                model.getState().getSocialLink().setTwitterShared(true);
            }

            @Override
            public void onFailure(Exception e) {
                view.twitterToggle.setChecked(false);
                ErrorDialog.create(view.context, model, ErrorKind.of(e)).show();
            }
        });
    }
}

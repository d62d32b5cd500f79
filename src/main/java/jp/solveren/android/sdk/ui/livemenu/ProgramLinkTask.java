/*
 * Counterpart of the portrait program id task for a LiveMenuView: on a guarded click it opens the
 * stored program id through ProgramLinks with the view's context and session.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class ProgramLinkTask extends ClickTask {

    final LiveMenuView controller;
    final String programId;

    ProgramLinkTask(LiveMenuView view, ClickTask.Guard guard, String programId) {
        super(guard);
        controller = view;
        this.programId = programId;
    }

    @Override
    protected final void execute() {
        ProgramLinks.open(controller.context, controller.session, programId);
    }

}

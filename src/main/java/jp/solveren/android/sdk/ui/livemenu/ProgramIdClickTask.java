/*
 * Click task bound to the program id label of a LiveMenuPortraitView; when the guard allows, it
 * opens the stored program id through ProgramLinks with the view's context and live session.
 */
package jp.solveren.android.sdk.ui.livemenu;

import jp.solveren.android.sdk.ui.ClickTask;

final class ProgramIdClickTask extends ClickTask {

    final LiveMenuPortraitView view;
    final String programId;

    ProgramIdClickTask(LiveMenuPortraitView view, ClickTask.Guard guard, String programId) {
        super(guard);
        this.view = view;
        this.programId = programId;
    }

    @Override
    protected final void execute() {
        ProgramLinks.open(view.context, view.liveSession, programId);
    }

}

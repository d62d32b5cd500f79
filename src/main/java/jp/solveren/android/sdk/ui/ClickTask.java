/*
 * Base click listener that runs a subclass's execute only when its optional Guard allows it;
 * screens use the guard to ignore taps while busy.
 */
package jp.solveren.android.sdk.ui;

import android.view.View;

/**
 * ガード付きのクリック処理。ガードが許すときだけ execute を実行する。
 *
 */
public abstract class ClickTask implements View.OnClickListener {

    /** 画面がいま入力を受け付けるか */
    public interface Guard {
        boolean canRun();
    }

    private final Guard guard;

    protected ClickTask(ClickTask.Guard guard) {
        this.guard = guard;
    }

    protected abstract void execute();

    @Override
    public void onClick(View v) {
        // A null guard means no check, so every click runs execute.
        if (guard == null || guard.canRun()) {
            execute();
        }
    }
}

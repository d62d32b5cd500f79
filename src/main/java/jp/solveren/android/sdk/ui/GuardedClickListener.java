package jp.solveren.android.sdk.ui;

/**
 * ClickTask の別名。ガードが許すときだけ onGuardedClick を実行する。
 *
 */
public abstract class GuardedClickListener extends ClickTask {

    public interface Guard extends ClickTask.Guard {
        boolean canHandleClick();

        @Override
        default boolean canRun() {
            return canHandleClick();
        }
    }

    protected GuardedClickListener(GuardedClickListener.Guard guard) {
        super(guard);
    }

    protected abstract void onGuardedClick();

    @Override
    protected final void execute() {
        onGuardedClick();
    }
}

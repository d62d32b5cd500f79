/*
 * Posted by MenuDismissForwarder so that the popup's dismiss runs later, from the handler's queue,
 * rather than inside the menu-hidden callback.
 */
package jp.solveren.android.sdk.ui.livemenu;

/**
 * {@code Popup.dismiss} 実行。
 *
 * <p>
 * {@link android.os.Handler} 経由でメニューを閉じます。
 * </p>
 *
 */
final class DismissRunnable implements Runnable {
    final MenuDismissForwarder dismissListener;

    DismissRunnable(MenuDismissForwarder dismissListener) {
        this.dismissListener = dismissListener;
    }

    @Override
    public void run() {
        dismissListener.menu.dismiss();
    }
}

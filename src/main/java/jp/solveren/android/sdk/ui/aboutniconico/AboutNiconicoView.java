/*
 * A LinearLayout screen inflated from a layout resource, with three tappable rows and a common
 * header set to show a close button. Each row gets its own click-listener object, built with this
 * view. The listener field, set through setSdkAboutNiconicoViewListener, holds the Listener that
 * receives the clicks. isInteractable reports false while an animation runs or while the settings
 * state is busy. The animation flag is set by onAnimationStart and cleared by onAnimationEnd.
 */
package jp.solveren.android.sdk.ui.aboutniconico;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import jp.solveren.android.sdk.R;
import jp.solveren.android.sdk.domain.config.SdkSettings;
import jp.solveren.android.sdk.ui.SdkViewHost;
import jp.solveren.android.sdk.ui.commonheader.CommonHeaderOptions;
import jp.solveren.android.sdk.ui.commonheader.SdkCommonHeader;

public final class AboutNiconicoView extends LinearLayout implements SdkViewHost.Interactable {

    /**
     * Kept only so isInteractable can check the busy state.
     */
    private final SdkSettings settings;

    /**
     * Starts false, so a view that never animates is interactable whenever the settings state is
     * not busy.
     */
    private boolean animating;

    /** リスナー. */
    Listener listener;

    /**
     * リスナー.
     */
    public interface Listener {
        /**
         * ニコニコ動画ライセンスボタン押下処理.
         */
        void onLicenseClick();

        /**
         * 利用規約ボタン押下処理.
         */
        void onTermsOfServiceClick();

        /**
         * 投稿規約ボタン押下処理.
         */
        void onTermsOfPostingClick();
    }

    public AboutNiconicoView(Context context, SdkSettings settings) {
        super(context);

        this.settings = settings;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the layout to this view and returns the root, so
        // layout is this view and the lookups below search its children.
        LinearLayout layout = (LinearLayout) inflater.inflate(
                R.layout.niconico_sdk_prefix_aboutniconicoview, this);

        // ライセンスボタン
        RelativeLayout licenseBox = (RelativeLayout)layout.findViewById(R.id.niconico_sdk_prefix_aboutniconicoview_license_box);
        // No Listener is passed here; the click objects are built before any Listener is set,
        // since setSdkAboutNiconicoViewListener fills the field afterwards.
        licenseBox.setOnClickListener(new LicenseClickListener(this, this));

        // 利用規約ボタン
        RelativeLayout termsOfServiceBox = (RelativeLayout)layout.findViewById(R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_service_box);
        termsOfServiceBox.setOnClickListener(new TermsOfServiceClickListener(this, this));

        // 投稿規約ボタン
        RelativeLayout termsOfPostingBox = (RelativeLayout)layout.findViewById(R.id.niconico_sdk_prefix_aboutniconicoview_terms_of_posting_box);
        termsOfPostingBox.setOnClickListener(new TermsOfPostingClickListener(this, this));

        SdkCommonHeader header = (SdkCommonHeader) layout.findViewById(R.id.niconico_sdk_prefix_common_header);
        // The header shows its close variant of the cancel button on this screen.
        header.setCancelButton(CommonHeaderOptions.CancelButton.CLOSE);
    }

    /**
     * アニメーション中でなく、処理中でもない場合に操作可能とする.
     * @return 操作可能な場合はtrue
     */
    @Override
    public final boolean isInteractable() {
        // For example, with no animation running but a busy state, this returns false; it returns
        // true only when both conditions are clear.
        return !animating && !settings.getState().isBusy();
    }

    /**
     * アニメーション終了時にアニメーション中フラグを解除します.
     */
    @Override
    protected final void onAnimationEnd() {
        super.onAnimationEnd();
        // Cleared after the superclass has handled the end of the animation.
        animating = false;
    }

    /**
     * アニメーション開始時にアニメーション中フラグを立てます.
     */
    @Override
    protected final void onAnimationStart() {
        super.onAnimationStart();
        // Set after the superclass call, and it stays set until onAnimationEnd.
        animating = true;
    }

    /**
     * リスナーを登録する.
     * @param listener リスナー
     */
    public final void setSdkAboutNiconicoViewListener(Listener listener){
        // Replaces any listener set earlier.
        this.listener = listener;
    }

}

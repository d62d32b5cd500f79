/*
 * Toggle button for SNS sharing that adds no behavior to ToggleButton; only the layout-inflation
 * constructor is provided.
 */
package jp.solveren.android.sdk.ui.livecreate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * SNS 共有のトグルボタン。
 *
 */
public class SdkLiveSnsToggleButton extends ToggleButton {

    public SdkLiveSnsToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package jp.solveren.android.sdk.domain.render;

import android.os.Handler;

/**
 * The GL surface the SDK draws on, with the thread that owns its context.
 */
public interface RenderSurface {
    Handler getRenderThread();
}

/*
 * Two lookup tables that turn either gravity representation into the same case number, so one
 * switch can handle both.
 */
package jp.solveren.android.sdk;

import jp.solveren.android.sdk.domain.preview.OverlapPreview;

/**
 * Switch maps for NicoNicoCameraImpl: case numbers 1..4 are TopLeft, TopRight, BottomLeft and
 * BottomRight. previewGravityMap is indexed by OverlapPreview.getGravity() - 1,
 * overlapPreviewGravityMap by OverlapPreviewGravity.ordinal().
 */
final class GravitySwitchMap {

    /**
     * Sized by the BOTTOM_RIGHT constant and indexed by constant minus 1, so each constant must
     * lie in 1..BOTTOM_RIGHT or the static initializer throws; unset slots stay 0, which matches
     * no case.
     */
    static final int[] previewGravityMap = new int[OverlapPreview.Gravity.BOTTOM_RIGHT];
    /**
     * Sized from the enum itself, so a new constant still indexes in range and maps to 0 until it
     * is given a case.
     */
    static final int[] overlapPreviewGravityMap = new int[NicoNicoCamera.OverlapPreviewGravity.values().length];

    static {
        previewGravityMap[OverlapPreview.Gravity.TOP_LEFT - 1] = 1;
        previewGravityMap[OverlapPreview.Gravity.TOP_RIGHT - 1] = 2;
        previewGravityMap[OverlapPreview.Gravity.BOTTOM_LEFT - 1] = 3;
        previewGravityMap[OverlapPreview.Gravity.BOTTOM_RIGHT - 1] = 4;
        overlapPreviewGravityMap[NicoNicoCamera.OverlapPreviewGravity.TopLeft.ordinal()] = 1;
        overlapPreviewGravityMap[NicoNicoCamera.OverlapPreviewGravity.TopRight.ordinal()] = 2;
        overlapPreviewGravityMap[NicoNicoCamera.OverlapPreviewGravity.BottomLeft.ordinal()] = 3;
        overlapPreviewGravityMap[NicoNicoCamera.OverlapPreviewGravity.BottomRight.ordinal()] = 4;
    }

    private GravitySwitchMap() {
    }
}

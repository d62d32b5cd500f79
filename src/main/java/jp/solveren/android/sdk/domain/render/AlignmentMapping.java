package jp.solveren.android.sdk.domain.render;

/**
 * Switch table for TextStyle.Alignment: slot (constant - 1) holds the case number, 1 top, 2 bottom,
 * 3 left, 4 right.
 */
final class AlignmentMapping {
    static final int[] VALUES = {1, 2, 3, 4};

    private AlignmentMapping() {
    }
}

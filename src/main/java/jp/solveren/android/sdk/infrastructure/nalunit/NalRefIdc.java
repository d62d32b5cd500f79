package jp.solveren.android.sdk.infrastructure.nalunit;

/**
 * nal_ref_idc (H.264 7.4.1); the ordinal is the value, 0 meaning not used for reference.
 */
public enum NalRefIdc {
    NOT_USE, LOW, HIGH, HIGHEST
}

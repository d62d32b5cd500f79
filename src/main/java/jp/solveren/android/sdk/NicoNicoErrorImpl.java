/*
 * Pairs a code with its detail message; both are fixed at construction, and neither is checked for
 * null.
 */
package jp.solveren.android.sdk;

final class NicoNicoErrorImpl implements NicoNicoError {

    private final Code code;
    private final String message;

    NicoNicoErrorImpl(Code code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public Code getErrorCode() {
        return code;
    }

    @Override
    public String getErrorDetails() {
        return message;
    }
}

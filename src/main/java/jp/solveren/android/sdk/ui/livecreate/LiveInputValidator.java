/*
 * Validates title and description text for length and control characters, wrapping the matching
 * error kind in Result, and turns null into an empty string for display.
 */
package jp.solveren.android.sdk.ui.livecreate;

import jp.solveren.android.sdk.model.session.error.ErrorKind;

/**
 * タイトルと説明文の整形と検証。
 *
 */
final class LiveInputValidator {

    /**
     * Limits are compared with String.length, which counts UTF-16 chars, so a character outside
     * the BMP counts as two.
     */
    static final int TITLE_MAX_LENGTH = 100;

    static final int DESCRIPTION_MAX_LENGTH = 1000;

    static final class Result {
        private final ErrorKind type;

        Result(ErrorKind type) {
            this.type = type;
        }

        ErrorKind getType() {
            return type;
        }
    }

    private LiveInputValidator() {
    }

    static String formatTitle(String title) {
        return title == null ? "" : title;
    }

    static String formatDescription(String description) {
        return description == null ? "" : description;
    }

    /** 長すぎれば OVER、制御文字があれば INVALID_CHARACTERS、それ以外は NONE */
    static Result validateTitle(String title) {
        // Length is checked first, so a 101-char title that also holds a control character reports
        // OVER, not INVALID_CHARACTERS; the title must not be null.
        if (title.length() > TITLE_MAX_LENGTH) {
            return new Result(ErrorKind.UPLOAD_VALIDATION_TITLE_OVER);
        }
        return new Result(hasControl(title, false) ? ErrorKind.UPLOAD_VALIDATION_TITLE_INVALID_CHARACTERS : ErrorKind.NONE);
    }

    /** タイトルと同じ規則。ただし改行は使える */
    static Result validateDescription(String description) {
        if (description.length() > DESCRIPTION_MAX_LENGTH) {
            return new Result(ErrorKind.UPLOAD_VALIDATION_DESCRIPTION_OVER);
        }
        return new Result(hasControl(description, true) ? ErrorKind.UPLOAD_VALIDATION_DESCRIPTION_INVALID_CHARACTERS : ErrorKind.NONE);
    }

    private static boolean hasControl(String text, boolean newlineAllowed) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Character.isISOControl covers U+0000 to U+001F and U+007F to U+009F; only '\n' is
            // exempt for descriptions, so a tab or '\r' still fails.
            if (Character.isISOControl(c) && !(newlineAllowed && c == '\n')) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Builds, once when the class initializes, an int table indexed by SdkError.Type ordinal that
 * gives each listed error type its own positive key from 1 through 104, in the order written here.
 * Types that are not listed keep the array default of 0. Each assignment has its own try block, so
 * a constant missing from the SdkError.Type loaded at run time raises NoSuchFieldError for that
 * entry alone; the error is swallowed and the rest of the table is still filled. A lookup reads
 * caseKeys[type.ordinal()] and gets that type's key, or 0.
 */
package jp.solveren.android.sdk.domain.error;

import jp.solveren.android.sdk.core.error.SdkError;

// Ordinal lookup table for switches over SdkError.Type; unknown constants are skipped.
final class ApiErrorCodeMap {
    /**
     * The array is sized from values().length at initialization, so every ordinal of the loaded
     * enum is a valid index and the ordinal() calls below cannot overrun it. Slots start at 0 and
     * stay 0 for any constant not assigned below, so 0 means no match; every assigned key is
     * positive and none collides with it. For example, an enum with 110 constants gives 110 slots,
     * of which at most 104 become nonzero. The array is shared static state, so a write from
     * elsewhere would change lookups for every reader.
     */
    static final int[] caseKeys = new int[SdkError.Type.values().length];

    static {
        // Java runs this static block once, under the class-initialization lock, so other threads
        // see the completed table. Each constant is wrapped separately so that a NoSuchFieldError
        // skips only its own assignment. With one try around the whole block, every entry after
        // the failing one would stay 0.
        try {
            // Keys follow this listing, not the enum's declaration order. If MAINTENANCE has
            // ordinal 7, slot 7 becomes 1. If the enum is reordered so its ordinal becomes 2, slot
            // 2 becomes 1 at the next initialization, and the lookup for MAINTENANCE still yields
            // 1.
            caseKeys[SdkError.Type.MAINTENANCE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_ACCOUNT_LOCKED.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_INVALID_PARAM.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_INVALID_CREDENTIAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LOGIN_EMPTY_EMAIL_OR_PASSWORD.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INSUFFICIENT_SCOPE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INVALID_TOKEN.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_TOKEN_REQUIRED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_ALREADY_REGISTERED.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_BIRTHDAY.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        // Related-looking constants still get distinct keys, here 11 for
        // ACCOUNT_PROFILE_EMPTY_BIRTHDAY next to 10 for EASY_SIGN_UP_INVALID_BIRTHDAY. Any shared
        // handling between them comes from the case labels that read this table, not from the
        // table itself.
        try {
            caseKeys[SdkError.Type.ACCOUNT_PROFILE_EMPTY_BIRTHDAY.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_MAIL.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.ACCOUNT_BASIC_INFORMATION_INVALID_EMAIL.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_NICKNAME.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.ACCOUNT_BASIC_INFORMATION_INVALID_NICKNAME.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_PREFECTURE.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.ACCOUNT_PROFILE_EMPTY_PREFECTURE.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_SEX.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.ACCOUNT_PROFILE_EMPTY_SEX.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_MAIL_NOT_CONFIRMED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_REGISTERED_MAIL.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_PROFILE_PARSE_ERROR.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_PROFILE_UNKNOWN_ERROR.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_HAS_ALREADY_ANOTHER_LIVE.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_HAS_PENALTY.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_LIVE_ENDED.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_NOT_BROADCASTABLE_COMMUNITY.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_STANDARD_USER_LIMIT.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_SYSTEM_LIMIT.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_SYSTEM_LIMIT_PER_CLIENT.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_TOO_MANY_REQUESTS.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        // USER_TOO_MANY_REQUESTS sits among the LIVE entries with key 32. Its position here only
        // fixes its key number and implies no grouping with its neighbors, since each lookup
        // matches one exact ordinal.
        try {
            caseKeys[SdkError.Type.USER_TOO_MANY_REQUESTS.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_USERINFO_NOT_REFLECTED.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_MAXIMUM_CREATE_COUNT_PER_DAY.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_MAXIMUM_CREATE_COUNT.ordinal()] = 35;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_MAXIMUM_FAVORITE_COUNT.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_UPDATE_REQUIRED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_TITLE_EMPTY.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_TITLE_OVER.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_TITLE_INVALID_CHARACTERS.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_DESCRIPTION_EMPTY.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_DESCRIPTION_OVER.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.UPLOAD_VALIDATION_DESCRIPTION_INVALID_CHARACTERS.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.VALIDATE_LIVE_SUPPORT_ERROR.ordinal()] = 44;
        } catch (NoSuchFieldError e) {}
        // The handler is empty, so nothing records which entries were skipped. A skipped type
        // reads as 0, exactly like a type that was never listed, and the two cases cannot be told
        // apart from the table.
        try {
            caseKeys[SdkError.Type.INTERNAL_VIDEO_CAPTURE_UNKNOWN_ERROR.ordinal()] = 45;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_VIDEO_CAPTURE_INITIALIZATION_FAILURE.ordinal()] = 46;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_VIDEO_CAPTURE_ABORT_WITH_PAUSE.ordinal()] = 47;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_VIDEO_ENCODER_IMPROBABLE_ERROR.ordinal()] = 48;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_VIDEO_CAPTURE_ABORT_WITH_CONTINUATION.ordinal()] = 49;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_AUDIO_ENCODER_IMPROBABLE_ERROR.ordinal()] = 50;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.INTERNAL_ERROR.ordinal()] = 51;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.JSON_PARSE_ERROR.ordinal()] = 52;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.RESPONSE_PARSE.ordinal()] = 53;
        } catch (NoSuchFieldError e) {}
        // INTERNAL_ERROR (51) and UNKNOWN (54) are ordinary entries with no special treatment
        // here. A constant that is absent from this list reads 0, not UNKNOWN's key, so any
        // fallback to UNKNOWN handling has to come from the reader.
        try {
            caseKeys[SdkError.Type.UNKNOWN.ordinal()] = 54;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.HTTP_CLIENT_SERVICE.ordinal()] = 55;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_ACCOUNT_BANNED.ordinal()] = 56;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_ACCOUNT_STOPPED.ordinal()] = 57;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_INVALID_STATUS.ordinal()] = 58;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_NO_PERSONAL_INFO.ordinal()] = 59;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_UNEXPECTED_RESPONSE.ordinal()] = 60;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.SESSION_NO_PASSWORD.ordinal()] = 61;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INVALID_GRANT.ordinal()] = 62;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INVALID_CLIENT.ordinal()] = 63;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INVALID_REQUEST.ordinal()] = 64;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_INVALID_SCOPE.ordinal()] = 65;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_UNAUTHORIZED_CLIENT.ordinal()] = 66;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_UNSUPPORTED_GRANT_TYPE.ordinal()] = 67;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.OAUTH_TOO_MANY_TOKEN.ordinal()] = 68;
        } catch (NoSuchFieldError e) {}
        // EASY_SIGN_UP itself gets key 69, separate from the more specific EASY_SIGN_UP_ entries
        // listed before and after it, so matching it does not match any of them.
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP.ordinal()] = 69;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_ONE_TIME_TOKEN.ordinal()] = 70;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_COUNTRY.ordinal()] = 71;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_INVALID_USER_SESSION.ordinal()] = 72;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_RESTRICTED_MAIL.ordinal()] = 73;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_RESTRICTED_REMOTE_ADDRESS.ordinal()] = 74;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.EASY_SIGN_UP_UNKNOWN_ERROR.ordinal()] = 75;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.USER_BAD_REQUEST.ordinal()] = 76;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.USER_INVALID_MAINTENANCE_GROUP.ordinal()] = 77;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.USER_INVALID_PARAM.ordinal()] = 78;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.USER_NOT_FOUND.ordinal()] = 79;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_FORBIDDEN.ordinal()] = 80;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_INVALID_PARAMS.ordinal()] = 81;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_PATH_NOT_FOUND.ordinal()] = 82;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_SERVER_BUSY.ordinal()] = 83;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_TOO_MANY_REQUESTS.ordinal()] = 84;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.GADGET_UNAUTHORIZED.ordinal()] = 85;
        } catch (NoSuchFieldError e) {}
        // LIVE_BAD_REQUEST starts a second run of LIVE entries at 86, apart from the first run at
        // 24 through 33. The split affects only the key numbers, because lookups go by ordinal and
        // never by key range.
        try {
            caseKeys[SdkError.Type.LIVE_BAD_REQUEST.ordinal()] = 86;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_INVALID_COMMENT.ordinal()] = 87;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_INVALID_PARAMS.ordinal()] = 88;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_INVALID_PROGRAM_ID.ordinal()] = 89;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_LIVE_NOT_STARTED.ordinal()] = 90;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_METHOD_NOT_ALLOWED.ordinal()] = 91;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.LIVE_NOT_FOUND.ordinal()] = 92;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_CONTAINS_INVALID_TAGS.ordinal()] = 93;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_CONTAINS_TOO_LONG_TAGS.ordinal()] = 94;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_EMPTY_NAME.ordinal()] = 95;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_INVALID_NAME.ordinal()] = 96;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_INVALID_OPEN.ordinal()] = 97;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_TOO_LONG_DESCRIPTION.ordinal()] = 98;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_TOO_LONG_NAME.ordinal()] = 99;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_TOO_MANY_TAGS.ordinal()] = 100;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_UNKNOWN_INVALID_PARAMETER.ordinal()] = 101;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.COMMUNITY_UNKNOWN_PERMISSION_DENIED.ordinal()] = 102;
        } catch (NoSuchFieldError e) {}
        try {
            caseKeys[SdkError.Type.TWITTER_API.ordinal()] = 103;
        } catch (NoSuchFieldError e) {}
        // This is the last key, 104. Keys run from 1 through 104 with no gaps or repeats, so a new
        // constant should take 105. Reusing a key would make two types indistinguishable to a
        // lookup, and removing an entry sends that type to 0.
        try {
            caseKeys[SdkError.Type.VALIDATE_LIVE_SUPPORT_NULL_GPU_NAME_ERROR.ordinal()] = 104;
        } catch (NoSuchFieldError e) {}
    }
}

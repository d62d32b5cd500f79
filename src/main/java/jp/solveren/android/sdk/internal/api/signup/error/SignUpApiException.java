package jp.solveren.android.sdk.internal.api.signup.error;

/**
 * The sign-up or profile API refused the request.
 */
public class SignUpApiException extends Exception {

    /** The refusals; SdkError.Type names each as EASY_SIGN_UP_ followed by the constant. */
    public enum Code {
        ALREADY_REGISTERED,
        INVALID_MAIL,
        INVALID_NICKNAME,
        REGISTERED_MAIL,
        INVALID_ONE_TIME_TOKEN,
        RESTRICTED_MAIL,
        RESTRICTED_REMOTE_ADDRESS,
        UNKNOWN_ERROR,
        INVALID_BIRTHDAY,
        INVALID_SEX,
        INVALID_PREFECTURE,
        INVALID_COUNTRY,
        INVALID_USER_SESSION,
        MAIL_NOT_CONFIRMED,
        PROFILE_PARSE_ERROR,
        PROFILE_UNKNOWN_ERROR
    }

    private final Code code;

    public SignUpApiException(Code code, String message) {
        super(message);
        this.code = code;
    }

    public Code getCode() {
        return code;
    }
}

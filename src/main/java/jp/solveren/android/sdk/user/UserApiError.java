package jp.solveren.android.sdk.user;

/**
 * The error codes of the user API.
 */
public interface UserApiError {

	/** Only the codes UserClient's switch has a case for. */
	enum Code {
		BAD_REQUEST,
		INSUFFICIENT_SCOPE,
		INTERNAL_ERROR,
		INVALID_GRANT,
		INVALID_MAINTENANCE_GROUP,
		INVALID_PARAM,
		INVALID_TOKEN,
		JSON_PARSE_ERROR,
		MAINTENANCE,
		NOT_FOUND,
		TOKEN_REQUIRED,
		TOO_MANY_REQUESTS,
		TOO_MANY_TOKEN
	}
}

package jp.solveren.android.sdk.core.api.error.common;

/**
 * The server could not parse the request (code JSON_PARSE_ERROR).
 */
public class JsonParseException extends Exception {

    public JsonParseException(String message) {
        super(message);
    }
}

/*
 * Maps names and API failures to the error kinds shown on screen, falling back to UNKNOWN whenever
 * nothing matches.
 */
package jp.solveren.android.sdk.model.session.error;

import jp.solveren.android.sdk.core.api.error.common.MaintenanceException;
import jp.solveren.android.sdk.core.net.HttpException;
import jp.solveren.android.sdk.internal.api.exception.common.CommunicationException;
import jp.solveren.android.sdk.internal.api.program.exception.ProgramApiException;

/**
 * 画面に出すエラーの種類。名前は core.error.SdkError.Type の同じ名前の定数に対応する。
 *
 */
public enum ErrorKind {
    /** エラーなし（入力検証の結果） */
    NONE,
    UPLOAD_VALIDATION_TITLE_OVER,
    UPLOAD_VALIDATION_TITLE_INVALID_CHARACTERS,
    UPLOAD_VALIDATION_DESCRIPTION_OVER,
    UPLOAD_VALIDATION_DESCRIPTION_INVALID_CHARACTERS,
    LIVE_HAS_ALREADY_ANOTHER_LIVE,
    LIVE_HAS_PENALTY,
    LIVE_NOT_BROADCASTABLE_COMMUNITY,
    LIVE_STANDARD_USER_LIMIT,
    LIVE_SYSTEM_LIMIT,
    LIVE_SYSTEM_LIMIT_PER_CLIENT,
    LIVE_USERINFO_NOT_REFLECTED,
    MAINTENANCE,
    HTTP_CLIENT_SERVICE,
    UNKNOWN;

    /** 同じ名前の種類。なければ UNKNOWN */
    public static ErrorKind named(String name) {
        // Linear, case-sensitive scan over all constants, so "live_has_penalty" gives UNKNOWN. A
        // null name matches nothing and also yields UNKNOWN.
        for (ErrorKind kind : values()) {
            if (kind.name().equals(name)) {
                return kind;
            }
        }
        return UNKNOWN;
    }

    /** API の失敗をエラーの種類にする */
    public static ErrorKind of(Exception e) {
        // The first matching check wins; a null exception fails every instanceof test and ends at
        // UNKNOWN.
        if (e instanceof MaintenanceException) {
            return MAINTENANCE;
        }
        if (e instanceof HttpException || e instanceof CommunicationException) {
            return HTTP_CLIENT_SERVICE;
        }
        // Example: code HAS_PENALTY gives "LIVE_HAS_PENALTY" and thus LIVE_HAS_PENALTY. A code
        // with no such constant, or a null code ("LIVE_null"), gives UNKNOWN.
        if (e instanceof ProgramApiException) {
            // 番組 API が断った理由は同じ名前の LIVE_ の種類（なければ UNKNOWN）
            return named("LIVE_" + ((ProgramApiException) e).getCode());
        }
        return UNKNOWN;
    }
}

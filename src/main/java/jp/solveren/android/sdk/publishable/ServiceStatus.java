package jp.solveren.android.sdk.publishable;

import jp.solveren.android.sdk.infrastructure.Logger;

/**
 * 端末のサービス状況を表します。
 */
public enum ServiceStatus {
	/** 判定不能 */
	UNKNOWN("unknown"),
	/** サービス対応状況 */
	SUPPORTED("supported"),
	/** サービス対応状況 */
	UNSUPPORTED("unsupported");

	/** コード */
	private final String code;

	/**
	 * サービス状況を生成します。
	 * @param code コード
	 */
	private ServiceStatus(String code) {
		this.code = code;
	}

	/** コードを返します。
	 * @return コード
	 */
	public final String getCode() {
		return code;
	}

	/**
	 * @return {@link #UNKNOWN} コードに対応するサービス状況が存在しない場合
	 */
	public static ServiceStatus fromCode(String code) {
		// Exact, case-sensitive match on the code. A null or unmatched code falls through to the
		// warning and UNKNOWN.
		for (ServiceStatus status : ServiceStatus.values()) {
			if (status.code.equals(code)) {
				return status;
			}
		}
		// An unknown code is reported and mapped to UNKNOWN rather than raising an exception.
		Logger.postReleaseWarn("code:" + code + " unknown status.");
		return UNKNOWN;
	}
}

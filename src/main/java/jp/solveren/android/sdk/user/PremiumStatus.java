package jp.solveren.android.sdk.user;

/**
 * Whether the signed-in user is a premium member.
 */
public final class PremiumStatus {
	private final boolean premium;

	public PremiumStatus(boolean premium) {
		this.premium = premium;
	}

	public final boolean isPremium() {
		return premium;
	}
}

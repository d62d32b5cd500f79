/*
 * An immutable profile of the signed-in user: id, nickname, icon URL and level, all fixed by the
 * constructor and exposed only through getters.
 */
package jp.solveren.android.sdk.user;

/**
 * The signed-in user's profile.
 */
public final class User {
	private final String id;
	private final String nickname;
	private final String iconUrl;
	private final int level;

	public User(String id, String nickname, String iconUrl, int level) {
		this.id = id;
		this.nickname = nickname;
		this.iconUrl = iconUrl;
		this.level = level;
	}

	public final String getId() {
		return id;
	}

	public final String getNickname() {
		return nickname;
	}

	public final String getIconUrl() {
		return iconUrl;
	}

	public final int getLevel() {
		return level;
	}
}

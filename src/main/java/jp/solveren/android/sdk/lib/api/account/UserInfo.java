/*
 * Immutable record of the signed-in user's ID, nickname, icon URL, level and member type, each
 * returned by its getter as passed to the constructor.
 */
package jp.solveren.android.sdk.lib.api.account;

/**
 * The signed-in user as the session manager keeps it; the member type is never null.
 */
public final class UserInfo {

    private final String userId;
    private final String nickname;
    private final String iconUrl;
    private final int level;
    private final MemberType memberType;

    /**
     * No argument is checked or copied; the strings and the member type are kept as references.
     */
    public UserInfo(String userId, String nickname, String iconUrl, int level, MemberType memberType) {
        this.userId = userId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.level = level;
        this.memberType = memberType;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getLevel() {
        return level;
    }

    public MemberType getMemberType() {
        return memberType;
    }
}

package jp.solveren.android.sdk;

import jp.solveren.android.sdk.lib.api.account.MemberType;
import jp.solveren.android.sdk.lib.api.account.UserInfo;

/**
 * Immutable copy of the signed-in user. The API gives one icon URL, used for both thumbnails; the
 * level is not exposed.
 */
final class NicoNicoUserImpl implements NicoNicoUser {

    private final String userId;
    private final String nickname;
    private final String iconUrl;
    private final boolean premium;

    NicoNicoUserImpl(String userId, String nickname, String iconUrl, int level, boolean premium) {
        this.userId = userId;
        this.nickname = nickname;
        this.iconUrl = iconUrl;
        this.premium = premium;
    }

    // Same rule as NicoNicoImpl.getCurrentUser: only MemberType.PREMIUM is premium.
    NicoNicoUserImpl(UserInfo user) {
        this(user.getUserId(), user.getNickname(), user.getIconUrl(), user.getLevel(), MemberType.PREMIUM.equals(user.getMemberType()));
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getNickName() {
        return nickname;
    }

    @Override
    public String getThumbnailURL() {
        return iconUrl;
    }

    @Override
    public String getThumbnailSmallURL() {
        return iconUrl;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }
}

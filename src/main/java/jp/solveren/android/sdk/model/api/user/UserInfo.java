/*
 * An immutable holder for a user's name, fixed at construction.
 */
package jp.solveren.android.sdk.model.api.user;

/**
 * 画面に表示するユーザー情報。
 *
 */
public class UserInfo {

    private final String name;

    public UserInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

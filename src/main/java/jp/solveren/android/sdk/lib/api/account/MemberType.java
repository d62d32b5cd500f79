/*
 * The two account tiers a signed-in user can have.
 */
package jp.solveren.android.sdk.lib.api.account;

public enum MemberType {
    REGULAR,
    PREMIUM
}

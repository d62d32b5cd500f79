package jp.solveren.android.sdk.program;

import java.util.List;

import jp.solveren.android.sdk.model.api.live.category.Category;

/**
 * Whether the account may start a program, why not, its program still on air that can be resumed,
 * and the categories it may choose for a new one.
 */
public final class Broadcastable {

    private final boolean broadcastable;
    private final String reason;
    private final String onAirProgramId;
    private final List<Category> categories;

    public Broadcastable(boolean broadcastable, String reason, String onAirProgramId, List<Category> categories) {
        this.broadcastable = broadcastable;
        this.reason = reason;
        this.onAirProgramId = onAirProgramId;
        this.categories = categories;
    }

    public boolean isBroadcastable() {
        return broadcastable;
    }

    /** Null when broadcastable, else the refusal, e.g. HAS_ALREADY_ANOTHER_LIVE (SdkError.Type LIVE_ + reason). */
    public String getReason() {
        return reason;
    }

    /** Null when the account has no program on air. */
    public String getOnAirProgramId() {
        return onAirProgramId;
    }

    public List<Category> getCategories() {
        return categories;
    }
}

/*
 * Holds one program's data in final fields, set once by the constructor and returned unchanged by
 * the ProgramInfo getters. The class adds no behaviour beyond storage: no validation, no defaults
 * and no copying of the objects it is given.
 */
package jp.solveren.android.sdk.program;

import java.util.Calendar;
import java.util.List;

import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;

public final class ProgramInfoImpl implements ProgramInfo {

    private final String id;
    private final String title;
    private final String description;
    private final Calendar openTime;
    private final Calendar closeTime;
    private final Calendar archiveTime;
    private final Calendar startTime;
    private final Calendar endTime;
    private final String thumbnailUrl;
    private final String communityId;
    private final List<Tag> tags;
    private final boolean archived;
    private final String ownerName;
    private final boolean commentsLocked;
    private final boolean premium;
    private final boolean timeshiftEnabled;
    private final Statistics statistics;
    private final Provider provider;
    private final Category category;
    private final boolean free;
    private final List<Stream> streams;
    private final String supplierId;

    /**
     * プログラム情報を作成する。
     *
     * @param id プログラムのID。
     * @param title 番組タイトル。
     * @param openTime 番組開場時間。
     * @param closeTime 番組閉場時間。
     * @param archiveTime 番組アーカイブ公開時間。
     * @param startTime 番組開演時間。
     * @param endTime 番組終演時間。
     * @param tags 番組タグ一覧。
     */
    public ProgramInfoImpl(String id, String title, String description, Calendar openTime, Calendar closeTime,
            Calendar archiveTime, Calendar startTime, Calendar endTime, String thumbnailUrl,
            String communityId, List<Tag> tags, boolean archived, String ownerName,
            boolean commentsLocked, boolean premium, boolean timeshiftEnabled, Statistics statistics,
            Provider provider, Category category, boolean free,
            List<Stream> streams, String supplierId) {
        // Arguments are stored in declaration order with no checks. Several neighbouring
        // parameters share a type (five Calendars, several booleans and several Strings), so
        // swapping two at a call site still compiles and mixes up the values.
        this.id = id;
        this.title = title;
        this.description = description;
        this.openTime = openTime;
        this.closeTime = closeTime;
        this.archiveTime = archiveTime;
        // Calendar is mutable and the reference is kept as passed, so later changes a caller makes
        // to that object show through getStartTime and getEndTime.
        this.startTime = startTime;
        this.endTime = endTime;
        this.thumbnailUrl = thumbnailUrl;
        this.communityId = communityId;
        // The list references are kept as given, so getTags and getStreams return the caller's own
        // lists. Any later change to those lists is visible here, and a null list comes back as
        // null.
        this.tags = tags;
        this.archived = archived;
        this.ownerName = ownerName;
        this.commentsLocked = commentsLocked;
        this.premium = premium;
        this.timeshiftEnabled = timeshiftEnabled;
        // statistics and category may be null; nothing checks them, and getStatistics and
        // getCategory return them as stored.
        this.statistics = statistics;
        this.provider = provider;
        this.category = category;
        this.free = free;
        this.streams = streams;
        this.supplierId = supplierId;
    }

    @Override
    public String getId() {
        return this.id;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    @Override
    public Calendar getStartTime() {
        return this.startTime;
    }

    @Override
    public Calendar getEndTime() {
        return this.endTime;
    }

    @Override
    public List<Tag> getTags() {
        return this.tags;
    }

    @Override
    public boolean isArchived() {
        return this.archived;
    }

    @Override
    public boolean isPremium() {
        return premium;
    }

    @Override
    public Statistics getStatistics() { return this.statistics; }

    @Override
    public Category getCategory() {
        return this.category;
    }

    @Override
    public List<Stream> getStreams() {
        return this.streams;
    }
}

package jp.solveren.android.sdk.program;

import java.util.Calendar;
import java.util.List;

import jp.solveren.android.sdk.model.api.live.category.Category;
import jp.solveren.android.sdk.model.api.live.tag.Tag;

/**
 * 番組の情報。
 */
public interface ProgramInfo {

    /**
     * プログラムのIDを返す。
     */
    public String getId();

    /**
     * 番組のタイトルを返す。
     */
    public String getTitle();

    /**
     * 番組の概要を返す。
     */
    public String getDescription();

    /**
     * 番組のサムネイル画像のURLを返す。
     */
    public String getThumbnailUrl();

    /**
     * 番組の開演時刻を返す。
     */
    public Calendar getStartTime();

    /**
     * 番組の終演時刻を返す。
     */
    public Calendar getEndTime();

    /**
     * 番組のタグ一覧を返す。
     * @return 番組のタグ一覧
     */
    public List<Tag> getTags();

    /**
     * 番組がアーカイブ版かどうかを返す。
     */
    public boolean isArchived();

    /**
     * 番組がプレミアム会員限定かどうかを返す。
     */
    public boolean isPremium();

    /**
     * 番組の統計情報を返す。
     */
    public Statistics getStatistics();

    /**
     * 番組のカテゴリーを返す。
     * @return 番組のカテゴリー
     */
    public Category getCategory();

    /**
     * 番組の放送ストリームの一覧を返す。
     */
    public List<Stream> getStreams();
}

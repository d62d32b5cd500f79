/*
 * A live-program category made of an id and a display name. Two categories with the same id are
 * equal whatever their names, so sets and maps hold one entry per id.
 */
package jp.solveren.android.sdk.model.api.live.category;

/**
 * 生放送のカテゴリ。id で等しさを判定する。
 *
 */
public class Category {

    private final String id;

    private final String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Category && id.equals(((Category) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** カテゴリ選択欄に表示する名前 */
    @Override
    public String toString() {
        return name;
    }
}

/*
 * Holds a new account's profile as immutable values: a Sex enum with numeric codes, a birthday
 * split into year, month and day, a Country wrapping a code string, and an optional Prefecture
 * wrapping a number. Nothing is converted on construction, and each getter returns what was
 * passed.
 */
package jp.solveren.android.sdk.internal.api.signup.profile;

/**
 * A new account's profile: sex, birthday, country and, optionally, prefecture.
 */
public final class Profile {

    public enum Sex {
        MALE(1),
        FEMALE(2);

        /**
         * getCode() yields the number used for the sex; for example, FEMALE gives 2.
         */
        private final int code;

        Sex(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** A prefecture of Japan by its code, 1 to 47. */
    public static final class Prefecture {

        private final int code;

        public Prefecture(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    /** A country by its ISO 3166 alpha-2 code, which toString() gives. */
    public static final class Country {

        private final String code;

        public Country(String code) {
            this.code = code;
        }

        @Override
        public String toString() {
            return code;
        }
    }

    private final Sex sex;
    /**
     * The birthday is kept as three plain ints rather than as a date object.
     */
    private final int year;
    private final int month;
    private final int day;
    private final Country country;
    /**
     * Null when no prefecture was given, so callers must check it before calling getCode().
     */
    private final Prefecture prefecture;

    /** @param prefecture null when not given */
    public Profile(Sex sex, int year, int month, int day, Country country, Prefecture prefecture) {
        this.sex = sex;
        this.year = year;
        this.month = month;
        this.day = day;
        this.country = country;
        this.prefecture = prefecture;
    }

    public Sex getSex() {
        return sex;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public Country getCountry() {
        return country;
    }

    public Prefecture getPrefecture() {
        return prefecture;
    }
}

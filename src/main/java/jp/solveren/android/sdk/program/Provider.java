package jp.solveren.android.sdk.program;

/**
 * Who provides a program: its type (e.g. community or user), ID and name.
 */
public final class Provider {

    private final String type;
    private final String id;
    private final String name;

    public Provider(String type, String id, String name) {
        this.type = type;
        this.id = id;
        this.name = name;
    }
}

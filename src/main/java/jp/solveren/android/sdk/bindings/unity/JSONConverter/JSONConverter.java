/*
 * Contract for turning a value of type T into a JSON string.
 */
package jp.solveren.android.sdk.bindings.unity.JSONConverter;

public interface JSONConverter<T> {
    public String encodeObject(T value);
}

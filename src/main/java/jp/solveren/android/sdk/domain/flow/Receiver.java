/*
 * Callback that a Source calls once for each value it pushes.
 */
package jp.solveren.android.sdk.domain.flow;

public interface Receiver<T> {
    void receive(T value);
}

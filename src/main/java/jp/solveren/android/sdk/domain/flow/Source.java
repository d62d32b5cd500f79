package jp.solveren.android.sdk.domain.flow;

/**
 * Pushes its values to one receiver; a later call replaces it.
 */
public interface Source<T> {
    void setReceiver(Receiver<T> receiver);
}

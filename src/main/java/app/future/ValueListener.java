/*
 * A callback with one method, onValue, which is given a value of type T.
 */
package app.future;

/**
 * Receives the value of a future once it is set.
 */
public interface ValueListener<T> {

    void onValue(T value);
}

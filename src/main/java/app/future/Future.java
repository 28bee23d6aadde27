/*
 * Declares one method, get, that hands back the future's value of type T.
 */
package app.future;

/**
 * A value that is set once and can be waited for.
 */
public interface Future<T> {

    T get();
}

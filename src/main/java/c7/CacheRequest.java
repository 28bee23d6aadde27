/*
 * Pairs an okio Sink, returned by body, with an abort method.
 */
package c7;

import okio.Sink;

public interface CacheRequest {
    Sink body();

    void abort();
}

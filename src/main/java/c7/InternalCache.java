/*
 * Response cache keyed by request: look up, store, update a cached response from a network one,
 * remove, and record strategy and conditional-hit counts.
 */
package c7;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

public interface InternalCache {
    void trackResponse(CacheStrategy cacheStrategy);

    Response get(Request request);

    CacheRequest put(Response response);

    void update(Response cached, Response network);

    void remove(Request request);

    void trackConditionalCacheHit();
}

package c7;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.CacheStrategy;

public interface d_2 {
    void b(CacheStrategy listener);

    Response e(Request request);

    b_2 f(Response response);

    void c(Response current, Response replacement);

    void d(Request request);

    void a();
}

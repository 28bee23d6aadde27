package c7;

import okio.Sink;

public interface b_2 {
    Sink b();

    void a();
}

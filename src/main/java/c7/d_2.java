package c7;

import a7.a0_2;
import a7.y_2;

public interface d_2 {
    void b(c_2 listener);

    a0_2 e(y_2 request);

    b_2 f(a0_2 response);

    void c(a0_2 current, a0_2 replacement);

    void d(y_2 request);

    void a();
}

package c7;

import k7.t_2;

public interface b_2 {
    t_2 b();

    void a();
}

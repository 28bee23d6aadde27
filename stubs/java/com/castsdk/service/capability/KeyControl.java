// Stand-in for the cast SDK the app was built on (not served): the TV remote's keys.
package com.castsdk.service.capability;

import com.castsdk.service.capability.listeners.ResponseListener;

public interface KeyControl {

    enum KeyCode {
        EXIT
    }

    void up(ResponseListener<Object> listener);

    void down(ResponseListener<Object> listener);

    void left(ResponseListener<Object> listener);

    void right(ResponseListener<Object> listener);

    void ok(ResponseListener<Object> listener);

    void back(ResponseListener<Object> listener);

    void home(ResponseListener<Object> listener);

    void info(ResponseListener<Object> listener);

    void search(ResponseListener<Object> listener);

    void sendKeyCode(KeyCode keyCode, ResponseListener<Object> listener);
}

/*
 * MainActivity sends it every connected-TV key code outside 14 to 21.
 */
package listeners;

/**
 * Receives the code of a remote key (see ButtonKeyEvent).
 */
public interface KeyEventHandler {

    void onKeyEvent(int keyCode);
}

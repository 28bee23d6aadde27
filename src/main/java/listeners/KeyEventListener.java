/*
 * Same single-method shape as KeyEventHandler: one remote key code in.
 */
package listeners;

/**
 * Receives the code of a remote key (see ButtonKeyEvent).
 */
public interface KeyEventListener {

    void onKeyEvent(int keyCode);
}

package listeners;

/**
 * Receives the code of a remote key (see ButtonKeyEvent).
 */
public interface KeyEventListener2 {

    void onKeyEvent(int keyCode);
}

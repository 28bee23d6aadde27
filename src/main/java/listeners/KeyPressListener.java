/*
 * Registered through setKeyPressListener; MainActivity calls it only while a TV is connected.
 */
package listeners;

/**
 * Receives the code of a media or volume key (14 to 21, see ButtonKeyEvent).
 */
public interface KeyPressListener {

    void onKeyPressed(int keyCode);
}

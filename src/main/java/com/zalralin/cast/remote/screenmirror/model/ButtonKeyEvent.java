/*
 * Wraps a single int value, set at construction and publicly mutable afterwards.
 */
package com.zalralin.cast.remote.screenmirror.model;

public class ButtonKeyEvent {
    public int value;

    public ButtonKeyEvent(int value) {
        this.value = value;
    }
}

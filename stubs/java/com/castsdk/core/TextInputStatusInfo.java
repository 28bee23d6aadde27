// Stand-in for the cast SDK the app was built on (not served): the TV's keyboard field, as the TV reports it.
package com.castsdk.core;

public class TextInputStatusInfo {

    private final String text;

    public TextInputStatusInfo(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return "TextInputStatusInfo{text='" + text + "'}";
    }
}

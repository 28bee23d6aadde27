// Stand-in for the cast SDK the app was built on (not served): typing into the TV's keyboard field.
package com.castsdk.service.capability;

import com.castsdk.core.TextInputStatusInfo;
import com.castsdk.service.capability.listeners.ResponseListener;

public interface TextInputControl {

    interface TextInputStatusListener extends ResponseListener<TextInputStatusInfo> {
    }

    void subscribeTextInputStatus(TextInputStatusListener listener);

    void sendText(String text);
}

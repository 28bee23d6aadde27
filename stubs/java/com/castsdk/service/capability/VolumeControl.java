// Stand-in for the cast SDK the app was built on (not served): the TV's volume and mute.
package com.castsdk.service.capability;

import com.castsdk.service.capability.listeners.ResponseListener;

public interface VolumeControl {

    interface VolumeListener extends ResponseListener<Float> {
    }

    interface MuteListener extends ResponseListener<Boolean> {
    }

    void getVolume(VolumeListener listener);

    void getMute(MuteListener listener);

    void setMute(boolean mute, ResponseListener<Object> listener);

    void volumeUp(ResponseListener<Object> listener);

    void volumeDown(ResponseListener<Object> listener);
}

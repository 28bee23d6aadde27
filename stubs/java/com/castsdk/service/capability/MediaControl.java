// Stand-in for the cast SDK the app was built on (not served): control of the media playing on the TV.
package com.castsdk.service.capability;

import com.castsdk.service.capability.listeners.ResponseListener;

public interface MediaControl {

    enum PlayStateStatus {
        Idle, Playing, Paused, Buffering, Finished, Unknown
    }

    interface PositionListener extends ResponseListener<Long> {
    }

    interface DurationListener extends ResponseListener<Long> {
    }

    interface PlayStateListener extends ResponseListener<PlayStateStatus> {
    }

    void play(ResponseListener<Object> listener);

    void pause(ResponseListener<Object> listener);

    void stop(ResponseListener<Object> listener);

    void rewind(ResponseListener<Object> listener);

    void fastForward(ResponseListener<Object> listener);

    void replay(ResponseListener<Object> listener);

    void seek(long position, ResponseListener<Object> listener);

    void getPosition(PositionListener listener);

    void getDuration(DurationListener listener);

    void subscribePlayState(PlayStateListener listener);
}

/*
 * Holds three LiveData values that observers in the home screen's tabs share. Each setter uses
 * setValue, so it must be called on the main thread, and active observers hear about the change
 * right away.
 */
package viewmodels;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.castsdk.device.ConnectableDevice;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

/**
 * State the home screen's tabs share: the connected TV, its mute state and whether the keyboard
 * for typing on the TV is open.
 */
public class BottomSheetViewModel extends ViewModel {

    /**
     * Getters expose only the read-only LiveData type, so writes go only through the setters.
     */
    private final MutableLiveData<ConnectableDevice> connectedDevice = new MutableLiveData<>();
    /**
     * Has no starting value, so observers get nothing until the first setMuteState;
     * keyboardVisible starts at false.
     */
    private final MutableLiveData<Boolean> muteState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> keyboardVisible = new MutableLiveData<>(false);

    public LiveData<ConnectableDevice> getConnectedDevice() {
        return connectedDevice;
    }

    public void setConnectedDevice(ConnectableDevice device) {
        connectedDevice.setValue(device);
    }

    public LiveData<Boolean> getMuteState() {
        return muteState;
    }

    public void setMuteState(boolean mute, String sourceTag) {
        // sourceTag only goes to the debug log, which records which caller changed the mute state.
        Utils.logDebug("BottomSheetViewModel", "mute " + mute + " from " + sourceTag);
        muteState.setValue(mute);
    }

    public LiveData<Boolean> getKeyboardVisible() {
        return keyboardVisible;
    }

    public void setKeyboardVisible(boolean visible) {
        keyboardVisible.setValue(visible);
    }
}

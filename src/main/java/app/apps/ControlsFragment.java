/*
 * Remote-control screen for a connected cast device. Its image buttons send volume, mute and media
 * commands to the device held in AppState.connectedDevice, and it keeps the mute icon in step with
 * that device. A click only posts a numeric key code as a ButtonKeyEvent on the default EventBus.
 * Commands run when a code reaches onKeyPressed, where dispatchMediaKey logs an analytics event
 * and makes a device call guarded by a capability check. Device replies go to small listener
 * classes, and MuteStateListener calls back into the fragment to flip mute or redraw the icon.
 * State shared with other screens lives in the activity-scoped BottomSheetViewModel and in
 * AppState.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.VolumeControl;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.microsoft.appcenter.analytics.Analytics;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.MainActivity;
import com.zalralin.cast.remote.screenmirror.model.ButtonKeyEvent;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import helpers.ImageUtils;
import listeners.KeyPressListener;
import ids.ViewIds;
import viewmodels.BottomSheetViewModel;
import viewmodels.BottomSheetViewModelFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment makes itself MainActivity's key-press listener in onAttach, so it can only be
 * hosted by that activity.
 */
public final class ControlsFragment extends Fragment implements KeyPressListener {

    /**
     * Static holder whose single method returns the log tag; MuteStateListener reads the tag
     * through it.
     */
    public static final Companion Companion = new Companion();

    private static String TAG = "ControlsFragment";

    /**
     * Assigned from the attaching context in onAttach, so it is null until the first attach.
     */
    public MainActivity mainActivity;

    /**
     * Created anew in each onViewCreated, and its dismissDialog is called in onDestroyView, so it
     * is tied to the current view rather than the fragment.
     */
    private DialogHelper screenMirrorHelper;

    /**
     * Obtained with the activity as scope, so the connected-device and mute LiveData it exposes
     * are shared with other fragments of the same activity; assigned in setupViewModel.
     */
    public BottomSheetViewModel bottomSheetViewModel;

    /**
     * Views keyed by resource id, filled by findCachedView; it must be emptied when the view is
     * destroyed, otherwise lookups after a view re-creation would return views from the discarded
     * layout.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public final BottomSheetViewModel getBottomSheetViewModel() { return bottomSheetViewModel; }
    public final void setBottomSheetViewModel(BottomSheetViewModel vm) { this.bottomSheetViewModel = vm; }

    public final MainActivity getMainActivity() { return mainActivity; }
    public final void setMainActivity(MainActivity ma) { this.mainActivity = ma; }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is any other activity.
        setMainActivity((MainActivity) context);
        // Makes this fragment the receiver of the activity's key-press callback, which is the only
        // path into dispatchMediaKey.
        getMainActivity().setKeyPressListener(this);
    }

    @Override
    public void onKeyPressed(int event) {
        dispatchMediaKey(event);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_control, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The helper exists only if onViewCreated has run.
        if (screenMirrorHelper != null) {
            screenMirrorHelper.dismissDialog();
        }
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run here rather than in onCreate, because the observers are bound to
        // getViewLifecycleOwner, which exists only once the view has been created; this also
        // removes them when the view is destroyed.
        setupViewModel();

        screenMirrorHelper = new DialogHelper(requireActivity());

        // Listeners
        ImageView iv;
        // A button missing from the layout simply gets no listener, because findCachedView then
        // returns null.
        iv = (ImageView) findCachedView(ViewIds.volumeUpButton);
        if (iv != null) iv.setOnClickListener(v -> onVolumePlusClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.muteButton);
        if (iv != null) iv.setOnClickListener(v -> onMuteClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.volumeDownButton);
        if (iv != null) iv.setOnClickListener(v -> onVolumeMinusClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.stopButton);
        if (iv != null) iv.setOnClickListener(v -> onStopClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.playButton);
        if (iv != null) iv.setOnClickListener(v -> onPlayClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.pauseButton);
        if (iv != null) iv.setOnClickListener(v -> onPauseClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.fastForwardButton);
        if (iv != null) iv.setOnClickListener(v -> onFastForwardClick(this, v));

        iv = (ImageView) findCachedView(ViewIds.rewindButton);
        if (iv != null) iv.setOnClickListener(v -> onRewindClick(this, v));

        // Touch feedback
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.volumeUpButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.muteButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.volumeDownButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.stopButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.playButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.pauseButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.fastForwardButton));
        ImageUtils.setupButton((ImageView) findCachedView(ViewIds.rewindButton));

        // Initial mute query if connected
        if (Utils.isWifiConnected(requireActivity())) {
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                queryMute(false);
                if (AppState.connectedDevice != null && AppState.connectedDevice.hasCapability("VolumeControl.Get")) {
                    AppState.connectedDevice.getVolumeControl().getVolume(new InitialVolumeListener());
                }
            }
        }
    }

    public void clearViewCache() {
        viewCache.clear();
    }

    /**
     * Returns the cached view, or else looks it up in the fragment's root view; before
     * onCreateView or after onDestroyView getView is null and the result is null. Only non-null
     * results are cached, so an id not found now is searched again on the next call.
     */
    public View findCachedView(int resId) {
        View view = viewCache.get(resId);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView != null) {
                view = fragmentView.findViewById(resId);
                if (view != null) viewCache.put(resId, view);
            }
        }
        return view;
    }

    /**
     * Runs for each value of the view model's connected-device LiveData, including its current
     * value as soon as observation starts. It works on AppState.connectedDevice, not on the passed
     * device, and requests the volume with a listener that discards the result.
     */
    private static void onDeviceReady(ControlsFragment fragment, ConnectableDevice device) {
        if (Utils.isWifiConnected(fragment.requireActivity())) {
            fragment.queryMute(false);
            if (AppState.connectedDevice != null && AppState.connectedDevice.hasCapability("VolumeControl.Get")) {
                AppState.connectedDevice.getVolumeControl().getVolume(new VolumeControl.VolumeListener() {
                    @Override
                    public void onSuccess(Float aFloat) { }
                    @Override
                    public void onError(ServiceCommandError error) { }
                });
            }
        }
    }

    /**
     * Fires whenever the shared mute state changes, including right after applyMute records a new
     * state. It re-reads the device's mute without toggling, so the icon follows the device and no
     * toggle loop starts.
     */
    private static void onMuteChanged(ControlsFragment fragment, Boolean mute) {
        fragment.queryMute(false);
        if (AppState.connectedDevice != null && AppState.connectedDevice.hasCapability("VolumeControl.Get")) {
            AppState.connectedDevice.getVolumeControl().getVolume(new VolumeControl.VolumeListener() {
                @Override
                public void onSuccess(Float aFloat) { }
                @Override
                public void onError(ServiceCommandError error) { }
            });
        }
    }

    public final void setupViewModel() {
        // ViewModelProviders.of with the activity returns the same instance to every fragment of
        // that activity, so state set here is visible to them.
        setBottomSheetViewModel(ViewModelProviders.of(requireActivity(), new BottomSheetViewModelFactory()).get(BottomSheetViewModel.class));

        Observer<ConnectableDevice> deviceObserver = device -> onDeviceReady(ControlsFragment.this, device);
        getBottomSheetViewModel().getConnectedDevice().observe(getViewLifecycleOwner(), deviceObserver);

        Observer<Boolean> muteObserver = mute -> onMuteChanged(ControlsFragment.this, mute);
        getBottomSheetViewModel().getMuteState().observe(getViewLifecycleOwner(), muteObserver);
    }

    // Key codes are the ones posted by the click handlers below.
    public final void dispatchMediaKey(int event) {
        // Each case logs an analytics event made of the app name with spaces turned into
        // underscores, a colon and a per-button label. For example, an app name of "My App" gives
        // "My_App:" followed by the label. The case then sends the command; codes without a case
        // are ignored.
        String appName;
        switch (event) {
            case 21:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_volume_mute_clicked));
                // Mute first reads the current state and flips it in MuteStateListener, since a
                // single button serves both mute and unmute.
                queryMute(true);
                break;
            case 19:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_volume_plus_clicked));
                volumeUp();
                break;
            case 20:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_volume_minus_clicked));
                volumeDown();
                break;
            case 16:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_media_stop_clicked));
                stopMedia();
                break;
            case 14:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_media_play_clicked));
                playMedia();
                break;
            case 15:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_media_pause_clicked));
                pauseMedia();
                break;
            case 18:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_media_fast_forward_clicked));
                fastForwardMedia();
                break;
            case 17:
                appName = getString(R.string.app_name);
                Analytics.trackEvent(appName.replace(" ", "_") + ':' + getResources().getString(R.string.str_media_rewind_clicked));
                rewindMedia();
                break;
        }
    }

    public final void postButtonEvent(int key) {
        // The event carries only the key code; the device command runs only when that code later
        // reaches onKeyPressed.
        EventBus.getDefault().post(new ButtonKeyEvent(key));
    }

    /**
     * Each handler's code must match its case in dispatchMediaKey; mute, for example, uses 21 in
     * both places, and a mismatch would run another command.
     */
    private static void onMuteClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(21); }

    private static void onVolumePlusClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(19); }

    private static void onVolumeMinusClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(20); }

    private static void onStopClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(16); }

    private static void onPlayClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(14); }

    private static void onPauseClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(15); }

    private static void onFastForwardClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(18); }

    private static void onRewindClick(ControlsFragment fragment, View v) { fragment.postButtonEvent(17); }

    private final void playMedia() {
        // Each media command does nothing without a connected device that reports the matching
        // capability, and its listener ignores both success and error.
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("MediaControl.Play")) {
            AppState.connectedDevice.getMediaControl().play(new PlayListener());
        }
    }

    private final void pauseMedia() {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("MediaControl.Pause")) {
            AppState.connectedDevice.getMediaControl().pause(new PauseListener());
        }
    }

    private final void rewindMedia() {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("MediaControl.Rewind")) {
            AppState.connectedDevice.getMediaControl().rewind(new RewindListener());
        }
    }

    private final void stopMedia() {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("MediaControl.Stop")) {
            AppState.connectedDevice.getMediaControl().stop(new StopListener());
        }
    }

    private final void fastForwardMedia() {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("MediaControl.FastForward")) {
            AppState.connectedDevice.getMediaControl().fastForward(new FastForwardListener());
        }
    }

    /**
     * toggle=true toggles mute through MuteStateListener; false only updates the icon.
     */
    private final void queryMute(boolean toggle) {
        ConnectableDevice device = AppState.connectedDevice;
        // Without the mute-get capability, neither the toggle nor the icon refresh takes place.
        if (device != null && device.hasCapability("VolumeControl.Mute.Get")) {
            AppState.connectedDevice.getVolumeControl().getMute(new MuteStateListener(toggle, ControlsFragment.this));
        }
    }

    /**
     * Sets mute on the device. Only on success does it record the state in the view model, which
     * triggers onMuteChanged, and swap the mute button's icon; an error leaves state and icon
     * unchanged.
     */
    private void applyMute(boolean mute) {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("VolumeControl.Mute.Set")) {
            AppState.connectedDevice.getVolumeControl().setMute(mute, new ResponseListener<Object>() {
                @Override
                @SuppressLint("UseCompatLoadingForDrawables")
                public void onSuccess(Object obj) {
                    getBottomSheetViewModel().setMuteState(mute, "ControlFragment_clickVolMute");
                    if (mute) {
                        ImageView v = (ImageView) findCachedView(ViewIds.muteButton);
                        if (v != null) v.setBackground(requireActivity().getResources().getDrawable(R.drawable.ic_vol_mute_hor_icon));
                    } else {
                        ImageView v = (ImageView) findCachedView(ViewIds.muteButton);
                        if (v != null) v.setBackground(requireActivity().getResources().getDrawable(R.drawable.ic_vol_hor_icon));
                    }
                }
                @Override
                public void onError(ServiceCommandError error) { }
            });
        }
    }

    private final void volumeUp() {
        ConnectableDevice device = AppState.connectedDevice;
        // Volume up and down share one capability; after a successful step, their listeners read
        // the volume back.
        if (device != null && device.hasCapability("VolumeControl.UpDown")) {
            AppState.connectedDevice.getVolumeControl().volumeUp(new VolumeUpListener());
        }
    }

    private final void volumeDown() {
        ConnectableDevice device = AppState.connectedDevice;
        if (device != null && device.hasCapability("VolumeControl.UpDown")) {
            AppState.connectedDevice.getVolumeControl().volumeDown(new VolumeDownListener());
        }
    }

    /**
     * Returns the same tag as Companion.getLogTag.
     */
    public static final String getLogTag() {
        return TAG;
    }

    /**
     * Public bridge so that MuteStateListener, a separate class, can reach the private applyMute.
     */
    public static final void setMuteFromListener(ControlsFragment fragment, boolean mute) {
        fragment.applyMute(mute);
    }

    public static final class Companion {
        private Companion() { }

        public final String getLogTag() { return TAG; }
    }
}

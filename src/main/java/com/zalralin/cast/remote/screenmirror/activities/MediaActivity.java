/*
 * Hosts one of four media-list fragments, picked from an intent extra, and drives the shared
 * header panel: back, cast, sort, refresh, play, next/previous and search. Header actions reach
 * the hosted fragment through the MediaListener it registers. The cast buttons follow AppState's
 * connected device and casting flag. The connect flow opens a bottom sheet that lists devices and
 * starts and binds a discovery service when none are known. Devices found by discovery flow
 * through the listener into the static deviceList shown by the sheet's adapter, and a tapped
 * device is posted on EventBus. Many clicks first show an interstitial ad, and its close callback
 * then performs the action.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.discovery.DiscoveryManager;
import com.castsdk.discovery.DiscoveryManagerListener;
import com.castsdk.service.command.ServiceCommandError;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.microsoft.appcenter.analytics.Analytics;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.ConnectionDeviceEvent;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.nativeTemplate.TemplateView;
import com.zalralin.cast.remote.screenmirror.service.CastDeviceSearchServices;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.CustomDialogs;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import app.apps.AudioFragment;
import app.apps.DocumentFragment;
import app.apps.ImageFragment;
import app.apps.VideoFragment;

import interfaces.MediaView;

import adapters.DeviceAdapter;

import templates.NativeTemplateStyle;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaActivity extends BaseActivity implements MediaView {

    /**
     * Holds the most recently created activity. It is set in onCreate and is the only route by
     * which the static sheet fragment reaches this activity's fields and methods.
     */
    private static MediaActivity activityInstance;
    /**
     * Static list shared by the activity, the discovery listener and the sheet. It is reassigned
     * to whatever the application's getConnectedDevices returns in onCreate, after a disconnect,
     * and each time the sheet builds its view.
     */
    public static ArrayList<ConnectableDevice> deviceList = new ArrayList<>();
    /**
     * Starts as the activity itself, but the sheet's onAttach overwrites it with the sheet's
     * context. That value is then used to start, bind, unbind and stop the discovery service.
     */
    Context context;
    /**
     * Both values come from the launching intent. mediaType picks the fragment in
     * showMediaFragment and title is shown in the header.
     */
    String title = "", mediaType = "";
    DialogHelper dialogHelper;
    /**
     * Set by the hosted fragment through setMediaListener. It is null until then, so every
     * forwarding call checks it first.
     */
    MediaListener mediaListener;

    private TemplateView adContainer;
    private ShimmerFrameLayout shimmerLayout;
    BottomSheetDialogFragment deviceSheet;
    /**
     * These views belong to the sheet's layout and are assigned in its onCreateView. They stay
     * null until a sheet is first shown, which is why addDevice checks each one.
     */
    RecyclerView deviceRecyclerView;
    LinearLayout noDevicesLayout;
    LottieAnimationView animationView;
    /**
     * Replaced by a new adapter each time a sheet builds its view. addDevice pushes list updates
     * only while it is non-null.
     */
    DeviceAdapter deviceAdapter;
    CastDeviceSearchServices searchService = null;
    /**
     * Becomes true only in onServiceConnected, so stopDeviceSearch and onDestroy unbind only after
     * the system has delivered a connection.
     */
    boolean serviceBound = false;
    private CustomDialogs castDialogManager;

    /**
     * Returns null before the first onCreate, and afterwards the latest instance, even one that
     * has since been destroyed.
     */
    public static synchronized MediaActivity getInstance() {
        return activityInstance;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before any resources are resolved, so
        // layouts inflated later use that language.
        super.attachBaseContext(LocaleManager.applySavedLocale(newBase));
    }

    /**
     * mediaType must be one of the four strings handled by showMediaFragment, or onCreate throws.
     * FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing MediaActivity in the task.
     */
    public static Intent createIntent(Context context, String title, String mediaType) {
        Intent intent = new Intent(context, MediaActivity.class);
        intent.putExtra(AppState.titleKey, title);
        intent.putExtra(AppState.fragmentRequestKey, mediaType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Implemented by the hosted fragment. The header buttons and the search box call into it, and
     * each call is skipped while no listener is set.
     */
    public interface MediaListener {
        void onSortRequested();

        void onBackRequested();

        void onRefreshClicked();

        void onPlayClicked();

        /**
         * Receives either the filtered search results or the full AppState.recentMedia list,
         * depending on whether the search text is empty.
         */
        void showMedia(ArrayList<MediaModel> mediaModels);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media);
        Utils.applyTransparentStatusBar(this);
        LocaleManager.applySavedLocale(this);
        // Must be set before any sheet is shown, because every sheet callback goes through
        // getInstance.
        activityInstance = this;
        context = this;
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        adContainer = findViewById(R.id.ads_container);
        shimmerLayout = findViewById(R.id.shimmerAndroid);
        title = getIntent().getStringExtra(AppState.titleKey);
        mediaType = getIntent().getStringExtra(AppState.fragmentRequestKey);
        deviceList = MyApplication.Companion.getApplication().getConnectedDevices();
        castDialogManager = new CustomDialogs(this);

        // A mediaType outside the four handled strings throws IllegalStateException here, so a
        // launch without a valid extra ends at this point.
        showMediaFragment(title, mediaType);
        getPanelController().playerHeader.setVisibility(View.VISIBLE);
        getPanelController().defaultHeader.setVisibility(View.GONE);
        dialogHelper = new DialogHelper(context);
        getPanelController().btnBack.setOnClickListener((v) -> {
            onBackPressed();

        });
        // After the ad closes, known devices open the device sheet straight away. With none known,
        // an explanation dialog is shown, and its search action opens the sheet, which then starts
        // discovery.
        getPanelController().btnConnect.setOnClickListener((v) -> {
            // Cast Off Clicked
            Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cast_off_clicked));

            AdManager.instance.showInterstitial(MediaActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    if (deviceList != null && !deviceList.isEmpty()) {
                        showDeviceDialog();
                    } else {
                        dialogHelper.showConnectionDialog(context, getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                            @Override
                            public void onConnectionSearch(Dialog dialog) {
                                showDeviceDialog();
                            }

                            @Override
                            public void onConnectionCancel(Dialog dialog) {
                            }
                        });
                    }
                }
            });
        });

        // With a device connected or casting active, this button leads to the stop-cast
        // confirmation after the ad closes.
        getPanelController().btnConnected.setOnClickListener((v) -> {
            // Cast On Clicked
            Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_cast_on_clicked));

            AdManager.instance.showInterstitial(MediaActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    showDisconnectDialog();
                }
            });
        });

        setupListeners();
        // Initial state: play and next are shown, refresh is hidden. updateCastState then picks
        // the cast button to show.
        updateViewState(101);
        updateCastState();

        getPanelController().sortButton.setOnClickListener((v) -> {
            // Sort clicked
            Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_sorting_clicked));

            AdManager.instance.showInterstitial(MediaActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    applySorting();
                }
            });
        });

        // Refresh and play are forwarded to the fragment directly, without an ad or an analytics
        // event.
        getPanelController().refreshButton.setOnClickListener((v) -> {
            if (mediaListener != null) {
                mediaListener.onRefreshClicked();
            }
        });

        getPanelController().playButton.setOnClickListener((v) -> {
            if (mediaListener != null) {
                mediaListener.onPlayClicked();
            }
        });
    }

    private void showDisconnectDialog() {
        // castDialogManager is created in onCreate, and the guard covers any call made before
        // that.
        if (castDialogManager == null) return;
        castDialogManager.showStopCastDialog(context,new CustomDialogs.StopCastListener() {
            @Override
            public void onYes(Dialog dialog) {
                // Disconnects only a device that still reports itself connected. The shared
                // casting state is cleared whether or not a disconnect happened.
                if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                    AppState.connectedDevice.disconnect();
                }
                updateCastState();
                deviceList = (MyApplication.Companion.getApplication().getConnectedDevices());
                // These are AppState fields, so clearing them ends casting and drops the selected
                // media for every screen that reads them, not just this one.
                AppState.isCasting = false;
                AppState.selectedMedia = null;
                dialog.dismiss();
                // A second interstitial follows the confirmed stop. Its close callback is empty,
                // so nothing waits on it.
                AdManager.instance.showInterstitial(MediaActivity.this, true, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {

                    }
                });
            }
            @Override
            public void onNo(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Runs on the main thread. Events for devices that do not report themselves connected are
     * ignored, so the buttons change only after a successful connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectableDeviceEvent(ConnectionDeviceEvent event) {
        if (event != null && event.device.isConnected()) {
            updateCastState();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void startDeviceSearch() {
        // The bind uses flags 0, which does not create the service, so startService has to run
        // first for the bind to reach a live service.
        Intent service = new Intent(context, CastDeviceSearchServices.class);
        context.startService(service);

        if (!serviceBound) {
            context.bindService(service, serviceConnection, 0);
        }
    }

    /**
     * Always empties the shared list. Discovery is stopped and the service unbound and stopped
     * only when a connection has been delivered.
     */
    private void stopDeviceSearch() {
        if (!deviceList.isEmpty())
            deviceList.clear();
        if (searchService != null && serviceBound) {
            searchService.stopDiscovery();
            // unbindService throws if the connection is not registered. The finally block resets
            // serviceBound even then, so a later search can bind again.
            try {
                context.unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                serviceBound = false;
            }
            Intent service = new Intent(context, CastDeviceSearchServices.class);
            context.stopService(service);
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Utils.logDebug("castnet12345_onServiceConnected", "onServiceConnected");
            // The cast assumes the service runs in this process and returns its LocalBinder.
            CastDeviceSearchServices.LocalBinder localBinder = (CastDeviceSearchServices.LocalBinder) binder;
            searchService = localBinder.getService();
            // Clears the list so results from this discovery start empty. The listener is set
            // before startDiscovery so that the earliest callbacks are not missed.
            if (!deviceList.isEmpty())
                deviceList.clear();
            searchService.setListener(discoveryListener);
            searchService.startDiscovery();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            searchService = null;
        }
    };

    /**
     * Only onDeviceAdded changes state. Updates, removals and failures are just logged.
     */
    DiscoveryManagerListener discoveryListener = new DiscoveryManagerListener() {
        @Override
        public void onDeviceAdded(DiscoveryManager manager, ConnectableDevice device) {
            addDevice(device);
        }

        @Override
        public void onDeviceUpdated(DiscoveryManager manager, ConnectableDevice device) {
            Utils.logDebug("MediaActivity", "onDeviceUpdated:" + device.toString());
        }

        @Override
        public void onDeviceRemoved(DiscoveryManager manager, ConnectableDevice device) {
            Utils.logDebug("MediaActivity", "onDeviceRemoved:" + device.toString());
        }

        @Override
        public void onDiscoveryFailed(DiscoveryManager manager, ServiceCommandError error) {
            Utils.logDebug("MediaActivity", "onDiscoveryFailed: " + error.getMessage());
        }
    };

    private void applySorting() {
        if (mediaListener != null) {
            mediaListener.onSortRequested();
        }
    }

    /**
     * Accepts a device only if it has a non-empty connected-service-name string and a friendly
     * name containing the fixed text tested below. The contains check, which relies on
     * ConnectableDevice equality, stops a device announced twice from being listed twice.
     */
    private void addDevice(ConnectableDevice device) {
        if (device != null && !TextUtils.isEmpty(device.getConnectedServiceNames())) {
            String name = device.getFriendlyName();
            if (name.contains("LG")) {
                if (deviceList.isEmpty() || !deviceList.contains(device)) {
                    deviceList.add(device);
                }
            }
        }

        // Runs even when the device was rejected, so the sheet reflects the current list. For
        // example, an open sheet with one listed device shows the list and refreshes the adapter.
        // Before any sheet exists, the adapter is null, the else branch runs, and its null views
        // are skipped.
        if (deviceAdapter != null && !deviceList.isEmpty()) {
            if (deviceRecyclerView != null) deviceRecyclerView.setVisibility(View.VISIBLE);
            if (noDevicesLayout != null) noDevicesLayout.setVisibility(View.GONE);

            deviceAdapter.updateDevices(deviceList);
        } else {
            if (deviceRecyclerView != null) deviceRecyclerView.setVisibility(View.GONE);
            if (noDevicesLayout != null) noDevicesLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setupListeners() {
        // Next and previous both wait for the interstitial. Next passes true to navigate and
        // previous passes false.
        getPanelController().nextButton.setOnClickListener((v) -> {

            // Next clicked
            AdManager.instance.showInterstitial(MediaActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    getPanelController().navigate(true);
                }
            });
        });

        getPanelController().previousButton.setOnClickListener((v) -> {
            // Previous clicked
            AdManager.instance.showInterstitial(MediaActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    getPanelController().navigate(false);
                }
            });
        });

        getPanelController().clearSearchButton.setOnClickListener((v) -> {
            // Emptying the text fires onTextChanged with an empty string. That restores the full
            // list and hides this button.
            getPanelController().searchInput.setText("");
        });

        getPanelController().searchInput.addTextChangedListener(new TextWatcher() {
            // One list instance serves every keystroke. It is cleared, refilled, and then the same
            // object is handed to showMedia.
            ArrayList<MediaModel> filteredList = new ArrayList<>();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                if (!filteredList.isEmpty()) {
                    filteredList.clear();
                }
                if (s.length() > 0) {
                    getPanelController().clearSearchButton.setVisibility(View.VISIBLE);


                    // Scans AppState.recentMedia again on every keystroke. Null entries and
                    // entries with a null name are skipped.
                    for (int i = 0; i < AppState.recentMedia.size(); i++) {

                        if (AppState.recentMedia.get(i) != null) {


                            MediaModel mediaModel = AppState.recentMedia.get(i);

                            // Case-insensitive substring match using the default locale. For
                            // example, the query "Cat" matches "my_cat.mp4" because both sides
                            // become lowercase before contains.
                            if (mediaModel != null && mediaModel.getMedia_name() != null && mediaModel.getMedia_name().toLowerCase().contains(s.toString().toLowerCase())) {
                                filteredList.add(AppState.recentMedia.get(i));

                            }
                        }
                    }


                    if (mediaListener != null)
                        mediaListener.showMedia(filteredList);

                } else {

                    // An empty query passes recentMedia itself rather than a filtered copy.
                    if (mediaListener != null) mediaListener.showMedia(AppState.recentMedia);

                    getPanelController().clearSearchButton.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The MediaView methods below let the fragment drive the header panel. Most of them delegate
     * straight to the panel controller.
     */
    @Override
    public void setEditMode(boolean editMode) {
        getPanelController().setEditMode(editMode);
    }

    @Override
    public void setSelectionMode(boolean selectionMode) {
        getPanelController().setSelectionMode(selectionMode);
    }

    @Override
    public void setSearchMode(boolean searchMode) {
        getPanelController().setSearchMode(searchMode);
    }

    @Override
    public void setLoading(boolean loading) {
        getPanelController().setLoading(loading);
    }

    @Override
    public void onViewStateChanged(int viewState) {
        updateViewState(viewState);
    }

    @Override
    public void setBackButtonVisible(boolean visible) {
        // The cast state is refreshed too, so the cast buttons match the current connection
        // whenever the fragment toggles the back button.
        getPanelController().btnBack.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateCastState();
    }

    @Override
    public void openDeviceDialog() {
        showDeviceDialog();
    }

    @Override
    public void hideCastButtons() {
        // Hides both cast buttons. A later updateCastState, such as from onResume or
        // setBackButtonVisible, shows one of them again.
        getPanelController().btnConnect.setVisibility(View.GONE);
        getPanelController().btnConnected.setVisibility(View.GONE);

    }

    @Override
    public void refreshCastState() {
        updateCastState();
    }

    @Override
    public void onCastClicked() {
        // Same choice as the header connect button, but without the ad or the analytics event.
        if (deviceList != null && !deviceList.isEmpty()) {
            showDeviceDialog();
        } else {
            dialogHelper.showConnectionDialog(context, getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                @Override
                public void onConnectionSearch(Dialog dialog) {
                    showDeviceDialog();
                }

                @Override
                public void onConnectionCancel(Dialog dialog) {
                }
            });
        }
    }

    public void showDeviceDialog() {


        // Dismisses a visible sheet so that only one is shown. The tag passed to show is the new
        // fragment's own, which is null before it is added.
        if (deviceSheet != null && deviceSheet.isVisible()) {
            deviceSheet.dismiss();
        }
        deviceSheet = new DeviceDialogFragment();
        deviceSheet.setCancelable(true);
        deviceSheet.show(getSupportFragmentManager(), deviceSheet.getTag());

    }

    void updateCastState() {
        // Posted to the UI thread so that discovery and EventBus callbacks can call it. The
        // connected button wins when a device reports connected or when isCasting is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ((AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) || AppState.isCasting) {
                    getPanelController().btnConnect.setVisibility(View.GONE);
                    getPanelController().btnConnected.setVisibility(View.VISIBLE);
                } else {
                    getPanelController().btnConnect.setVisibility(View.VISIBLE);
                    getPanelController().btnConnected.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Static, so it holds no reference to the activity. Every access goes through getInstance,
     * which must already hold a live activity.
     */
    public static class DeviceDialogFragment extends BottomSheetDialogFragment {
        FloatingActionButton refreshButton;


        @Override
        public void onAttach(@NonNull Context context) {
            // Replaces the activity's context field with the one this sheet is attached to, before
            // the superclass attach runs.
            MediaActivity.getInstance().context = context;
            super.onAttach(context);
        }

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The style has to be set in onCreate, before the dialog is built, for the
            // bottom-sheet theme to apply.
            setStyle(DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);

        }

        @Override
        @SuppressLint("SetTextI18n")
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            super.onCreateView(inflater, container, savedInstanceState);
            View view = inflater.inflate(R.layout.device_bottom_sheet_dialog, container, false);

            // Refreshes the shared list from the application each time the sheet builds its view.
            deviceList = (MyApplication.Companion.getApplication().getConnectedDevices());

            // These views are assigned onto the activity so that addDevice, which runs on
            // discovery callbacks, can toggle them.
            MediaActivity.getInstance().deviceRecyclerView = view.findViewById(R.id.recyclerView);
            MediaActivity.getInstance().noDevicesLayout = view.findViewById(R.id.linearNoDevicesFound);
            MediaActivity.getInstance().animationView = view.findViewById(R.id.animationView);


            refreshButton = view.findViewById(R.id.refreshFloatBtn);
            // Stops any current search, which clears the list, and shows the list with the
            // spinner. A new search starts only when the service is not already running. After
            // 1500 ms the spinner is hidden, and if nothing was found the empty layout appears. A
            // device added later switches back to the list through addDevice.
            refreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshButton.animate().rotationBy(360).setDuration(1000);
                    MediaActivity.getInstance().stopDeviceSearch();
                    MediaActivity.getInstance().noDevicesLayout.setVisibility(View.GONE);
                    MediaActivity.getInstance().deviceRecyclerView.setVisibility(View.VISIBLE);
                    MediaActivity.getInstance().animationView.setVisibility(View.VISIBLE);
                    MediaActivity.getInstance().animationView.playAnimation();

                    if (!Utils.isServiceRunning(MediaActivity.getInstance().context, CastDeviceSearchServices.class)) {
                        deviceList.clear();
                        MediaActivity.getInstance().startDeviceSearch();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                if (deviceList.isEmpty()) {
                                    MediaActivity.getInstance().deviceRecyclerView.setVisibility(View.GONE);
                                    MediaActivity.getInstance().noDevicesLayout.setVisibility(View.VISIBLE);
                                }
                                MediaActivity.getInstance().animationView.setVisibility(View.GONE);

                            }
                        }, 1500);
                    }
                }


            });


            // The adapter receives the deviceList reference as it stands at this moment.
            MediaActivity.getInstance().deviceRecyclerView.setLayoutManager(new LinearLayoutManager(MediaActivity.getInstance().context, LinearLayoutManager.VERTICAL, false));
            // The adapter is created with the sheet, so devices found by the search below
            // reach it through addDevice.
            MediaActivity.getInstance().deviceAdapter = new DeviceAdapter(MediaActivity.getInstance().context, deviceList, AppState.typeFirst);
            MediaActivity.getInstance().deviceRecyclerView.setAdapter(MediaActivity.getInstance().deviceAdapter);

            MediaActivity.getInstance().deviceAdapter.setOnDeviceClickListener(new DeviceAdapter.OnDeviceClickListener() {
                @Override
                public void onDeviceClick(ConnectableDevice device, int position) {

                    // Posts the tapped device with the flag true and closes the sheet. This
                    // activity's own subscriber only refreshes the buttons once the device reports
                    // connected.
                    EventBus.getDefault().post(new ConnectionDeviceEvent(device, true));
                    dismiss();
                }
            });
            // Known devices are shown at once. Otherwise the same
            // start-search-then-check-after-1500-ms sequence as the refresh button runs, again
            // only when the service is not running.
            if (deviceList != null && !deviceList.isEmpty()) {
                MediaActivity.getInstance().noDevicesLayout.setVisibility(View.GONE);
                MediaActivity.getInstance().deviceRecyclerView.setVisibility(View.VISIBLE);
                MediaActivity.getInstance().animationView.setVisibility(View.GONE);
            } else {
                if (!Utils.isServiceRunning(MediaActivity.getInstance().context, CastDeviceSearchServices.class)) {
                    deviceList.clear();
                    MediaActivity.getInstance().startDeviceSearch();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (deviceList.isEmpty()) {
                                MediaActivity.getInstance().deviceRecyclerView.setVisibility(View.GONE);
                                MediaActivity.getInstance().noDevicesLayout.setVisibility(View.VISIBLE);
                            }
                            MediaActivity.getInstance().animationView.setVisibility(View.GONE);

                        }
                    }, 1500);
                }
            }

            return view;
        }

        @Override
        public void onStart() {
            super.onStart();

        }
    }


    /**
     * Shows the shimmer while waiting and requests the ad after a 1500 ms delay. A loaded ad is
     * shown with the default template style, and a failure hides both views. It runs on every
     * onResume.
     */
    public void loadNativeAd() {
        adContainer.setVisibility(View.INVISIBLE);
        shimmerLayout.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.instance.loadNativeAd(MediaActivity.this, new AdManager.AdController.NativeAdCallback() {

                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        adContainer.setVisibility(View.VISIBLE);
                        shimmerLayout.setVisibility(View.GONE);
                        NativeTemplateStyle styles = new
                                NativeTemplateStyle.Builder().build();
                        adContainer.setStyles(styles);
                        adContainer.setNativeAd(nativeAd);
                    }

                    @Override
                    public void onNativeAdFailed() {
                        adContainer.setVisibility(View.GONE);
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });
            }
        }, 1500);
    }

    public void setMediaListener(MediaListener mediaListener) {
        // The hosted fragment calls this to receive header actions. The field keeps only the
        // latest listener.
        this.mediaListener = mediaListener;

    }

    @Override
    public void onBackPressed() {

        // Logs the event first. The choice between finishing and forwarding is described below.
        Analytics.trackEvent(getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_back_clicked));
        // For these currentMediaType values, back finishes the activity directly. Otherwise back
        // goes to the current media fragment's listener. With no listener set, back does nothing.
        if (AppState.currentMediaType == 5 || AppState.currentMediaType == 7 || AppState.currentMediaType == 3 || AppState.currentMediaType == 4) {

            finish();
        } else {


            if (mediaListener != null) {
                mediaListener.onBackRequested();
            }


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from EventBus and dismisses any open dialogs before ending a bound search.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        if (castDialogManager != null) {
            castDialogManager.dismissDialog();
        }
        // A search started from the device sheet ends with the screen. Unlike stopDeviceSearch,
        // this keeps the shared list of found devices.
        if (serviceBound) {
            // Discovery is stopped before the unbind, while the service reference is still usable.
            if (searchService != null) searchService.stopDiscovery();
            context.unbindService(serviceConnection);
            serviceBound = false;
            context.stopService(new Intent(context, CastDeviceSearchServices.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Cast state may have changed on another screen, so the buttons are recomputed. The next
        // interstitial is cached and a fresh native ad is requested on each resume.
        updateCastState();
        AdManager.instance.cacheInterstitial(this, null);
        loadNativeAd();
    }

    /**
     * For example, "Audios" selects AudioFragment. The title is concatenated onto an empty string,
     * so a null title shows as the text null.
     */
    public void showMediaFragment(String title, @NonNull String mediaType) {
        Fragment selectedFragment;
        switch (mediaType) {
            case "Videos":
                selectedFragment = new VideoFragment();
                break;
            case "Audios":
                selectedFragment = new AudioFragment();
                break;
            case "Images":
                selectedFragment = new ImageFragment();
                break;
            case "Documents":
                selectedFragment = new DocumentFragment();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + mediaType);
        }

        getPanelController().txtTitle.setText("" + title);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, selectedFragment);
        // Adds a back-stack entry with no name. onBackPressed is overridden without calling super,
        // so pressing back here does not pop it.
        transaction.addToBackStack(null);
        transaction.commit();


    }

    @Override
    public void updateTitle(String title) {
        // Replaces the header title the fragment was opened with, using text supplied by the
        // fragment.
        getPanelController().txtTitle.setText(title);
    }

    public void updateViewState(int viewState) {

        // 102 swaps play for refresh, and 101 does the reverse. The next button changes only when
        // currentMediaType is 2. Any other state value changes nothing.
        if (viewState == 102) {
            if (AppState.currentMediaType == 2)
                getPanelController().nextButton.setVisibility(View.GONE);
            getPanelController().playButton.setVisibility(View.GONE);
            getPanelController().refreshButton.setVisibility(View.VISIBLE);
        } else if (viewState == 101) {
            if (AppState.currentMediaType == 2)
                getPanelController().nextButton.setVisibility(View.VISIBLE);
            getPanelController().playButton.setVisibility(View.VISIBLE);
            getPanelController().refreshButton.setVisibility(View.GONE);

        }
    }
}

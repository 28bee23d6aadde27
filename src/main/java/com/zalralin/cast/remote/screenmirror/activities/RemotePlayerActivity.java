/*
 * Shows remote playback controls for one item of a shared media list and drives casting through a
 * bound ConnectionService. onCreate copies AppState.mediaList, selects the item at the intent's
 * "position" extra and, when the shared device is connected, calls playCast. playCast stores the
 * track and either starts and binds the service or reuses it. Once bound, serviceConnection
 * attaches the device, player and replyMessenger, hands over the playlist and sends message 7.
 * Buttons and the seek bar post numbered messages through sendMessage. MessageHandler receives the
 * service's replies and updates the play/pause buttons, the position and duration texts, the seek
 * bar and the progress frame.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.MediaPlayer;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.nativeTemplate.TemplateView;
import com.zalralin.cast.remote.screenmirror.service.ConnectionService;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.CustomDialogs;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;

import templates.NativeTemplateStyle;

public class RemotePlayerActivity extends BaseActivity {


    /**
     * View references are looked up once in onCreate; the play and pause buttons are toggled so
     * that only one of them is visible, see togglePlayPause.
     */
    TextView btnPlay, btnPause, btnStop, btnNext, btnPrev, btnRewind, btnForward, txtPosition, txtDuration;
    ProgressBar progressFrame;
    TextView txtMessage;
    private Dialog exitDialog;
    ShimmerFrameLayout shimmerLayout;

    /**
     * Last value from message 16, the same number that becomes the seek bar maximum; it stays null
     * until that message arrives, or if it carries no value.
     */
    Integer duration;
    /**
     * Index of the current item in playlist. playPrevious and playNext keep it between 0 and
     * playlist.size() - 1, and it is sent to the service with every setPlaylist call.
     */
    private int position;
    private MediaPlayer mediaPlayer;
    String tag = this.getClass().getSimpleName();
    /**
     * True while the user drags the seek bar thumb, so that message 17 position updates do not
     * pull the thumb away from the finger.
     */
    private boolean isSeeking;
    private String mediaName;
    /**
     * Holds the most recently built outgoing message; each send overwrites it.
     */
    Message pendingMessage;
    /**
     * Set by both connections' onServiceConnected and cleared on disconnect. startAndBindService
     * and playCast test it so the service is not bound a second time.
     */
    private boolean isServiceBound = false;
    private boolean isPlaying = false;
    Context context;
    /**
     * Wraps a MessageHandler and is given to the service through attach, so the service's replies
     * reach this activity's views.
     */
    private Messenger replyMessenger;
    /**
     * Target for every outgoing message. sendMessage and stopPlayback send only when both this and
     * connectionService are non-null; otherwise the message is silently dropped.
     */
    public Messenger serviceMessenger;
    private MediaModel mediaModel;
    private ConnectionService connectionService;
    TemplateView adsContainer;
    private ConnectableDevice connectedDevice;
    AppCompatSeekBar seekBar;
    private DialogHelper playerDialogHelper;
    private CustomDialogs confirmDialogHelper;
    /**
     * Filled from AppState.mediaList in onCreate. playCast replaces it with the list it is given,
     * and stopPlayback empties it.
     */
    private ArrayList<MediaModel> playlist = new ArrayList<>();

    /**
     * When connected, this connection rebuilds state from the service rather than from the
     * activity. The playlist, index and current media come from the service and are passed back
     * through setPlaylist, and the playing flag comes from the settings store. The buttons are
     * then refreshed only if there is a current media item.
     */
    public RemotePlayerActivity() {
        // Connection that restores the player state from an already running service; it is never bound.
        new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Utils.logDebug("serviceStatus1234_service_connection", "service_connection");
                ConnectionService.ServiceBinder binder = (ConnectionService.ServiceBinder) service;
                connectionService = binder.getService();
                serviceMessenger = connectionService.getMessenger();
                connectedDevice = AppState.connectedDevice;
                if (connectedDevice == null) {
                    mediaPlayer = null;
                } else {
                    mediaPlayer = connectedDevice.getCapability(MediaPlayer.class);
                }
                updateConnectionViews();
                connectionService.attach(
                        connectedDevice,
                        mediaPlayer,
                        replyMessenger);
                Utils.logDebug("serviceStatus1234_mService", String.valueOf(connectionService));
                isServiceBound = true;
                // The playing flag is read before togglePlayPause, so the restored buttons match
                // the stored playing state rather than the field's default of false.
                isPlaying = MyApplication.Companion.getApplication().getSettingsStore().isMediaPlaying();
                playlist = (ArrayList<MediaModel>) connectionService.getMediaList();
                position = connectionService.getMediaIndex();
                mediaModel = connectionService.getCurrentMedia();
                // The values just read from the service are written straight back, which keeps the
                // service and these fields pointing at the same list and index.
                connectionService.setPlaylist(mediaModel,
                        playlist,
                        position);
                Utils.logDebug("mediaModel1234_model", String.valueOf(mediaModel));
                if (mediaModel != null) {
                    Utils.logDebug("PREPARED1234", "11111");
                    togglePlayPause();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Utils.logDebug("serviceStatus1234_onServiceDisconnected", "onServiceDisconnected");
                connectionService = null;
                isServiceBound = false;
                serviceMessenger = null;
            }
        };
    }


    /**
     * Sets up the player header, binds views and reads the start index, then starts casting at
     * once when the shared device is already connected. Without intent extras, position stays 0
     * and nothing plays until a later playCast.
     */
    @SuppressLint({"ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmp_activity);
        Utils.applyTransparentStatusBar(this);
        context = this;

        LocaleManager.applySavedLocale(this);
        getPanelController().playerHeader.setVisibility(View.VISIBLE);
        getPanelController().defaultHeader.setVisibility(View.GONE);
        getPanelController().selectionHeader.setVisibility(View.GONE);
        getPanelController().searchHeader.setVisibility(View.GONE);

        getPanelController().playerIcon.setVisibility(View.VISIBLE);
        getPanelController().appIcon.setVisibility(View.GONE);


        seekBar = findViewById(R.id.seek_bar);
        btnPlay = findViewById(R.id.btn_play);
        btnStop = findViewById(R.id.btn_stop);
        btnPause = findViewById(R.id.btn_pause);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);
        btnRewind = findViewById(R.id.btn_rewind);
        btnForward = findViewById(R.id.btn_forward);
        txtPosition = findViewById(R.id.txt_position);
        txtDuration = findViewById(R.id.txt_duration);
        progressFrame = findViewById(R.id.progress_frame);
        txtMessage = findViewById(R.id.txt_message);
        adsContainer = findViewById(R.id.ads_container);
        shimmerLayout = findViewById(R.id.shimmerAndroid);


        seekBar.setOnSeekBarChangeListener(seekBarListener);

        playerDialogHelper = new DialogHelper(this);
        confirmDialogHelper = new CustomDialogs(this);

        // The field is rebuilt from the shared list on each creation, so stale items from an
        // earlier list are not kept.
        if (!playlist.isEmpty())
            playlist.clear();
        playlist.addAll(AppState.mediaList);
        if (!playlist.isEmpty())

            Log.e(tag, "onCreate: " + playlist.size());

        // Created on the main thread in onCreate, so the handler and every reply it receives run
        // on the UI thread.
        replyMessenger = new Messenger(new MessageHandler());
        Intent intent = getIntent();
        if (intent.getExtras() == null) {
            position = 0;

        } else {
            Log.e(tag, "onCreate: 1");
            position = intent.getIntExtra("position", 0);
            if (playlist != null && !playlist.isEmpty()) {
                Log.e(tag, "onCreate: 2");
                // Expects the "position" extra to be a valid index into AppState.mediaList. For
                // example, position 2 with a list of 5 items selects the third item and shows its
                // name as the title.
                mediaModel = playlist.get(position);
                mediaName = mediaModel.getMedia_name();
                AppState.selectedMedia = mediaModel;
                getPanelController().txtTitle.setText("" + mediaName);


                if (AppState.connectedDevice == null) {
                    Log.e(tag, "onCreate: 3");
                    mediaPlayer = null;

                } else {
                    Log.e(tag, "onCreate: 4");

                    txtMessage.setVisibility(View.VISIBLE);

                    // For devices whose connected service names contain the checked name, the
                    // rewind and forward buttons are shown and the seek bar is locked. For all
                    // other devices both buttons are hidden.
                    if (AppState.connectedDevice.getConnectedServiceNames().contains("Roku")) {
                        btnRewind.setVisibility(View.VISIBLE);
                        btnForward.setVisibility(View.VISIBLE);
                        // Returning true consumes every touch, so the thumb cannot be dragged.
                        // Skipping then goes through the rewind and forward buttons (messages 5
                        // and 4) instead of message 15.
                        seekBar.setOnTouchListener((v, event) -> {
                            return true;
                        });
                    } else {
                        btnRewind.setVisibility(View.GONE);
                        btnForward.setVisibility(View.GONE);
                    }

                    // The player capability is taken even when the device is not yet connected. In
                    // that case playCast is not called here, and mediaPlayer is read again when
                    // playback starts.
                    mediaPlayer = AppState.connectedDevice.getCapability(MediaPlayer.class);

                    if (AppState.connectedDevice.isConnected()) {
                        Log.e(tag, "onCreate: 5");
                        Utils.logDebug("serviceStatus1234_isServiceRunning", "elseeee");
                        Utils.logDebug("serviceStatus1234_running", "stopping");
                        connectedDevice = AppState.connectedDevice;
                        updateConnectionViews();
                        mediaModel = playlist.get(position);
                        // playCast stores the item, list and index, then starts the service or
                        // reuses it; the actual cast request is message 7.
                        playCast(mediaModel, playlist, position);
                    }
                }
            }
        }

        btnPlay.setOnClickListener(playListener);
        btnPause.setOnClickListener(pauseListener);
        btnStop.setOnClickListener(stopListener);
        // The header back button shares stopListener, so it asks for confirmation just like the
        // stop button and the system back key.
        getPanelController().btnBack.setOnClickListener(stopListener);
        btnNext.setOnClickListener(nextListener);
        btnPrev.setOnClickListener(prevListener);

        updateConnectionViews();

        // Both header buttons show an interstitial first. The follow-up action (the disconnect
        // dialog or the connection help) runs only in the ad's completion callback.
        getPanelController().btnConnected.setOnClickListener(v ->
                AdManager.instance.showInterstitial(RemotePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        disconnectDevice();
                    }
                }));
        // Tapping the connect button takes the user to device selection, either directly or
        // through the connection-issue dialog.
        getPanelController().btnConnect.setOnClickListener(v ->
                AdManager.instance.showInterstitial(RemotePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        showConnectionIssue();
                    }
                }));

        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward and rewind are ignored without a connected device, because sendMessage
                // would otherwise still change control visibility and queue a message.
                if (connectedDevice == null || !connectedDevice.isConnected())
                    return;
                sendMessage(4, mediaModel);
            }
        });


        btnRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (connectedDevice == null || !connectedDevice.isConnected())
                    return;
                sendMessage(5, mediaModel);
            }
        });
    }

    /**
     * Shows either the "connected" or the "connect" header button, never both.
     */
    private void updateConnectionViews() {
        // Because && binds tighter than ||, this reads as (device set and connected) or casting.
        // With AppState.isCasting true, the connected button is shown even when connectedDevice is
        // null.
        if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected() || AppState.isCasting) {
            getPanelController().btnConnected.setVisibility(View.VISIBLE);
            getPanelController().btnConnect.setVisibility(View.GONE);
        } else {
            getPanelController().btnConnect.setVisibility(View.VISIBLE);
            getPanelController().btnConnected.setVisibility(View.GONE);
        }

    }

    /**
     * Refreshes the header buttons first, then picks a route by the application's list of
     * connected devices.
     */
    private void showConnectionIssue() {
        updateConnectionViews();
        // A non-empty device list opens the device dialog through MediaActivity's static instance.
        // An empty or null list first shows a bottom sheet whose search option opens the same
        // dialog, while cancel does nothing.
        if (MyApplication.Companion.getApplication().getConnectedDevices() != null && !MyApplication.Companion.getApplication().getConnectedDevices().isEmpty()) {
            MediaActivity.getInstance().showDeviceDialog();
        } else {

            playerDialogHelper.showConnectionDialog(context, getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {

                @Override
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override
                public void onConnectionSearch(Dialog dialog) {
                    MediaActivity.getInstance().showDeviceDialog();
                }
            });
        }
    }


    /**
     * Tells the service to end the current cast, then closes the activity. finish() runs in every
     * case, so without a connected device the screen just closes and no message is sent.
     */
    private void stopPlayback() {

        if (connectedDevice != null && connectedDevice.isConnected()) {
            // The marker model (a fixed path string and type 1) and an empty playlist replace the
            // service's current list, so no further item is queued after the stop.
            MediaModel mediaModel = new MediaModel();
            playlist.clear();
            mediaModel.setMedia_path("rokuBackEvent");
            mediaModel.setMedia_type(1);
            if (connectionService != null)
                connectionService.setPlaylist(
                        mediaModel,
                        playlist,
                        position);

            Log.e(tag, "stopClick: model:" + mediaModel.toString());
            // Message 7 with the marker is sent directly rather than through sendMessage, so the
            // control-visibility rules for media types are skipped. The reply goes to a fresh
            // MessageHandler on the main looper.
            pendingMessage = Message.obtain(null, 7);
            pendingMessage.replyTo = new Messenger(new MessageHandler());
            Bundle reg = new Bundle();
            reg.putSerializable("model", mediaModel);
            pendingMessage.setData(reg);
            if (connectionService != null && serviceMessenger != null) {
                try {
                    serviceMessenger.send(pendingMessage);
                } catch (RemoteException e) {
                    Utils.logDebug("test1234123_eeeee", String.valueOf(e));
                    e.printStackTrace();
                }
            }


            try {
                // The position timer is stopped 500 ms later, after the marker message has been
                // queued. The callback can run after finish().
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // The service may have gone in the meantime, or never connected.
                        if (connectionService != null) connectionService.stopPositionTimer();
                    }
                }, 500);
            } catch (Exception e) {

                e.printStackTrace();
            }

        }
        // Runs whether or not the device branch was taken, so back, stop, message 3 and message 8
        // all close the screen.
        finish();
    }


    /**
     * Moves one item back. At index 0 it only shows a toast: media type 1 picks the
     * no-previous-video string, and any other type or a null model picks the audio string.
     */
    private void playPrevious() {
        if (position > 0) {
            --position;
            Utils.logDebug("position12345_btn_swipe_left1111", String.valueOf(position));
            // The item is read from AppState.mediaList with the new index, while the bounds check
            // in playNext uses the playlist field; both start as the same contents in onCreate.
            mediaModel = AppState.mediaList.get(position);
            AppState.selectedMedia = mediaModel;
            // The title changes only for a real name. Null, empty and the literal text "null" keep
            // the previous title.
            if (mediaModel != null && mediaModel.getMedia_name() != null && !mediaModel.getMedia_name().equalsIgnoreCase("null") && !mediaModel.getMedia_name().isEmpty()) {
                getPanelController().txtTitle.setText("" + mediaModel.getMedia_name());
            }
            // Without a connected device the index and the selected media still move, but nothing
            // is cast.
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                playCast(mediaModel, playlist, position);
            }

        } else if (mediaModel != null && mediaModel.getMedia_type() == 1) {
            Toast.makeText(context, getResources().getString(R.string.str_no_prev_video), Toast.LENGTH_SHORT).show();
        } else
            Toast.makeText(context, getResources().getString(R.string.str_no_prev_audio), Toast.LENGTH_SHORT).show();


    }


    /**
     * Mirror of playPrevious going forward. For example, with 4 items and position 3, the check 3
     * < 3 fails, so a no-next toast is shown and the index stays at 3.
     */
    private void playNext() {
        // The upper bound is playlist.size() - 1, so an empty playlist (for example after
        // stopPlayback) always ends in the toast branch.
        if (position < playlist.size() - 1) {
            ++position;
            Utils.logDebug("onNext123_position", String.valueOf(position));
            mediaModel = AppState.mediaList.get(position);
            AppState.selectedMedia = mediaModel;
            if (mediaModel != null && mediaModel.getMedia_name() != null && !mediaModel.getMedia_name().equalsIgnoreCase("null") && !mediaModel.getMedia_name().isEmpty()) {
                getPanelController().txtTitle.setText("" + mediaModel.getMedia_name());
            }
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                playCast(mediaModel, playlist, position);
            }
        } else if (mediaModel != null && mediaModel.getMedia_type() == 1)
            Toast.makeText(context, getResources().getString(R.string.str_no_next_video), Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, getResources().getString(R.string.str_no_next_audio), Toast.LENGTH_SHORT).show();
    }


    /**
     * Wraps messageID in a Message and hands it to the service. If the service or its messenger is
     * null, the message is dropped. Without a mediaModel the controls are left as they are.
     */
    public void sendMessage(int messageID, Object object) {
        Utils.logDebug("test12341231_playclicked", "clickaks");
        Utils.logDebug("test12341231_playclicked", String.valueOf(messageID));
        // Each call builds a new message with its own reply handler on the calling thread's
        // looper. The service's replies are then handled by this activity's MessageHandler code.
        pendingMessage = Message.obtain(null, messageID);
        pendingMessage.replyTo = new Messenger(new MessageHandler());


        // Media type 3 hides seeking and time displays, type 1 shows them, and any other type
        // leaves them as they were. The controls follow whatever mediaModel holds at send time,
        // not the object being sent.
        if (mediaModel != null && mediaModel.getMedia_type() == 3) {
            btnRewind.setVisibility(View.GONE);
            btnForward.setVisibility(View.GONE);
            txtPosition.setVisibility(View.GONE);
            txtDuration.setVisibility(View.GONE);
            seekBar.setVisibility(View.GONE);

        } else if (mediaModel != null && mediaModel.getMedia_type() == 1) {
            btnRewind.setVisibility(View.VISIBLE);
            btnForward.setVisibility(View.VISIBLE);
            txtPosition.setVisibility(View.VISIBLE);
            txtDuration.setVisibility(View.VISIBLE);
            seekBar.setVisibility(View.VISIBLE);

        }
        // A null object sends the message with no data. Other payload types leave an empty bundle
        // attached.
        if (object != null) {
            Bundle bundle = new Bundle();
            if (object instanceof MediaModel) {
                bundle.putSerializable("model", (MediaModel) object);
            } else if (object instanceof Integer) {
                // Integers, such as seek bar progress for message 15, use the same "model" key as
                // media payloads but are stored as an int rather than a Serializable.
                bundle.putInt("model", (Integer) object);
            }
            pendingMessage.setData(bundle);
        }

        Utils.logDebug("test12341231_playclicked", String.valueOf(connectionService));
        Utils.logDebug("test12341231_playclicked", String.valueOf(serviceMessenger));
        // Both references are needed: after onServiceDisconnected, or after the disconnect
        // dialog's No choice clears connectionService, the message is built but never sent.
        if (connectionService != null && serviceMessenger != null) {
            try {
                serviceMessenger.send(pendingMessage);
            } catch (RemoteException e) {
                Utils.logDebug("test1234123_eeeee", String.valueOf(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeking is sent once, on release, not on every progress change. The bar's range comes from
     * message 16, so the value sent is in the same units as the duration.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int position, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // The secondary progress marks where the drag started, for as long as the thumb is
            // held.
            isSeeking = true;
            seekBar.setSecondaryProgress(seekBar.getProgress());
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isSeeking = false;
            seekBar.setSecondaryProgress(0);
            // For example, with a maximum of 120000 and the thumb released at the middle, progress
            // is 60000, and message 15 carries the int 60000.
            sendMessage(15, seekBar.getProgress());

        }
    };

    /**
     * This is the connection that startAndBindService binds. It relies on playCast having already
     * stored the device, player, media, playlist and index in the fields.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Utils.logDebug("serviceStatus1234_service_connection", "service_connection");
            ConnectionService.ServiceBinder binder = (ConnectionService.ServiceBinder) service;
            connectionService = binder.getService();
            serviceMessenger = connectionService.getMessenger();

            isServiceBound = true;
            // attach comes first so the service has the device, the player and the reply channel
            // before it receives the playlist and message 7.
            connectionService.attach(
                    connectedDevice,
                    mediaPlayer,
                    replyMessenger);

            connectionService.setPlaylist(mediaModel,
                    playlist,
                    position);

            Utils.logDebug("serviceStatus1234_mService", String.valueOf(connectionService.toString()));
            // Sends the cast request for the stored media once binding completes. Later tracks
            // skip this path because playCast takes its else branch.
            sendMessage(7, mediaModel);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Utils.logDebug("serviceStatus1234_onServiceDisconnected", "onServiceDisconnected");
            connectionService = null;
            isServiceBound = false;
            serviceMessenger = null;
        }
    };


    /**
     * Dispatches the service's replies by msg.what. Most cases set isPlaying and refresh the
     * play/pause buttons, some update the seek bar, texts and progress frame, and a few close the
     * screen or ask about a lost device. Codes not listed are ignored.
     */
    @SuppressLint("HandlerLeak")
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Log.e(tag, "onCreate: 9");
            switch (msg.what) {
                case 7:
                    Utils.logDebug("test1234123_baseDataBase", "play");
                    // For message 7 the playing flag is set only for a MediaModel payload whose
                    // type is not 2. The buttons are not refreshed here; the next togglePlayPause
                    // call shows the change.
                    Serializable objTypeCheck = msg.getData().getSerializable("extra");
                    if (objTypeCheck instanceof MediaModel) {
                        int dataType = ((MediaModel) objTypeCheck).getMedia_type();
                        if (dataType != 2) {
                            isPlaying = true;
                        }

                    }
                    Utils.logDebug("PREPARED1234", "6666");
                    break;
                // Message 1 also hides the progress frame that message 13 shows.
                case 1:
                    isPlaying = true;
                    progressFrame.setVisibility(View.GONE);
                    Utils.logDebug("PREPARED1234", "77777");
                    togglePlayPause();
                    break;
                case 2:
                    isPlaying = false;
                    Utils.logDebug("PREPARED1234", "8888888");
                    togglePlayPause();
                    break;
                case 3:
                    isPlaying = false;
                    Utils.logDebug("PREPARED1234", "999999");
                    togglePlayPause();
                    // Message 3 refreshes the buttons and then closes through stopPlayback, which
                    // sends another marker when the device is still connected.
                    stopPlayback();
                    break;

                case 4:
                    isPlaying = false;
                    Utils.logDebug("PREPARED1234", "101010");
                    togglePlayPause();
                    break;
                case 5:
                    isPlaying = false;
                    Utils.logDebug("PREPARED1234", "121212");
                    togglePlayPause();
                    break;
                case 6:
                    // The payload is read but not used.
                    msg.getData().getSerializable("extra");
                    break;
                case 9:
                    isPlaying = true;
                    Utils.logDebug("PREPARED1234", "131313");
                    togglePlayPause();
                    break;
                case 10:
                    isPlaying = false;
                    Utils.logDebug("PREPARED1234", "141414");
                    togglePlayPause();
                    break;

                case 13:
                    // The progress frame stays visible until a message 1 reply hides it.
                    progressFrame.setVisibility(View.VISIBLE);
                    break;
                // The payload is cast to String but not used otherwise; message 8 ends playback
                // and closes the screen.
                case 8:
                    isPlaying = false;
                    Serializable objTypeHideDialog = msg.getData().getSerializable("extra");
                    String oneToFive = (String) objTypeHideDialog;
                    stopPlayback();
                    break;
                case 11:
                    Serializable typeCheck = msg.getData().getSerializable("extra");
                    if (typeCheck instanceof MediaModel) {
                        Utils.logDebug("current53445_getMedia_type",
                                String.valueOf(((MediaModel) typeCheck).getMedia_type()));
                    }
                    break;

                case 17:

                    Serializable positionValue = msg.getData().getSerializable("extra");
                    if (positionValue instanceof Integer) {
                        // Position replies use the same units as the duration, so they set the bar
                        // progress directly, except while the user drags the thumb.
                        txtPosition.setText(Utils.formatDuration((Integer) positionValue));
                        Utils.logDebug(tag, "handleMessage: " + txtPosition.getText().toString() + " ===  Duration " + txtDuration.getText().toString());

                        if (!isSeeking) seekBar.setProgress((Integer) positionValue);
                    }
                    break;
                case 16:
                    Serializable durationValue = msg.getData().getSerializable("extra");
                    // The field takes the payload even when it is null. The bar and text are
                    // updated only for a non-null value.
                    duration = (Integer) durationValue;
                    if (durationValue != null) {
                        // The bar maximum equals the duration, so position replies (message 17)
                        // map one-to-one onto bar progress.
                        seekBar.setMax((Integer) durationValue);
                        txtDuration.setText(Utils.formatDuration((Integer) durationValue));

                    }
                    break;

                case 18:
                    // On a lost device the user chooses to stay on this screen or go back to the
                    // media list. Both choices stop the service.
                    playerDialogHelper.showDeviceDisconnectedDialog(context, new DialogHelper.DisconnectListener() {
                        @Override
                        public void onDisconnectNo(Dialog dialog) {
                            // Staying clears the local service reference, the bound flag and the
                            // shared device, so the header shows the connect button. Later sends
                            // are then dropped in sendMessage.
                            try {
                                isPlaying = false;
                                connectionService = null;
                                isServiceBound = false;
                                AppState.connectedDevice = null;
                                Intent intent = new Intent(context, ConnectionService.class);
                                context.stopService(intent);
                                updateConnectionViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDisconnectYes(Dialog dialog) {
                            try {
                                Intent intent = new Intent(context, ConnectionService.class);
                                context.stopService(intent);
                                Intent mediaIntent = new Intent(context, MediaActivity.class);
                                context.startActivity(mediaIntent);
                                ((Activity) context).finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            }
        }
    }


    /**
     * Asks for confirmation before ending the cast. Nothing happens if the dialog helper has not
     * been created yet in onCreate.
     */
    public void disconnectDevice() {
        if (confirmDialogHelper != null)
            confirmDialogHelper.showStopCastDialog(context, new CustomDialogs.StopCastListener() {
                @Override
                public void onNo(Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onYes(Dialog dialog) {
                    // Message 3 goes to the service before the shared device is disconnected and
                    // cleared.
                    sendMessage(3, null);
                    if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                        AppState.connectedDevice.disconnect();
                        AppState.connectedDevice = null;
                    }
                    AppState.selectedMedia = null;
                    updateConnectionViews();
                    dialog.dismiss();
                    // This interstitial uses the true flag, unlike the header buttons; finish()
                    // runs only from its completion callback.
                    AdManager.instance.showInterstitial(RemotePlayerActivity.this, true, new AdManager.AdController.AdCloseCallback() {
                        @Override
                        public void onComplete() {
                            finish();
                        }
                    });
                }
            });
    }

    /**
     * Dismisses any dialogs the helpers still show, so they do not outlive the activity. The
     * service is not stopped or unbound here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e(tag, "onCreate: 7");
        Utils.logDebug(tag, "onDestroy() is called");

        if (playerDialogHelper != null)
            playerDialogHelper.dismissDialog();

        if (confirmDialogHelper != null)
            confirmDialogHelper.dismissDialog();
    }

    /**
     * The back key does not close the screen directly; it only opens the stop confirmation, and
     * leaving goes through stopPlayback.
     */
    @Override
    public void onBackPressed() {
        showStopDialog();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Utils.logDebug(tag, "onKeyDown: keyCode" + keyCode);
        Utils.logDebug(tag, "onKeyDown: event" + event.getKeyCode());
        Utils.logDebug(tag, "onKeyDown: event" + event.getAction());
        // The play/pause key only refreshes the buttons from the current isPlaying value and sends
        // nothing to the service. The event is still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
            togglePlayPause();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows exactly one of the two buttons: pause while playing, play otherwise. It only changes
     * views and never sends a message.
     */
    public void togglePlayPause() {
        Utils.logDebug("PREPARED1234_", "togglePlayPause");
        Utils.logDebug("PREPARED1234_", String.valueOf(isPlaying));
        if (isPlaying) {
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
        } else {
            btnPlay.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        }

    }


    /**
     * Wraps the base context with the saved locale before any resources are loaded, so strings
     * used in onCreate come out in the chosen language.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleManager.applySavedLocale(newBase));
    }

    /**
     * A new dialog is built on every call. Any visible earlier one is dismissed first, so two stop
     * dialogs never stack.
     */
    private void showStopDialog() {
        Log.e(tag, "onCreate: 6");
        // The dialog cannot be cancelled by back or an outside touch, so only Yes or No closes it.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = new Dialog(context, R.style.ThemeDialog);
        exitDialog.setContentView(R.layout.dialog_for_stop_player);
        exitDialog.setCancelable(false);
        FrameLayout yesButton = exitDialog.findViewById(R.id.btnYes);
        FrameLayout noButton = exitDialog.findViewById(R.id.btnNo);
        yesButton.setSelected(true);
        noButton.setSelected(false);
        // The touch listeners only move the selected highlight and return false, so the click
        // listeners below still fire.
        yesButton.setOnTouchListener((v, event) -> {
            yesButton.setSelected(true);
            noButton.setSelected(false);
            return false;
        });
        noButton.setOnTouchListener((v, event) -> {
            yesButton.setSelected(false);
            noButton.setSelected(true);
            return false;
        });
        // Yes dismisses the dialog, shows an interstitial and calls stopPlayback only when the ad
        // finishes.
        yesButton.setOnClickListener(view -> {
            exitDialog.dismiss();
            AdManager.instance.showInterstitial(RemotePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    stopPlayback();
                }
            });
        });
        noButton.setOnClickListener(view -> exitDialog.dismiss());
        // Full-screen layout so the dialog's own layout fills the window.
        exitDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        exitDialog.show();
    }

    /**
     * Play and pause only send messages 1 and 2. The buttons change later, when the service
     * replies with messages 1 or 2.
     */
    public View.OnClickListener playListener = v -> {
        Utils.logDebug("click1224_local_btn_pause", "playListener1111");
        sendMessage(1, null);
    };


    public View.OnClickListener pauseListener = v -> sendMessage(2, null);
    /**
     * Opens the same confirmation as the back key.
     */
    public View.OnClickListener stopListener = v -> {

        showStopDialog();
    };
    public View.OnClickListener prevListener = v -> playPrevious();
    public View.OnClickListener nextListener = v -> playNext();

    /**
     * Runs on every onResume, so each return to the screen requests a new native ad.
     */
    private void loadNativeAd() {
        shimmerLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the container's space while the shimmer placeholder shows, so the layout
        // does not jump when the ad arrives.
        adsContainer.setVisibility(View.INVISIBLE);
        // The request starts 1500 ms later on the UI thread's looper. The ad shows with the
        // default template style, and a failure hides both the placeholder and the container.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {


                AdManager.instance.loadNativeAd(RemotePlayerActivity.this, new AdManager.AdController.NativeAdCallback() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        adsContainer.setVisibility(View.VISIBLE);
                        shimmerLayout.setVisibility(View.GONE);
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();

                        adsContainer.setStyles(styles);
                        adsContainer.setNativeAd(ad);

                    }

                    @Override
                    public void onNativeAdFailed() {
                        adsContainer.setVisibility(View.GONE);
                        shimmerLayout.setVisibility(View.GONE);


                    }
                });

            }
        }, 1500);
    }

    /**
     * Starting the service before binding keeps it running on its own after unbinding. Bind flag 0
     * does not create the service, so the bind relies on the startService call just before it.
     */
    public void startAndBindService() {
        try {
            Utils.logDebug("test12341231_onServiceStart", "onServiceStart");
            Intent intent = new Intent(context, ConnectionService.class);
            context.startService(intent);

            if (!isServiceBound) {
                // Binding is skipped when a connection is already up. Exceptions from starting or
                // binding are only printed, which leaves the fields unchanged and no message sent.
                context.bindService(intent, serviceConnection, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadNativeAd();
    }

    @Override
    protected void onStop() {
        Utils.logDebug(tag, "onStop() was called");
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Utils.logDebug(tag, "onPause() was called");
    }


    /**
     * Called from onCreate, playPrevious and playNext with an item, a list and an index.
     */
    public void playCast(MediaModel mediaModel, ArrayList<MediaModel> playlist, int position) {
        // With no connected device nothing is stored or sent, so the fields keep the previous
        // track. The device is the shared one that the callers check, which may have connected
        // after onCreate, and its player is what the service casts with.
        connectedDevice = AppState.connectedDevice;
        if (connectedDevice != null) {
            mediaPlayer = connectedDevice.getCapability(MediaPlayer.class);
            this.playlist = playlist;
            this.position = position;
            this.mediaModel = mediaModel;
            Utils.logDebug("serviceStatus1234_playCast", "playCast");
            // Type 2 (an image) sets the settings store's started-from-image flag, every other type clears it.
            MyApplication.Companion.getApplication().getSettingsStore().setServiceStartedFromImage(mediaModel.getMedia_type() == 2);

            // The first cast starts and binds the service, and serviceConnection then sends the
            // fields stored above. Later calls reuse the running service and update its playlist
            // and index before sending message 7 directly.
            if (connectionService == null && !isServiceBound) {
                Utils.logDebug("serviceStatus1234_mService", "mService");
                startAndBindService();
            } else {
                Utils.logDebug("serviceStatus1234_else", "else");
                connectionService.setPlaylist(mediaModel,
                        playlist,
                        position);
                sendMessage(7, mediaModel);
            }
        }
    }

}

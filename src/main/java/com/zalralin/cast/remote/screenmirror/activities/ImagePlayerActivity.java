/*
 * Shows a list of media as a swipeable pager with a horizontal thumbnail strip, and while a cast
 * device is connected, pushes the selected item to ConnectionService so it is cast. The list is
 * copied from AppState.mediaList and the starting index comes from the intent's "position" extra;
 * currentPosition is the shared index that swipes, arrow buttons, thumbnail taps and the slideshow
 * timer all move, and with a connected device each page change recasts through playCast. The
 * service is reached in one of two ways: binding to an instance that is already running, which
 * adopts that service's playlist, or starting and binding a new one, which receives this
 * activity's playlist and then a code 7 message. Status codes come back through clientMessenger
 * into ServiceMessageHandler, which updates the playing flag and the play/pause buttons and reacts
 * to a device disconnect. Several actions first show an interstitial and run only in its close
 * callback.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import app.ui.adapter.ImageAdapter;
import app.ui.adapter.ImagePagerAdapter;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

import java.util.ArrayList;
import java.util.List;

import templates.NativeTemplateStyle;

public class ImagePlayerActivity extends BaseActivity {
    String tag = getClass().getSimpleName();
    Context context;
    MediaModel currentMedia;
    /**
     * Index into mediaList that every navigation path shares; the pager listener, the slideshow
     * runnable and the prev/next methods all write it, and it is what playCast and setPlaylist
     * hand to the service.
     */
    private int currentPosition;
    private String mediaName;
    private MediaPlayer mediaPlayer;
    private ConnectionService connectionService;
    /**
     * Channel to the bound service, set by either connection callback and cleared on disconnect;
     * messages are sent only while both this and connectionService are non-null.
     */
    public Messenger serviceMessenger;
    /**
     * Holds the most recently built outgoing message; each send overwrites it.
     */
    Message message;
    ViewPager viewPager;
    /**
     * Created once in onCreate and handed to the service through attach, so the service's status
     * messages reach ServiceMessageHandler.
     */
    Messenger clientMessenger;
    private boolean isMediaPlaying;
    private boolean isDeviceConnected;
    TextView btnPause, btnPlay;
    TextView btnPrev, btnNext;
    TextView btnRightArrow, btnLeftArrow;
    RecyclerView imageRecyclerView;
    ImageAdapter imageAdapter;
    private DialogHelper dialogHelper;
    private Dialog stopPlayerDialog;
    private CustomDialogs customDialogs;
    TemplateView templateView;
    ShimmerFrameLayout shimmerLayout;
    private ConnectableDevice connectableDevice;
    private List<MediaModel> mediaList = new ArrayList<>();
    /**
     * Guards against binding a second time; set only inside the connection callbacks, so it stays
     * false while a bind is still pending.
     */
    private boolean isBound = false;
    /**
     * Gates updatePlayPauseButtons: while false, the play and pause buttons are left as they are.
     */
    boolean isPlayingImage = false;
    boolean isAutoplayOn = false;

    /**
     * Null until the first startSlideshow, which is why pauseSlideshow and stopPlayerAndFinish
     * check it before removing callbacks.
     */
    private Handler slideshowHandler;

    /**
     * Used when the service was already running at onCreate. Instead of pushing this activity's
     * list, it reads the device from AppState and takes the list, index and current media from the
     * service, then writes those same values back with setPlaylist.
     */
    public ServiceConnection runningServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Utils.logDebug("serviceStatus1234_service_connection","service_connection");

            ConnectionService.ServiceBinder serviceBinder = (ConnectionService.ServiceBinder) binder;
            connectionService = serviceBinder.getService();
            serviceMessenger = connectionService.getMessenger();
            connectableDevice = AppState.connectedDevice;
            // With no connected device, the media player capability is left null and attach
            // receives null for both.
            mediaPlayer = connectableDevice == null ? null : connectableDevice.getCapability(MediaPlayer.class);
            updateCastButtons();

            // Passing clientMessenger here routes the service's replies to ServiceMessageHandler.
            connectionService.attach(connectableDevice,mediaPlayer,clientMessenger);

            Utils.logDebug("serviceStatus1234_mService", String.valueOf(connectionService));
            isBound = true;
            // The playing flag is restored from the settings store rather than from a service
            // message, because no status message has arrived yet on this fresh binding.
            isMediaPlaying = MyApplication.Companion.getApplication().getSettingsStore().isMediaPlaying();

            // From here on mediaList refers to the list the service returns, in place of the copy
            // made in onCreate.
            mediaList= connectionService.getMediaList();
            currentPosition = connectionService.getMediaIndex();
            currentMedia = connectionService.getCurrentMedia();
            connectionService.setPlaylist(currentMedia,mediaList, currentPosition);

            Utils.logDebug("mediaModel1234_model", String.valueOf(currentMedia));

            // Setting connectableDevice above is what lets later page changes reach playCast; on
            // this path it stays null until the callback runs.
            if (connectableDevice != null) {
                Utils.logDebug(tag, "onServiceConnected: " + currentMedia.getMedia_type());
                if (connectableDevice.isConnected()) {
                    isPlayingImage = true;
                    isDeviceConnected = true;
                }
                Utils.logDebug("PREPARED1234", "11111");
                updatePlayPauseButtons();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Utils.logDebug("serviceStatus1234_onServiceDisconnected", "onServiceDisconnected");
            connectionService = null;
            isBound = false;
            serviceMessenger = null;
        }
    };




    /**
     * Used when this activity starts the service itself through startConnectionService. It pushes
     * this activity's device, playlist and index, then sends code 7 with currentMedia so the item
     * chosen before the bind is cast.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Utils.logDebug("serviceStatus1234_service_connection","service_connection");

            ConnectionService.ServiceBinder serviceBinder = (ConnectionService.ServiceBinder) binder;
            connectionService = serviceBinder.getService();
            serviceMessenger = connectionService.getMessenger();
            isBound = true;


            // mediaPlayer is whatever onCreate derived from AppState.connectedDevice; it is null
            // when there was no device at that time.
            connectionService.attach(AppState.connectedDevice, mediaPlayer, clientMessenger);
            connectionService.setPlaylist(currentMedia, mediaList, currentPosition);
            Utils.logDebug("serviceStatus1234_mService", String.valueOf(connectionService));

            sendMessageToService(7, currentMedia);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Utils.logDebug("serviceStatus1234_onServiceDisconnected", "onServiceDisconnected");
            connectionService = null;
            isBound = false;
            serviceMessenger = null;
        }
    };

    /**
     * Starts the service first and then binds with flags 0. Without BIND_AUTO_CREATE a bind does
     * not create the service, so the startService call must come before bindService for the
     * connection to come up.
     */
    public void startConnectionService()
    {
        Utils.logDebug("test12341231_onServiceStart", "onServiceStart");
        Intent serviceIntent = new Intent(context, ConnectionService.class);

        context.startService(serviceIntent);

        Log.e(tag, "onServiceStart: " + isBound);
        if (!isBound) {
            context.bindService(serviceIntent, serviceConnection, 0);
        } else {
            Utils.logDebug(tag, "onServiceStart: " + isBound);
        }
    }


    /**
     * Does nothing unless connectableDevice is set; it is set in onCreate only on the branch where
     * no service was running, or later by runningServiceConnection. It records the list, index and
     * model, then either starts the service, whose connection callback sends the item, or reuses
     * the bound one directly. A media type of 2 sets both the stored flag and isPlayingImage.
     */
    public void playCast(MediaModel model, List<MediaModel> images, int position) {
        if (connectableDevice != null) {
            mediaList = images;
            currentPosition = position;
            currentMedia = model;
            Utils.logDebug("serviceStatus1234_playCast","playCast");
            MyApplication.Companion.getApplication().getSettingsStore().setServiceStartedFromImage(model.getMedia_type() == 2);
            isPlayingImage = model.getMedia_type() == 2;
            // First cast in this activity: the service is not bound yet, so serviceConnection does
            // the setPlaylist and code 7 send once the bind completes.
            if(connectionService==null && !isBound) {
                Utils.logDebug("serviceStatus1234_mService", "mService");
                startConnectionService();
            }
            else
            {
                Utils.logDebug("serviceStatus1234_else", "else");
                // Service already bound: the playlist is updated before the code 7 message so the
                // service has the new index when it handles the message.
                connectionService.setPlaylist(currentMedia, mediaList, currentPosition);
                sendMessageToService(7, currentMedia);
            }

        }
    }

    /**
     * Builds a Message with the given code and a reply Messenger on a fresh ServiceMessageHandler.
     * A MediaModel goes into the bundle as a Serializable under "model", and an Integer goes in as
     * an int under the same key. With null or any other type no bundle is attached; for example
     * sendMessageToService(3, null) sends code 3 with no data.
     */
    public void sendMessageToService(int what, Object data) {
        Utils.logDebug("test12341231_playclicked", "clickaks");
        Utils.logDebug("test12341231_playclicked", String.valueOf(what));
        message = Message.obtain(null, what);
        message.replyTo = new Messenger(new ServiceMessageHandler());
        if (data != null) {
            Bundle bundle = new Bundle();
            if (data instanceof MediaModel) {

                bundle.putSerializable("model", (MediaModel) data);
            } else if (data instanceof Integer) {
                bundle.putInt("model", (Integer) data);
            }
            message.setData(bundle);
        }

        Utils.logDebug("test12341231_playclicked", String.valueOf(connectionService));
        Utils.logDebug("test12341231_playclicked", String.valueOf(serviceMessenger));

        // When the service is not bound the message is dropped without error, so callers get no
        // sign that nothing was sent.
        if (connectionService != null && serviceMessenger != null) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                Utils.logDebug("test1234123_eeeee", String.valueOf(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows pause while autoplay runs and play while it does not; with isPlayingImage false
     * neither button is touched.
     */
    public void updatePlayPauseButtons() {

        if (isPlayingImage) {
            Utils.logDebug("PREPARED1234_", "isPlayingImage");
            if (!isAutoplayOn) {
                btnPause.setVisibility(View.GONE);
                btnPlay.setVisibility(View.VISIBLE);
            } else {
                btnPause.setVisibility(View.VISIBLE);
                btnPlay.setVisibility(View.GONE);
            }

        }
    }
    // Advances the slideshow and reschedules itself until the last image is reached
    Runnable slideshowRunnable = new Runnable() {
        @Override
        public void run() {
            // The index moves before the bounds check. With 4 items and a start at 1, the ticks
            // show 2 and then 3; at 3, which equals size minus 1, the tick that was just posted is
            // removed and the slideshow stops.
            currentPosition++;
            if (currentPosition < mediaList.size()) {
                Utils.logDebug(tag, "run: " + currentPosition);
                Utils.logDebug("position12345_btn_swipe_right111", String.valueOf(currentPosition));
                // Moving the pager also fires onPageSelected when that listener is registered,
                // which sets the same index again and recasts if a device is connected.
                viewPager.setCurrentItem(currentPosition);
                // The duration is read again on every tick, so a change made in the slideshow
                // settings dialog applies from the next image.
                AppState.slideshowDuration = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();
                // The duration is in seconds; a setting of 5 gives a 5000 ms delay.
                slideshowHandler.postDelayed(this, AppState.slideshowDuration * 1000);
                // The removal has to follow the postDelayed above. If it ran first, the new post
                // would survive and the slideshow would keep ticking. At the last image the
                // slideshow ends as a pause does, autoplay flag included.
                if (currentPosition == mediaList.size() - 1) {
                    pauseSlideshow();
                }
            }
        }
    };

    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            startSlideshow();
        }
    };

    /**
     * Refused at the last image, where there is no next one. The autoplay flag is persisted in the
     * settings store, and the first advance happens only after one full duration.
     */
    private void startSlideshow() {
        // With 5 items, positions 4 and above are refused. With an empty list, size minus 1 is -1,
        // so any position is refused.
        if (currentPosition >= mediaList.size() - 1) {
            Toast.makeText(context, getResources().getString(R.string.str_no_next_image), Toast.LENGTH_LONG).show();
            return;
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnPlay.setVisibility(View.GONE);
            isAutoplayOn = true;
            // A Handler built with no arguments uses the calling thread's Looper, here the main
            // thread of the click, so ticks can touch the views.
            slideshowHandler = new Handler();
            MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(isAutoplayOn);
            AppState.slideshowDuration = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();
            if (slideshowHandler != null) {
                slideshowHandler.postDelayed(slideshowRunnable, AppState.slideshowDuration * 1000);
            }
        }
    }

    public View.OnClickListener pauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pauseSlideshow();
        }
    };

    /**
     * Reverses startSlideshow: restores the play button, clears and persists the autoplay flag,
     * and removes any pending tick from the current handler.
     */
    private void pauseSlideshow() {
        btnPause.setVisibility(View.GONE);
        btnPlay.setVisibility(View.VISIBLE);
        isAutoplayOn = false;
        MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(isAutoplayOn);
        if (slideshowHandler != null) {
            slideshowHandler.removeCallbacks(slideshowRunnable);
        }
    }

    public View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showStopPlayerDialog();
        }
    };

    public View.OnClickListener previousClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            showPreviousImage();
        }
    };

    /**
     * At index 0 only a toast is shown; otherwise the index steps back and the pager follows.
     */
    private void showPreviousImage() {
        if (currentPosition > 0) {
            currentPosition--;
            Utils.logDebug("position12345_btn_swipe_left1111", String.valueOf(currentPosition));
            viewPager.setCurrentItem(currentPosition);

        } else {
            Toast.makeText(context, getResources().getString(R.string.str_no_prev_image), Toast.LENGTH_SHORT).show();
        }
    }

    public View.OnClickListener nextClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            showNextImage();
        }
    };

    /**
     * Stops at the last index. With an empty list, 0 is not less than -1, so the toast is shown.
     */
    private void showNextImage() {
        if (currentPosition < mediaList.size() - 1) {
            currentPosition++;
            viewPager.setCurrentItem(currentPosition);
        } else {
            Toast.makeText(context, getResources().getString(R.string.str_no_next_image), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wrapping the base context here, before onCreate, makes the activity's resource lookups use
     * the saved locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Apply the saved language to the activity
        super.attachBaseContext(LocaleManager.applySavedLocale(newBase));
    }

    /**
     * Back does not finish directly; it goes through the same stop-player confirmation as the back
     * icon.
     */
    @Override
    public void onBackPressed() {
        showStopPlayerDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The panel controller comes from BaseActivity; here it shows the title and back icon and
        // hides the logo, premium and share buttons.
        setContentView(R.layout.image_player_activity);
        Utils.applyTransparentStatusBar(this);
        LocaleManager.applySavedLocale(this);
        context = this;
        btnLeftArrow = findViewById(R.id.btn_left_arrow);
        btnRightArrow = findViewById(R.id.btn_right_arrow);
        btnPlay = findViewById(R.id.btn_play);
        btnPause = findViewById(R.id.btn_pause);
        btnNext = findViewById(R.id.btn_next);
        btnPrev = findViewById(R.id.btn_prev);

        viewPager = findViewById(R.id.view_pager);
        imageRecyclerView = findViewById(R.id.image_recyclerview);
        templateView = findViewById(R.id.ads_container);
        shimmerLayout = findViewById(R.id.shimmerAndroid);

        getPanelController().layoutTitle.setVisibility(View.VISIBLE);
        getPanelController().layoutLogo.setVisibility(View.GONE);
        getPanelController().btnPremium.setVisibility(View.GONE);
        getPanelController().btnShare.setVisibility(View.GONE);
        getPanelController().ivBack.setVisibility(View.VISIBLE);

        dialogHelper = new DialogHelper(this);
        customDialogs = new CustomDialogs(this);

        if (!mediaList.isEmpty()) {
            mediaList.clear();
        }

        // Copies the elements, so later changes to this list, such as the clear in
        // stopPlayerAndFinish, do not touch AppState.mediaList unless the list is replaced by the
        // service's list.
        mediaList.addAll(AppState.mediaList);
        Utils.logDebug(tag, "onCreate: " + mediaList.size());

        // Made before any bind so both connection callbacks can hand it to attach.
        clientMessenger = new Messenger(new ServiceMessageHandler());
        Intent intent = getIntent();
        // Without extras only the index is reset; the pager, thumbnails and cast setup below are
        // all skipped.
        if (intent.getExtras() != null) {
            currentPosition = intent.getIntExtra("position", 0);
            if (mediaList != null && !mediaList.isEmpty()) {

                // The position extra must be a valid index into the list; get throws
                // IndexOutOfBoundsException otherwise.
                currentMedia = mediaList.get(currentPosition);
                mediaName = currentMedia.getMedia_name();
                AppState.selectedMedia = currentMedia;
                getPanelController().txtTitle.setText("" + mediaName);

                if (AppState.connectedDevice == null) {
                    mediaPlayer = null;
                } else {
                    mediaPlayer = AppState.connectedDevice.getCapability(MediaPlayer.class);
                    // The pager adapter, thumbnail strip, page listener and first cast are all set
                    // up only when the stored device reports itself connected.
                    if (AppState.connectedDevice.isConnected()) {
                        // A running service is joined without creating it (flags 0) through
                        // runningServiceConnection. Otherwise the device is recorded here, and the
                        // playCast call further down starts the service.
                        if (Utils.isServiceRunning(context, ConnectionService.class)) {
                            Utils.logDebug("serviceStatus1234_isServiceRunning", "ifffff");
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            if (!isBound) {
                                context.bindService(serviceIntent, runningServiceConnection, 0);
                            }
                        } else {
                            Utils.logDebug("serviceStatus1234_isServiceRunning", "elseeee");
                            connectableDevice = AppState.connectedDevice;
                            updateCastButtons();
                        }

                        imageRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                        // A thumbnail tap shows an interstitial first and moves the pager only
                        // when it closes; the page listener then does the rest.
                        imageAdapter = new ImageAdapter(context, currentPosition, mediaList, new ImageAdapter.OnImageSelectedListener() {
                            @Override
                            public void onImageClick(MediaModel model, int position) {
                                AdManager.instance.showInterstitial(ImagePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                                    @Override
                                    public void onComplete() {
                                        viewPager.setCurrentItem(position);
                                    }
                                });
                            }
                        });

                        if (mediaList != null && !mediaList.isEmpty()) {
                            ImagePagerAdapter imagePagerAdapter = new ImagePagerAdapter(this, mediaList);
                            viewPager.setAdapter(imagePagerAdapter);
                            viewPager.setCurrentItem(currentPosition);
                        }

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                Log.e(tag, "onPageSelected: "+position);
                                currentPosition = position;
                                // The item is read from AppState.mediaList, not from the local
                                // list, so the two must have matching order and length.
                                currentMedia = AppState.mediaList.get(currentPosition);
                                AppState.selectedMedia = currentMedia;
                                if (AppState.selectedMedia != null) {
                                    getPanelController().txtTitle.setText(currentMedia.getMedia_name());
                                    imageRecyclerView.scrollToPosition(currentPosition);
                                    if (imageAdapter != null) {
                                        imageAdapter.setSelectedPosition(currentPosition);
                                    }
                                    // While a device is connected, every page change, including
                                    // those from the slideshow and arrow buttons, sends the new
                                    // item to the service.
                                    if (connectableDevice != null && connectableDevice.isConnected()) {
                                        Log.e(tag, "onPageSelected: "+currentMedia.getMedia_name());
                                        playCast(currentMedia, mediaList, currentPosition);
                                    }
                                    // The two checks run in order, so the second one wins on
                                    // overlap. With a single item, position 0 first sets prev off
                                    // and next on, and then, since 0 equals size minus 1, prev on
                                    // and next off.
                                    if (currentPosition == 0) {
                                        btnPrev.setEnabled(false);
                                        btnNext.setEnabled(true);
                                    } else {
                                        btnPrev.setEnabled(true);
                                    }
                                    if (currentPosition == mediaList.size() - 1) {
                                        btnPrev.setEnabled(true);
                                        btnNext.setEnabled(false);
                                    } else {
                                        btnNext.setEnabled(true);
                                    }
                                }
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                        // Casts the starting item. On the running-service branch connectableDevice
                        // is still null here, so this call does nothing and the service keeps its
                        // own current item. On the other branch this is where the service gets
                        // started.
                        playCast(currentMedia, mediaList, currentPosition);
                        // The adapter is set after the page listener is registered; the earlier
                        // setCurrentItem ran before any listener existed, so it triggered no cast.
                        imageRecyclerView.setAdapter(imageAdapter);
                        imageRecyclerView.scrollToPosition(currentPosition);
                    }
                }
            }
        } else {
            currentPosition = 0;
        }

        // The on-screen arrows and the bottom buttons share listeners, so both paths have the same
        // bounds checks and toasts.
        btnPlay.setOnClickListener(playClickListener);
        btnPause.setOnClickListener(pauseClickListener);
        getPanelController().ivBack.setOnClickListener(backClickListener);
        getPanelController().btnBack.setOnClickListener(backClickListener);
        btnNext.setOnClickListener(nextClickListener);
        btnPrev.setOnClickListener(previousClickListener);
        btnRightArrow.setOnClickListener(nextClickListener);
        btnLeftArrow.setOnClickListener(previousClickListener);


        // Tapping the connected indicator asks whether to stop casting, after an interstitial.
        getPanelController().btnConnected.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.instance.showInterstitial(ImagePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        confirmStopCasting();
                    }
                });
            }
        });
        // Tapping connect opens device selection, after an interstitial.
        getPanelController().btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.instance.showInterstitial(ImagePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        connectDevice();
                    }
                });
            }
        });

        // The duration chosen in this dialog is read by the slideshow at its next start or tick.
        getPanelController().btnSlideshowSettings.setVisibility(View.VISIBLE);
        getPanelController().btnSlideshowSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.instance.showInterstitial(ImagePlayerActivity.this, false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        customDialogs.showSlideShowSettings(context);
                    }
                });
            }
        });
    }

    /**
     * Built without a Looper, so it runs on the thread that creates it, which is the main thread
     * for every instance made in this activity. Codes 1 and 9 mark media as playing, and codes 2,
     * 3, 4, 5 and 10 mark it as stopped; those cases break out to refresh the play/pause buttons.
     * The other cases return without that refresh.
     */
    @SuppressLint("HandlerLeak")
    class ServiceMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isMediaPlaying = true;
                    Utils.logDebug("PREPARED1234", "77777");
                    break;
                case 2:
                    isMediaPlaying = false;
                    Utils.logDebug("PREPARED1234", "8888888");
                    break;
                case 3:
                    isMediaPlaying = false;
                    Utils.logDebug("PREPARED1234", "999999");
                    break;
                case 4:
                    isMediaPlaying = false;
                    Utils.logDebug("PREPARED1234", "101010");
                    break;
                case 5:
                    isMediaPlaying = false;
                    Utils.logDebug("PREPARED1234", "121212");
                    break;
                case 7:
                    Utils.logDebug("test1234123_baseDataBase", "play");
                    return;
                case 8:
                    Utils.logDebug("test1234123_baseDataBase", "error");
                    isMediaPlaying = false;
                    // The error text is expected under "extra" as a String.
                    String error = (String) msg.getData().getSerializable("extra");
                    return;
                case 9:
                    isMediaPlaying = true;
                    Utils.logDebug("PREPARED1234", "131313");
                    break;
                case 10:
                    isMediaPlaying = false;
                    Utils.logDebug("PREPARED1234", "141414");
                    break;
                case 11:

                    // The payload is only logged, and only when it is a MediaModel.
                    Object extra = msg.getData().getSerializable("extra");
                    if (extra instanceof MediaModel) {
                        MediaModel media = (MediaModel) extra;
                        Utils.logDebug("current53445_getMedia_type", String.valueOf(media.getMedia_type()));

                    }
                    return;
                // Device disconnected
                case 18:
                    // onDisconnectYes stops the service, opens MediaActivity and finishes this
                    // screen. onDisconnectNo stays here but drops the binding state and the shared
                    // device and stops the service, so the cast buttons switch back to Connect
                    // unless AppState.isCasting is set.
                    dialogHelper.showDeviceDisconnectedDialog(context, new DialogHelper.DisconnectListener() {
                        @Override
                        public void onDisconnectYes(Dialog dialog) {
                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            context.stopService(serviceIntent);
                            Intent intent = new Intent(context, MediaActivity.class);
                            context.startActivity(intent);
                            ((Activity) context).finish();
                        }

                        @Override
                        public void onDisconnectNo(Dialog dialog) {
                            isMediaPlaying = false;
                            connectionService = null;
                            isBound = false;
                            AppState.connectedDevice = null;

                            Intent serviceIntent = new Intent(context, ConnectionService.class);
                            context.stopService(serviceIntent);

                            updateCastButtons();
                        }
                    });
                    return;
                default:
                    return;
            }
            updatePlayPauseButtons();
        }
    }

    /**
     * Runs only when customDialogs exists. On confirmation it sends code 3 with no payload while
     * the binding still exists, then disconnects and clears the shared device only if it is still
     * connected, clears the selected media, and finishes after an interstitial.
     */
    public void confirmStopCasting() {
        if (customDialogs != null) {
            customDialogs.showStopCastDialog(context, new CustomDialogs.StopCastListener() {
                @Override
                public void onYes(Dialog dialog) {
                    sendMessageToService(3, null);
                    if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                        AppState.connectedDevice.disconnect();
                        AppState.connectedDevice = null;
                    }
                    AppState.selectedMedia = null;
                    updateCastButtons();
                    dialog.dismiss();

                    AdManager.instance.showInterstitial(ImagePlayerActivity.this, true, new AdManager.AdController.AdCloseCallback() {
                        @Override
                        public void onComplete() {
                            finish();
                        }
                    });
                }

                @Override
                public void onNo(Dialog dialog) {
                    dialog.dismiss();
                }

            });
        }
    }

    /**
     * Any dialog already showing is dismissed first, so at most one is on screen. It cannot be
     * cancelled by back or by an outside tap, so one of the two buttons must be used.
     */
    private void showStopPlayerDialog() {
        if (stopPlayerDialog != null && stopPlayerDialog.isShowing()) {
            stopPlayerDialog.dismiss();
        }
        stopPlayerDialog = new Dialog(context, R.style.ThemeDialog);
        stopPlayerDialog.setContentView(R.layout.dialog_for_stop_player);
        stopPlayerDialog.setCancelable(false);
        final FrameLayout yesButton = stopPlayerDialog.findViewById(R.id.btnYes);
        final FrameLayout noButton = stopPlayerDialog.findViewById(R.id.btnNo);

        yesButton.setSelected(true);
        noButton.setSelected(false);

        // The touch listeners only move the highlight between the buttons; returning false lets
        // the click listeners below still fire.
        yesButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                yesButton.setSelected(true);
                noButton.setSelected(false);
                return false;
            }
        });

        noButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                yesButton.setSelected(false);
                noButton.setSelected(true);
                return false;
            }
        });

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Yes waits for the interstitial to close before dismissing the dialog and
                // stopping the player.
                AdManager.instance.showInterstitial(ImagePlayerActivity.this, true, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        stopPlayerDialog.dismiss();
                        stopPlayerAndFinish();
                    }
                });
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdManager.instance.showInterstitial(ImagePlayerActivity.this, true, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        stopPlayerDialog.dismiss();
                    }
                });
            }
        });
        // The window size is set after setContentView so the dialog spans the screen width.
        stopPlayerDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        stopPlayerDialog.show();
    }

    // Sends the back event to the connected device before leaving the player
    private void stopPlayerAndFinish() {
        // Only for a connected device: a synthetic item of type 1 with an empty list is sent as
        // code 7, in the same shape sendMessageToService builds. Slideshow cleanup and finish run
        // in every case.
        if (connectableDevice != null && connectableDevice.isConnected()) {
            MediaModel mediaModel = new MediaModel();
            // The list is cleared before setPlaylist, so the service receives an empty playlist
            // together with the synthetic item.
            mediaList.clear();
            mediaModel.setMedia_path("rokuBackEvent");
            mediaModel.setMedia_type(1);
            if (connectionService != null) {
                connectionService.setPlaylist(mediaModel, mediaList, currentPosition);
            }
            message = Message.obtain(null, 7);
            message.replyTo = new Messenger(new ServiceMessageHandler());
            Bundle bundle = new Bundle();
            bundle.putSerializable("model", mediaModel);
            message.setData(bundle);

            if (connectionService != null && serviceMessenger != null) {
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    Utils.logDebug("test1234123_eeeee", String.valueOf(e));
                    e.printStackTrace();
                }
            }
            try {
                // Runs 500 ms later on the main looper, after finish has been called; the null
                // check covers a service that was disconnected by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (connectionService != null) {
                            connectionService.stopPositionTimer();
                        }
                    }
                }, 500L);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (slideshowHandler != null) {
            slideshowHandler.removeCallbacks(slideshowRunnable);
        }
        finish();
    }

    /**
     * Exactly one of Connected and Connect is visible. AppState.isCasting alone is enough to show
     * Connected, even with no stored device.
     */
    private void updateCastButtons() {
        if ((AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) || AppState.isCasting) {
            getPanelController().btnConnected.setVisibility(View.VISIBLE);
            getPanelController().btnConnect.setVisibility(View.GONE);

        } else {
            getPanelController().btnConnect.setVisibility(View.VISIBLE);
            getPanelController().btnConnected.setVisibility(View.GONE);
        }
    }

    /**
     * When the application lists no connected devices, a connection-issue dialog comes first and
     * its search action opens the device dialog; otherwise the device dialog opens at once. Both
     * go through the instance that MediaActivity.getInstance returns.
     */
    private void connectDevice() {
        updateCastButtons();
        if (MyApplication.Companion.getApplication().getConnectedDevices() == null || MyApplication.Companion.getApplication().getConnectedDevices().isEmpty()) {
            dialogHelper.showConnectionDialog(context, getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                @Override
                public void onConnectionSearch(Dialog dialog) {
                    MediaActivity.getInstance().showDeviceDialog();
                }

                @Override
                public void onConnectionCancel(Dialog dialog) {

                }

            });
        } else {
            MediaActivity.getInstance().showDeviceDialog();
        }
    }

    /**
     * Only the helper-owned dialogs are dismissed here; the service binding and the slideshow
     * handler are not touched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
        if (customDialogs != null) {
            customDialogs.dismissDialog();
        }

    }

    /**
     * Each resume pre-loads an interstitial for the next ad-gated action and reloads the native
     * ad.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdManager.instance.cacheInterstitial(this, null);
        showNativeAd();
    }

    /**
     * The shimmer stands in while the ad loads. After a 1500 ms delay the load starts: on success
     * the template shows the ad with default styling, and on failure both views are hidden so no
     * empty space remains.
     */
    public void showNativeAd() {
        templateView.setVisibility(View.INVISIBLE);
        shimmerLayout.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdManager.instance.loadNativeAd(ImagePlayerActivity.this, new AdManager.AdController.NativeAdCallback() {
                    @Override
                    public void onNativeAdLoaded(NativeAd nativeAd) {
                        templateView.setVisibility(View.VISIBLE);
                        shimmerLayout.setVisibility(View.GONE);
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                        templateView.setStyles(styles);
                        templateView.setNativeAd(nativeAd);
                    }

                    @Override
                    public void onNativeAdFailed() {
                        templateView.setVisibility(View.GONE);
                        shimmerLayout.setVisibility(View.GONE);
                    }
                });
            }
        }, 1500L);
    }


}

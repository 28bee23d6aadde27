/*
 * Runs a bound Android service that casts local video, audio and images to a connected device and
 * reports progress back to a client. A client binds for the instance through ServiceBinder and
 * calls attach and setPlaylist. It then sends Message codes to the service's Messenger, which
 * IncomingHandler turns into calls to playCast, the transport methods or the slideshow methods. A
 * successful launch stores the session and media control, posts a foreground notification whose
 * buttons broadcast to ServiceActionReceiver, and starts a one-second timer that polls position
 * and duration. Replies go out through sendToClient as codes carrying a serializable "extra",
 * while the playing and autoplay flags are mirrored into the app settings store. An image
 * slideshow advances through autoPlayRunnable, and stopCast ends the session after the last slide,
 * a Finished play state or a lost-network broadcast.
 */
package com.zalralin.cast.remote.screenmirror.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.castsdk.core.MediaInfo;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.MediaControl;
import com.castsdk.service.capability.MediaPlayer;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.MainActivity;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import media.MediaUrlHelper;

import receivers.ServiceActionReceiver;

import java.io.Serializable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

import broadcast.LocalBroadcastHelper;

/**
 * A bound service keeps running until its clients unbind, so stopSelf in stopCast only ends it
 * once no client is bound; until then it also holds the foreground notification.
 */
public class ConnectionService extends Service {

    /**
     * Returned from onBind, so clients in the same process reach this instance directly through
     * ServiceBinder.getService.
     */
    public final IBinder binder = new ServiceBinder();

    /**
     * Created in onCreate around this service and registered for the three notification button
     * actions in registerNotificationActions.
     */
    ServiceActionReceiver receiver;

    /**
     * Command inbox: clients send Message codes here and IncomingHandler runs them on the main
     * thread, where the service object is constructed.
     */
    private final Messenger messenger = new Messenger(new IncomingHandler());
    /**
     * Item last passed to playCast, replayCast or setPlaylist; messages 7 and 19 cast it again,
     * and notifications and play-state replies are built from it.
     */
    private MediaModel currentMedia;
    /**
     * Local play flag, written into the settings store's media-playing value after each change;
     * showNotification uses it to pick between the play and pause buttons.
     */
    private boolean isPlaying = false;
    /**
     * Guards networkReceiver so onBind registers it once however many binds occur, and onDestroy
     * unregisters it only when it was registered.
     */
    boolean receiverRegistered = false;
    /**
     * True while receiver is registered for the notification button actions.
     */
    boolean notificationRegistered = false;
    /**
     * Set only by a successful audio or video launch; image launches leave it as it was. Every
     * transport command, position and duration request returns early while it is null.
     */
    public MediaControl mediaControl = null;
    public ConnectableDevice device;
    private Context appContext;

    /**
     * Reply channel set by attach; sendToClient drops replies while it is null.
     */
    Messenger clientMessenger;

    /**
     * List stored by setPlaylist and walked by autoPlayRunnable, with mediaIndex as the position
     * of the item being shown.
     */
    private List<MediaModel> mediaList;
    private int mediaIndex;
    /**
     * Created anew by each startAutoPlay call and null before the first one, which is why playCast
     * and stopCast check it before removing the pending tick.
     */
    private Handler autoPlayHandler;
    /**
     * Drives deviceCheckRunnable; created and first posted in onCreate.
     */
    private Handler deviceCheckHandler;

    /**
     * Non-null only between startPositionTimer and stopPositionTimer; its task runs on the Timer's
     * own thread, not the main thread.
     */
    private Timer updateTimer;
    /**
     * Polling period for position and duration: one second, which is 1000 ms.
     */
    public final int updateIntervalMillis = (int) TimeUnit.SECONDS.toMillis(1);

    public NotificationManager notificationManager;
    public MediaPlayer mediaPlayer;
    public LaunchSession launchSession;
    /**
     * Set on the first lost-network broadcast and never cleared in this class, so networkReceiver
     * stops the cast at most once per service instance.
     */
    boolean networkChecked = false;
    /**
     * Slideshow delay in seconds once it has been read from settings; ticks are posted at
     * autoPlayTime * 1000 ms, so a setting of 5 gives 5000 ms. The starting value is only logged
     * before startAutoPlay replaces it.
     */
    private int autoPlayTime = 5000;
    /**
     * One slideshow tick, run on autoPlayHandler: advances mediaIndex and either casts the next
     * item or hands it to the client as code 11.
     */
    Runnable autoPlayRunnable = new Runnable() {
        @Override
        public void run() {
            Utils.logDebug("current53445_bbbppp_list", String.valueOf(mediaList.size()));
            Utils.logDebug("current53445_bbbppp", String.valueOf(mediaIndex));
            mediaIndex++;
            // This moves one item per tick and stops casting once the index passes the last slot.
            // With a list of 5 entered at position 0, indices 1 to 4 are cast on later ticks, and
            // the tick after 4 calls stopCast. The list must have been set through setPlaylist
            // before auto-play starts.
            if (mediaIndex < mediaList.size()) {
                Utils.logDebug("current53445_aaaappp", String.valueOf(mediaIndex));
                MediaModel model = mediaList.get(mediaIndex);
                Utils.logDebug("current53445_temo_model", String.valueOf(model.getCurrent_position()));
                // In the background the service casts the item itself; in the foreground the
                // client receives it. A JSONException is printed, and the tick still goes on to
                // schedule the next one below.
                if (Utils.isAppInBackground(appContext)) {
                    try {
                        playCast(mediaList.get(mediaIndex));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    sendToClient(11, model);
                }
                // The delay is read again on each tick, so changing the setting during auto-play
                // takes effect from the next item on. A video or audio item cast above ended
                // auto-play, and then no tick follows.
                autoPlayTime = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();
                if (MyApplication.Companion.getApplication().getSettingsStore().isAutoplayOn())
                    autoPlayHandler.postDelayed(this, autoPlayTime * 1000);
            } else {
                Utils.logDebug("current53445_elseeee", "elseeee");
                // Past the last item, stopCast closes the session, clears the autoplay flag and
                // stops the service.
                stopCast();
            }
        }
    };

    private void playAudio(String url, MediaModel model) throws JSONException {
        String iconUrl = MediaUrlHelper.resolveUrl(appContext, model.getMedia_thumb());
        Utils.logDebug("iconurl1234_", iconUrl);
        MediaInfo mediaInfo = new MediaInfo.Builder(url, "audio/*")
                .setTitle(model.getMedia_name())
                .build();

        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                launchSession = object.launchSession;
                mediaControl = object.mediaControl;
                isPlaying = true;
                MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                showNotification(model);
                startPositionTimer();
            }

            @Override
            public void onError(ServiceCommandError error) {
                Utils.logDebug("test12341231_error", String.valueOf(error));
                sendToClient(8, error + "");
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }


    private void playVideo(String url, MediaModel model) throws JSONException {
        String iconUrl = MediaUrlHelper.resolveUrl(appContext, model.getMedia_thumb());

        MediaInfo mediaInfo = new MediaInfo.Builder(url, "video/*")
                .setTitle(model.getMedia_name())
                .setIcon(iconUrl)
                .build();

        mediaPlayer.playMedia(mediaInfo, false, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                launchSession = object.launchSession;
                mediaControl = object.mediaControl;
                isPlaying = true;
                MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                showNotification(model);
                startPositionTimer();
            }

            @Override
            public void onError(ServiceCommandError error) {
                Utils.logDebug("test12341231_error", String.valueOf(error));
                sendToClient(8, error + "");
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }


    /**
     * Shows a still image. Only launchSession is replaced on success, so mediaControl keeps
     * whatever an earlier audio or video launch left. isPlaying is read back from the settings
     * store, so a slideshow started by startAutoPlay keeps its playing state. Success is reported
     * as code 7 with the item.
     */
    private void displayImage(String url, MediaModel model) {
        MediaInfo mediaInfo = new MediaInfo.Builder(url, "image/*")
                .setTitle(model.getMedia_name())
                .build();

        mediaPlayer.displayImage(mediaInfo, new MediaPlayer.LaunchListener() {
            @Override
            public void onSuccess(MediaPlayer.MediaLaunchObject object) {
                launchSession = object.launchSession;
                sendToClient(7, model);
                isPlaying = MyApplication.Companion.getApplication().getSettingsStore().isMediaPlaying();
                showNotification(model);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }

            @Override
            public void onError(ServiceCommandError error) {
                Utils.logDebug("TAG", "onError: " + error.getMessage());
                sendToClient(8, error + "");
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        });
    }


    /**
     * Ends casting: closes the remote media when both a session and a control exist, stops
     * polling, sends code 3, clears the playing and autoplay flags, leaves the foreground and asks
     * the service to stop. Does nothing while no device is attached.
     */
    public void stopCast() {
        Log.e("ConnectionService", "onStopClick: ");
        if (device == null) {
            return;
        }

        // launchSession is cleared only after the receiver confirms the close; a failed close
        // leaves it set.
        if (mediaControl != null && launchSession != null) {
            mediaPlayer.closeMedia(launchSession, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object o) {
                    launchSession = null;
                }

                @Override
                public void onError(ServiceCommandError error) {
                }
            });
        }

        stopPositionTimer(); // Stop the timer
        sendToClient(3, null);
        isPlaying = false;
        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
        MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(false);

        // Passing true removes the notification as well as leaving the foreground state.
        stopForeground(true);
        // Only the pending tick goes: stopAutoPlay would show the notification again.
        if (autoPlayHandler != null) {
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
        }
        stopSelf();
    }


    /**
     * Casts an item according to its media type. The item becomes currentMedia before the device
     * check, so with no device nothing is sent, but a later code 7 retries the same item. Video
     * and audio turn autoplay off and cancel the pending slideshow tick, while images leave a
     * running slideshow alone. If the device lacks the needed capability the client gets code 8
     * with a message; an unknown type returns without any reply.
     */
    public void playCast(MediaModel model) throws JSONException {
        String newUrl = buildMediaUrl(model);
        Utils.logDebug("ConnectionService", "playCast: " + newUrl);
        Utils.logDebug("device123422_", newUrl);
        Utils.logDebug("device123422_type", String.valueOf(model.getMedia_type()));

        currentMedia = model;

        if (device == null) return;

        if (model.getMedia_type() == 1) { // Video
            Utils.logDebug("ConnectionService", "playCast: " + currentMedia.getMedia_type());
            if (autoPlayHandler != null) {
                MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(false);
                autoPlayHandler.removeCallbacks(autoPlayRunnable);
            }
            if (device.hasCapability("MediaPlayer.Play.Video")) {
                playVideo(newUrl, model);
                return;
            }
        } else if (currentMedia.getMedia_type() == 2) { // Image
            if (device.hasCapability("MediaPlayer.Display.Image")) {
                displayImage(newUrl, model);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
                return;
            }
        } else if (currentMedia.getMedia_type() == 3) { // Audio
            if (autoPlayHandler != null) {
                MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(false);
                autoPlayHandler.removeCallbacks(autoPlayRunnable);
            }
            if (device.hasCapability("MediaPlayer.Play.Audio")) {
                playAudio(newUrl, model);
                return;
            }
        } else {
            return;
        }
        // Reached only when a known type's capability check failed; every successful launch
        // returned above.
        sendToClient(8, "Your Device is not compatible with this feature");
    }


    /**
     * Wraps a reply as a Message whose what is the code and, when args is non-null, a Bundle
     * holding args under "extra". args must implement Serializable, or the cast throws
     * ClassCastException in the caller. The reply is dropped when no client messenger is attached,
     * and a RemoteException from a dead client is logged and swallowed.
     */
    public void sendToClient(int what, Object args) {
        Message msg = Message.obtain(null, what);
        if (args != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("extra", (Serializable) args);
            msg.setData(bundle);
        }
        if (clientMessenger != null) {
            try {
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                Utils.logDebug("test1234123_eeeee", String.valueOf(e));
                e.printStackTrace();
            }
        }
    }

    /**
     * Supplies the device, the player and the reply messenger. It has to run before any cast:
     * playCast returns early while device is null, and the launch methods call mediaPlayer without
     * a check.
     */
    public void attach(ConnectableDevice mTv, MediaPlayer mediaPlayer, Messenger replyMessenger) {
        this.device = mTv;
        this.device = AppState.connectedDevice;
        this.mediaPlayer = mediaPlayer;
        this.clientMessenger = replyMessenger;
    }


    /**
     * Wires the stop, pause and play buttons of the notification layout to broadcasts and
     * registers receiver for those three actions. The three PendingIntents share request code 0
     * but have different actions, so the system keeps them apart, and FLAG_UPDATE_CURRENT
     * refreshes an existing one in place. From API 23 on they are also marked immutable.
     */
    @SuppressLint("UnspecifiedImmutableFlag")
    public void registerNotificationActions(RemoteViews remoteView) {
        Intent pauseIntent = new Intent("com.example.me.castnewproject1.pause");
        Intent stopIntent = new Intent("com.example.me.castnewproject1.delete");
        Intent playIntent = new Intent("com.example.me.castnewproject1.play");

        PendingIntent intent_pause,
                intent_close,
                intent_play;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            intent_close = PendingIntent.getBroadcast(appContext, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            intent_pause = PendingIntent.getBroadcast(appContext, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            intent_play = PendingIntent.getBroadcast(appContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            intent_close = PendingIntent.getBroadcast(appContext, 0, stopIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            intent_pause = PendingIntent.getBroadcast(appContext, 0, pauseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            intent_play = PendingIntent.getBroadcast(appContext, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        remoteView.setOnClickPendingIntent(R.id.notification_btn_stop, intent_close);
        remoteView.setOnClickPendingIntent(R.id.notification_btn_pause, intent_pause);
        remoteView.setOnClickPendingIntent(R.id.notification_btn_play, intent_play);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.me.castnewproject1.delete");
        intentFilter.addAction("com.example.me.castnewproject1.pause");
        intentFilter.addAction("com.example.me.castnewproject1.play");

        if (!notificationRegistered) {
            notificationRegistered = true;
            LocalBroadcastHelper.getInstance(appContext).registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Stores the list by reference, so later changes by the caller are seen by autoPlayRunnable.
     * pos should be the index of item in itemList, because the first tick casts pos + 1.
     */
    public void setPlaylist(MediaModel item, List<MediaModel> itemList, int pos) {
        this.currentMedia = item;
        this.mediaList = itemList;
        this.mediaIndex = pos;
    }

    /**
     * Replaces any running poll with a fresh Timer that fires at once and then every
     * updateIntervalMillis. Each run asks for the position and then the duration, and the answers
     * arrive asynchronously as codes 17 and 16. Cancelling first keeps at most one poll alive when
     * several callbacks start it in a row.
     */
    public void startPositionTimer() {
        if (updateTimer != null) {
            updateTimer.cancel();
            updateTimer = null;
        }
        updateTimer = new Timer();
        updateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Utils.logDebug("Roku", "Updating information");
                try {
                    requestPosition();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    requestDuration();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, 0, updateIntervalMillis);
    }

    /**
     * Runs the same steps as playCast. IncomingHandler routes message 19 here with currentMedia,
     * while message 7 goes to playCast.
     */
    public void replayCast(MediaModel model) throws JSONException {
        String newUrl = buildMediaUrl(model);
        Utils.logDebug("ConnectionService", "playCast: " + newUrl);
        Utils.logDebug("device123422_", newUrl);
        Utils.logDebug("device123422_type", String.valueOf(model.getMedia_type()));

        currentMedia = model;

        if (device == null) return;

        if (model.getMedia_type() == 1) { // Video
            Utils.logDebug("ConnectionService", "playCast: " + currentMedia.getMedia_type());
            if (autoPlayHandler != null) {
                MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(false);
                autoPlayHandler.removeCallbacks(autoPlayRunnable);
            }
            if (device.hasCapability("MediaPlayer.Play.Video")) {
                playVideo(newUrl, model);
                return;
            }
        } else if (currentMedia.getMedia_type() == 2) { // Image
            if (device.hasCapability("MediaPlayer.Display.Image")) {
                displayImage(newUrl, model);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
                return;
            }
        } else if (currentMedia.getMedia_type() == 3) { // Audio
            if (autoPlayHandler != null) {
                MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(false);
                autoPlayHandler.removeCallbacks(autoPlayRunnable);
            }
            if (device.hasCapability("MediaPlayer.Play.Audio")) {
                playAudio(newUrl, model);
                return;
            }
        } else {
            return;
        }
        sendToClient(8, "Your Device is not compatible with this feature");
    }

    /**
     * Returns at once when no poll is running, so callers may stop it repeatedly.
     */
    public void stopPositionTimer() {
        if (updateTimer == null)
            return;

        updateTimer.cancel();
        updateTimer = null;
    }

    /**
     * Subscribes to play-state changes for the current audio or video; images and a missing
     * control return without subscribing. Each state updates isPlaying and the settings store and
     * starts or stops position polling. Playing sends code 1 and refreshes the notification,
     * Paused sends 2, Buffering sends 13, Finished stops the cast, and Unknown only stops polling.
     */
    public void observePlayState() {
        if (mediaControl == null) return;
        if (currentMedia.getMedia_type() != 2)
            mediaControl.subscribePlayState(new MediaControl.PlayStateListener() {
                @Override
                public void onSuccess(MediaControl.PlayStateStatus playState) {
                    switch (playState) {
                        case Idle:
                            isPlaying = false;
                            MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                            stopPositionTimer();
                            Utils.logDebug("playstate1234_Idle", "Idle");
                            break;
                        case Playing:
                            isPlaying = true;
                            MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                            sendToClient(1, currentMedia);
                            showNotification(currentMedia);
                            if (currentMedia.getMedia_type() != 2)
                                startPositionTimer();
                            Utils.logDebug("playstate1234_Playing", "Playing");
                            break;
                        case Paused:
                            isPlaying = false;
                            MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                            sendToClient(2, currentMedia);
                            showNotification(currentMedia);
                            stopPositionTimer();
                            Utils.logDebug("playstate1234_Paused", "Paused");
                            break;
                        case Buffering:
                            isPlaying = false;
                            stopPositionTimer();
                            MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                            if (currentMedia.getMedia_type() != 2)
                                sendToClient(13, currentMedia);
                            Utils.logDebug("playstate1234_Buffering", "Buffering");
                            break;
                        case Finished:
                            if (currentMedia.getMedia_type() == 2) {
                                return;
                            }
                            isPlaying = false;
                            MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                            // Finished ends the whole session: stopCast sends code 3, leaves the
                            // foreground and stops the service.
                            stopCast();
                            stopPositionTimer();
                            Utils.logDebug("playstate1234_Finished", "Finished");
                            break;
                        case Unknown:
                            Utils.logDebug("playstate1234_Unknown", "Unknown");
                            stopPositionTimer();
                            break;
                    }
                }

                @Override
                public void onError(ServiceCommandError error) {
                }
            });
    }


    public int getMediaIndex() {
        return mediaIndex;
    }

    /**
     * Asks the receiver for the media duration when it supports that, then replies code 16 with
     * the value narrowed to int, or code 6 with the error object on failure. Returns without a
     * reply while no media control exists.
     */
    public void requestDuration() throws JSONException {
        if (mediaControl == null) return;
        if (device.hasCapability("MediaControl.Duration")) {
            mediaControl.getDuration(new MediaControl.DurationListener() {
                @Override
                public void onSuccess(Long object) {
                    sendToClient(16, object.intValue());
                }

                @Override
                public void onError(ServiceCommandError error) {
                    sendToClient(6, error);
                }
            });
        }
    }


    @SuppressLint("LongLogTag")
    public String buildMediaUrl(MediaModel model) {
        String url = model.getMedia_path();

        if (url != null && url.startsWith("/")) {
            url = "file://" + url;
        }

        // If path contains .ts, convert it to .m3u8
        if (url != null && url.contains(".ts")) {
            url = url.replace(".ts", ".m3u8");
        }

        // Resolve the final URL
        return MediaUrlHelper.resolveUrl(appContext, url);
    }

    public List<MediaModel> getMediaList() {
        return this.mediaList;
    }

    /**
     * Registers networkReceiver on the first bind only, then hands back the binder; later binds
     * reuse the same registration.
     */
    @Override
    public IBinder onBind(Intent intent) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("net_connectivity_local_check");
        if (!receiverRegistered) {
            receiverRegistered = true;
            LocalBroadcastHelper.getInstance(appContext).registerReceiver(networkReceiver, intentFilter);
        }
        return binder;
    }

    /**
     * Gives a client in the same process the service object itself, so it can call attach,
     * setPlaylist and the getters directly.
     */
    public class ServiceBinder extends Binder {
        public ConnectionService getService() {
            return ConnectionService.this;
        }
    }

    /**
     * Logs the device link state once a second while a device is attached. If device is still null
     * when a tick runs, the loop stops, and nothing in this class posts it again.
     */
    Runnable deviceCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (device != null) {
                Utils.logDebug("device123456123_", device.isConnected() ? "connected" : "disconnected");
                deviceCheckHandler.postDelayed(this, 1000);
            }
        }
    };


    /**
     * Dispatches client commands by code: 12 subscribes to play state, 15 seeks to the int stored
     * under "model", and 1 to 5 resume, pause, stop, fast-forward and rewind. 9 and 10 start and
     * stop the slideshow, 7 casts currentMedia and 19 recasts it. Other codes go to the default
     * Handler handling. A JSONException from a cast is printed and that message is dropped.
     */
    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 12:
                        observePlayState();
                        break;
                    case 15:
                        // The seek target travels as an int under "model" and is widened to long
                        // for seekTo.
                        int model = msg.getData().getInt("model");
                        seekTo(model);
                        break;
                    case 1:
                        resumePlayback();
                        break;
                    case 2:
                        pausePlayback();
                        break;
                    case 3:
                        stopCast();
                        break;
                    case 4:
                        fastForward();
                        break;
                    case 5:
                        rewindPlayback();
                        break;
                    case 9:
                        startAutoPlay();
                        break;
                    case 10:
                        stopAutoPlay();
                        break;
                    case 7:
                        Utils.logDebug("test12341231_playclicked11", "MSG_ON_MEDIA_BEGIN");
                        Utils.logDebug("mediaModel1234_playclicked", String.valueOf(currentMedia));
                        playCast(currentMedia);
                        break;
                    case 19:
                        replayCast(currentMedia);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes the application context used by every helper, builds the action receiver around this
     * service and schedules the first device check one second later. device and mediaPlayer are
     * still null at this point, until attach sets them.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        appContext = MyApplication.Companion.getContext();
        Utils.logDebug("device123422_ConnectionService", "onCreate");
        Utils.logDebug("device123422_mTv", String.valueOf(device));
        Utils.logDebug("device123422_mediaPlayer", String.valueOf(mediaPlayer));
        receiver = new ServiceActionReceiver(appContext, this);
        (deviceCheckHandler = new Handler()).postDelayed(deviceCheckRunnable, 1000);
    }

    /**
     * Handles the "net_connectivity_local_check" broadcast. Any status other than 2, including a
     * missing extra read as -1, stops the cast once and sends code 18 when the app is in the
     * foreground.
     */
    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.logDebug("castnet12345_service", "onReceive_service");
            if (intent.getAction().equalsIgnoreCase("net_connectivity_local_check")) {
                int status = intent.getIntExtra("status", -1);
                Utils.logDebug("castnet12345_service_status", String.valueOf(status));
                if (status != 2 && !networkChecked) {
                    networkChecked = true;
                    stopCast();
                    Utils.logDebug("castnet12345_service_iffff", "iffff");
                    if (!Utils.isAppInBackground(appContext))
                        sendToClient(18, null);
                }
            }
        }
    };

    /**
     * Unregisters both receivers, clears notifications and ends the device-check loop. receiver is
     * unregistered even if it is not registered at that moment; an exception there is printed, and
     * the notification and handler cleanup below still run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.logDebug("service12345_onServiceDestroy", "onDestroy");
        try {
            if (receiver != null)
                LocalBroadcastHelper.getInstance(appContext).unregisterReceiver(receiver);
            if (receiverRegistered) {
                receiverRegistered = false;
                LocalBroadcastHelper.getInstance(appContext).unregisterReceiver(networkReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (notificationManager != null)
            notificationManager.cancelAll();
        if (deviceCheckHandler != null) {
            deviceCheckHandler.removeCallbacks(deviceCheckRunnable);
        }
    }

    public MediaModel getCurrentMedia() {
        return currentMedia;
    }

    /**
     * The Messenger a client uses to send command codes to IncomingHandler.
     */
    public Messenger getMessenger() {
        return messenger;
    }

    /**
     * Asks the receiver for the playback position when it supports that and replies code 17 with
     * the value narrowed to int. Errors are ignored, and nothing is sent without a control or a
     * device.
     */
    public void requestPosition() throws JSONException {
        if (mediaControl == null) return;
        if (device != null) {
            if (device.hasCapability("MediaControl.Position")) {
                mediaControl.getPosition(new MediaControl.PositionListener() {
                    @Override
                    public void onSuccess(Long object) {
                        sendToClient(17, object.intValue());
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                    }
                });
            }
        }
    }

    /**
     * Builds the custom notification for an item and puts the service in the foreground with it
     * under ID 1, so each call replaces the previous one. The image is the app icon when there is
     * no thumbnail, a frame taken from the media path for videos, or the thumbnail file otherwise;
     * a file that cannot be decoded leaves the image empty. The play and pause buttons follow
     * isPlaying, and images hide both.
     */
    @SuppressLint({"NewApi", "CheckResult"})
    public void showNotification(MediaModel model) {
        if (model == null)
            return;
        long when = System.currentTimeMillis();
        RemoteViews remoteViews;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        remoteViews = new RemoteViews(appContext.getPackageName(),
                R.layout.layout_small_notification);
        Bitmap bitmap = null;
        if (model.getMedia_thumb() == null || model.getMedia_thumb().equalsIgnoreCase("")) {
            // No thumbnail available, fall back to the app icon
            Utils.logDebug("device123422_ConnectionService123", "elseeeee");
            bitmap = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.ic_splash_icon);
        } else {
            if (model.getMedia_type() == 1) {
                bitmap = ThumbnailUtils.createVideoThumbnail(model.getMedia_path(), MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                bitmap = BitmapFactory.decodeFile(model.getMedia_thumb());
            }
        }
        remoteViews.setImageViewBitmap(R.id.notification_image, bitmap);
        remoteViews.setTextViewText(R.id.notification_main_text, model.getMedia_name());
        if (device != null && device.getFriendlyName() != null) {
            remoteViews.setTextViewText(R.id.notification_sub_text, "Casting to " + device.getFriendlyName());
        } else {
            remoteViews.setTextViewText(R.id.notification_sub_text, "Casting");
        }
        // Unregistering here lets registerNotificationActions register again, so each refresh
        // leaves exactly one registration.
        if (notificationRegistered) {
            notificationRegistered = false;
            LocalBroadcastHelper.getInstance(appContext).unregisterReceiver(receiver);
        }

        registerNotificationActions(remoteViews);

        if (isPlaying) {
            remoteViews.setViewVisibility(R.id.notification_btn_play, View.GONE);
            remoteViews.setViewVisibility(R.id.notification_btn_pause, View.VISIBLE);
        } else {
            remoteViews.setViewVisibility(R.id.notification_btn_play, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.notification_btn_pause, View.GONE);
        }
        if (model.getMedia_type() == 2) {
            remoteViews.setViewVisibility(R.id.si_play_pause_layout, View.GONE);
        } else {
            remoteViews.setViewVisibility(R.id.si_play_pause_layout, View.VISIBLE);
        }
        NotificationCompat.Builder builder;
        Intent notifyIntent = new Intent(appContext, MainActivity.class);
        PendingIntent notifyPendingIntent = null;

        // From API 31 a PendingIntent must state its mutability, so FLAG_MUTABLE is given there;
        // older versions use FLAG_UPDATE_CURRENT.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Log.e("ConnectionService", "newNotification if....: ");
            notifyPendingIntent = PendingIntent.getActivity(
                    appContext, 0, notifyIntent, PendingIntent.FLAG_MUTABLE
            );
        } else {
            notifyPendingIntent = PendingIntent.getActivity(
                    appContext, 0, notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT
            );
        }

        builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.ic_splash_icon);
        builder.setAutoCancel(false).setCustomContentView(remoteViews).setContentIntent(notifyPendingIntent);

        // For Android 8.0 and above, need to put notification in a notification channel
        String CHANNEL_ID = "com.example.me.10001";
        String CHANNEL_NAME = "Cast Notification";

        // Creating a channel that already exists keeps the importance it was first given, so
        // repeating this on every refresh does not change it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            builder.setChannelId(CHANNEL_ID);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Notification notification = builder.build();
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;

        int NOTIFICATION_ID = 1;
        startForeground(NOTIFICATION_ID, notification);
    }

    /**
     * Asks the receiver to fast-forward; on success it issues a play command and sends code 4, and
     * on failure it sends code 6 with the error text. A RuntimeException thrown while issuing the
     * command is printed instead of reaching IncomingHandler.
     */
    public void fastForward() {
        if (mediaControl != null) {
            try {
                mediaControl.fastForward(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        resumePlayback();
                        sendToClient(4, null);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        sendToClient(6, error + "");
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Starts the image slideshow: turns autoplay and playing on, refreshes the notification so it
     * shows the pause button, reads the delay in seconds from settings, posts the first tick and
     * sends code 9. A duration of 3 posts the first tick after 3000 ms.
     */
    public void startAutoPlay() {
        Utils.logDebug("current53445_onImageAutoPlayStart", "onImageAutoPlayStart");
        Utils.logDebug("current53445_AUTOPLAY_TIME", String.valueOf(autoPlayTime));
        isPlaying = true;
        MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(isPlaying);
        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
        showNotification(currentMedia);
        autoPlayHandler = new Handler();
        autoPlayTime = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();
        Utils.logDebug("current53445_AUTOPLAY_TIME111", String.valueOf(autoPlayTime));
        autoPlayHandler.postDelayed(autoPlayRunnable, Long.parseLong(String.valueOf(autoPlayTime * 1000)));
        sendToClient(9, null);
    }

    /**
     * Stops the slideshow without ending the cast: both flags go off, the notification shows the
     * play button, code 10 is sent and the pending tick is removed.
     */
    public void stopAutoPlay() {
        isPlaying = false;
        MyApplication.Companion.getApplication().getSettingsStore().setAutoplayOn(isPlaying);
        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
        showNotification(currentMedia);
        sendToClient(10, null);
        if (autoPlayHandler != null)
            autoPlayHandler.removeCallbacks(autoPlayRunnable);
    }


    /**
     * Pauses the receiver. Only on confirmation does it clear the playing flag, send code 2 and
     * redraw the notification with the play button; a failure sends code 6.
     */
    public void pausePlayback() {
        if (mediaControl != null) {
            try {
                mediaControl.pause(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        isPlaying = false;
                        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                        sendToClient(2, null);
                        showNotification(currentMedia);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        sendToClient(6, error + "");
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes playback. On confirmation it sets the playing flag, sends code 1 and redraws the
     * notification with the pause button. fastForward and rewindPlayback also call it after their
     * own command succeeds.
     */
    public void resumePlayback() {
        if (mediaControl != null) {
            try {
                mediaControl.play(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        isPlaying = true;
                        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                        sendToClient(1, null);
                        showNotification(currentMedia);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        sendToClient(6, error + "");
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewinds; on success it marks playback as stopped and sends code 5, and resumePlayback sets
     * the flag again once play is confirmed.
     */
    public void rewindPlayback() {
        if (mediaControl != null) {
            try {
                mediaControl.rewind(new ResponseListener<Object>() {
                    @Override
                    public void onSuccess(Object object) {
                        isPlaying = false;
                        MyApplication.Companion.getApplication().getSettingsStore().setMediaPlaying(isPlaying);
                        resumePlayback();
                        sendToClient(5, null);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        sendToClient(6, error + "");
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Seeks to the position, then restarts position polling whether or not the seek succeeded, so
     * the next poll reports the position the receiver now holds. Sends code 15 on success and code
     * 6 on failure.
     */
    public void seekTo(long position) {
        if (mediaControl != null) {
            mediaControl.seek(position, new ResponseListener<Object>() {
                @Override
                public void onSuccess(Object object) {
                    sendToClient(15, null);
                    startPositionTimer();
                }

                @Override
                public void onError(ServiceCommandError error) {
                    sendToClient(6, null);
                    startPositionTimer();
                }
            });
        }
    }
}

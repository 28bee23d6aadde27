/*
 * Drives the photo, video and song players and ConnectionService against the TvServer, checking
 * what the TV ends up with: the title, kind, fetched size and type of the served file, and the
 * play state. Most tests follow the same order. They connect a ConnectableDevice and publish it in
 * AppState. They fill AppState.mediaList with files written to the cache directory. They serve
 * ConnectionService through StandInRunner and only then open a player at position 0, because the
 * players read this shared state when they start. Timed steps run by idling the main looper for
 * the configured slideshow seconds, and Wait.until polls for the TV's results.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.castsdk.service.capability.MediaPlayer;
import com.castsdk.device.ConnectableDevice;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.service.ConnectionService;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import standin.StandInRunner;
import standin.servers.StandIns;
import standin.servers.TvServer;

@RunWith(StandInRunner.class)
public class CastingTest {

    /**
     * Every test's Wait.until checks read this object, and its media, playState and fetched fields
     * are what the assertions compare against.
     */
    private final TvServer tv = StandIns.get().tv;

    /**
     * AppState.connectedDevice is static and outlives a test, so it is disconnected and nulled
     * here; otherwise the next test, including the ones that expect no TV, would start with a live
     * connection.
     */
    @After
    public void disconnect() {
        if (AppState.connectedDevice != null) AppState.connectedDevice.disconnect();
        AppState.connectedDevice = null;
    }

    /**
     * Connects to the TV's host and port under its name and waits until isConnected reports true.
     * Only then does it put the device in AppState, so code reading AppState never sees a
     * connection that is still opening.
     */
    private void connectTv() throws Exception {
        ConnectableDevice device = new ConnectableDevice(tv.hostAndPort(), tv.name, null, null);
        device.connect();
        Wait.until("the TV", device::isConnected);
        AppState.connectedDevice = device;
    }

    /**
     * Writes the bytes to a cache file named after the item and returns a MediaModel pointing at
     * its absolute path, so the size the TV fetches equals bytes.length; for example, the
     * seven-byte array below is expected back as fetchedBytes 7.
     */
    private MediaModel media(String name, int type, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        MediaModel model = new MediaModel();
        model.setMedia_name(name);
        model.setMedia_path(file.getAbsolutePath());
        model.setMedia_type(type);
        return model;
    }

    @Test
    public void aPhotoIsServedToTheTvAndShown() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("beach.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5}));
        StandInRunner.serve(ConnectionService.class);
        // The player starts from the Intent's position extra, here index 0, the only item; the
        // service is served first so the activity can bind to it as it starts.
        Robolectric.buildActivity(ImagePlayerActivity.class, new Intent().putExtra("position", 0)).setup();

        Wait.until("the TV to show the photo", () -> tv.media != null && "beach.jpg".equals(tv.media.title));
        // Kind, fetched size and fetched type come from the TV's own fetch of the file, so they
        // show the file was actually served and not just named.
        assertEquals("p", tv.media.kind);
        assertEquals(7, tv.media.fetchedBytes);
        assertEquals("image/jpeg", tv.media.fetchedType);
    }

    @Test
    public void aVideoPlaysOnTheTvAndThePlayerPausesIt() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("holiday.mp4", 1, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        StandInRunner.serve(ConnectionService.class);
        RemotePlayerActivity player = Robolectric.buildActivity(RemotePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();

        Wait.until("the TV to play the video", () -> tv.media != null && "holiday.mp4".equals(tv.media.title));
        assertEquals("v", tv.media.kind);
        assertEquals(8, tv.media.fetchedBytes);
        // The pause click is only meaningful once the TV reports playing, so the test waits for
        // that state before pressing the button.
        Wait.until("playing", () -> "play".equals(tv.playState));

        player.findViewById(R.id.btn_pause).performClick();
        Wait.until("the TV to pause", () -> "pause".equals(tv.playState));
    }

    @Test
    public void theCastNotificationsButtonsControlTheTv() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("song.mp3", 3, new byte[]{'I', 'D', '3', 4}));
        StandInRunner.serve(ConnectionService.class);
        Robolectric.buildActivity(RemotePlayerActivity.class, new Intent().putExtra("position", 0)).setup();
        Wait.until("the song playing", () -> tv.media != null && "song.mp3".equals(tv.media.title) && "play".equals(tv.playState));

        // The notification's controls arrive as broadcasts limited to the app's own package. Each
        // step waits for the TV's state before sending the next, so the play after the pause shows
        // a real resume, and the delete action must leave the TV holding no media at all.
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.example.me.castnewproject1.pause").setPackage(app.getPackageName()));
        Wait.until("the TV to pause", () -> "pause".equals(tv.playState));
        app.sendBroadcast(new Intent("com.example.me.castnewproject1.play").setPackage(app.getPackageName()));
        Wait.until("the TV to play again", () -> "play".equals(tv.playState));
        app.sendBroadcast(new Intent("com.example.me.castnewproject1.delete").setPackage(app.getPackageName()));
        Wait.until("the TV to close the song", () -> tv.media == null);
    }

    @Test
    public void theSlideshowCastsTheNextPhotoAfterItsInterval() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("one.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 1}));
        AppState.mediaList.add(media("two.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 2, 2}));
        StandInRunner.serve(ConnectionService.class);
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();
        Wait.until("the first photo", () -> tv.media != null && "one.jpg".equals(tv.media.title));

        // Starts the slideshow; the looper is then idled for exactly the interval read from the
        // settings store, which must be enough for the timer to move on to the second photo.
        player.findViewById(R.id.btn_play).performClick();
        ShadowLooper.idleMainLooper(MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration(), TimeUnit.SECONDS);
        Wait.until("the second photo", () -> "two.jpg".equals(tv.media.title));
        // Four bytes is the size of two.jpg, while one.jpg has three, so this shows the second
        // file was fetched and the first was not just shown again.
        assertEquals(4, tv.media.fetchedBytes);
    }

    @Test
    public void backFromThePhotoPlayerAsksThenClosesIt() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("view.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 9}));
        StandInRunner.serve(ConnectionService.class);
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();
        Wait.until("the photo", () -> tv.media != null && "view.jpg".equals(tv.media.title));

        // Back does not close the player directly: it shows a confirmation dialog, and only that
        // dialog's yes button finishes the player and makes the TV drop the photo.
        player.onBackPressed();
        Dialog stop = ShadowDialog.getLatestDialog();
        stop.findViewById(R.id.btnYes).performClick();
        Wait.until("the player to close", player::isFinishing);
        Wait.until("the TV to leave the photo", () -> tv.media == null);
    }
    @Test
    public void inTheBackgroundAutoPlayCastsEachItemUpToTheLastAndStopsAtAVideo() throws Exception {
        connectTv();
        // The only running process is reported as the app's own with cached importance, so the
        // service sees the app in the background while it runs auto-play.
        ActivityManager activities = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        ActivityManager.RunningAppProcessInfo app = new ActivityManager.RunningAppProcessInfo();
        app.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED; // no screen of the app in front
        app.pkgList = new String[]{RuntimeEnvironment.getApplication().getPackageName()};
        Shadows.shadowOf(activities).setProcesses(java.util.Collections.singletonList(app));
        ConnectionService service = StandInRunner.serve(ConnectionService.class);
        // No player activity is opened in this test, so the service is attached directly to the
        // connected device and its MediaPlayer capability, with the third argument left null.
        service.attach(AppState.connectedDevice, AppState.connectedDevice.getCapability(MediaPlayer.class), null);
        // One interval of this many seconds moves auto-play forward by one item, so each idle
        // below is one step.
        int seconds = MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration();

        ArrayList<MediaModel> photos = new ArrayList<>();
        photos.add(media("one.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 1}));
        photos.add(media("two.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 2, 2}));
        // Starting at index 0 of two photos, the first idle must land on the last photo. The
        // second idle finds nothing left, so the service stops itself and its notifications are
        // gone.
        service.setPlaylist(photos.get(0), photos, 0);
        service.startAutoPlay();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Wait.until("the last photo", () -> tv.media != null && "two.jpg".equals(tv.media.title));
        assertEquals(4, tv.media.fetchedBytes);
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Wait.until("the end of the auto-play", () -> Shadows.shadowOf(service).isStoppedBySelf());
        assertTrue(Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        ArrayList<MediaModel> mixed = new ArrayList<>();
        mixed.add(media("three.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 3}));
        mixed.add(media("clip.mp4", 1, new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'}));
        mixed.add(media("four.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 4}));
        // The playlist goes photo, video, photo. One interval reaches the video, and after a
        // further interval plus a short idle the video must still be on the TV, so auto-play does
        // not move past it to four.jpg.
        service.setPlaylist(mixed.get(0), mixed, 0);
        service.startAutoPlay();
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Wait.until("the video", () -> tv.media != null && "clip.mp4".equals(tv.media.title));
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        Wait.idle(200);
        assertEquals("clip.mp4", tv.media.title);
    }

    @Test
    public void withoutATvTheSlideshowRunsToTheLastPhotoAndEnds() throws Exception {
        // With no device, the slideshow runs inside the activity. After one interval it is on the
        // last photo and ends, which shows as the play button being visible again and the autoplay
        // setting being off.
        AppState.connectedDevice = null;
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("one.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 1}));
        AppState.mediaList.add(media("two.jpg", 2, new byte[]{(byte) 0xFF, (byte) 0xD8, 2}));
        ImagePlayerActivity player = Robolectric.buildActivity(ImagePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();

        player.findViewById(R.id.btn_play).performClick();
        ShadowLooper.idleMainLooper(MyApplication.Companion.getApplication().getSettingsStore().getImageSlideShowDuration(), TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_play).getVisibility());
        assertFalse(MyApplication.Companion.getApplication().getSettingsStore().isAutoplayOn());
    }

    @Test
    public void theRemotePlayerOpenedWithoutATrackTakesItsButtonsQuietly() throws Exception {
        AppState.mediaList = new ArrayList<>();
        // The player opens with an empty list and no position extra, so there is no track. Every
        // button is clicked and the idle lets any posted work run; the test passes as long as
        // nothing throws.
        RemotePlayerActivity player = Robolectric.buildActivity(RemotePlayerActivity.class).setup().get();
        for (int id : new int[]{R.id.btn_play, R.id.btn_pause, R.id.btn_prev, R.id.btn_next}) {
            player.findViewById(id).performClick();
        }
        Wait.idle(100);
    }

    @Test
    public void stoppingBeforeTheCastingServiceAnswersClosesThePlayerQuietly() throws Exception {
        connectTv();
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("song.mp3", 3, new byte[]{'I', 'D', '3', 4}));
        // Making ConnectionService unbindable means the player never gets an answer from the
        // service. The stop confirmation must still finish the activity, and the final idle lets
        // any delayed callbacks run after it closes.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), ConnectionService.class));
        RemotePlayerActivity player = Robolectric.buildActivity(RemotePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();

        player.findViewById(R.id.btn_stop).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        Wait.until("the player to close", player::isFinishing);
        Wait.idle(700);
    }

    @Test
    public void aTvConnectedAfterThePlayerOpenedPlaysTheNextTrack() throws Exception {
        AppState.connectedDevice = null;
        AppState.mediaList = new ArrayList<>();
        AppState.mediaList.add(media("first.mp3", 3, new byte[]{'I', 'D', '3', 1}));
        AppState.mediaList.add(media("second.mp3", 3, new byte[]{'I', 'D', '3', 2}));
        // The player opens with no device, and the TV is connected and the service served only
        // afterwards. Pressing next must then cast the second track, so the player has to pick up
        // the device current at the click, not the one at creation.
        RemotePlayerActivity player = Robolectric.buildActivity(RemotePlayerActivity.class, new Intent().putExtra("position", 0)).setup().get();

        connectTv();
        StandInRunner.serve(ConnectionService.class);
        player.findViewById(R.id.btn_next).performClick();
        Wait.until("the TV to play the next track", () -> tv.media != null && "second.mp3".equals(tv.media.title));
    }
}

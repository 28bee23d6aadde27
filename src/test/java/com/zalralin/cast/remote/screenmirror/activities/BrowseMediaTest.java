/*
 * Robolectric tests of MediaActivity against a test media provider registered under
 * MediaStore.AUTHORITY. They cover folder lists, opening a folder, search, sorting, launching
 * players and leaving a screen while it loads. Each test builds the activity from an intent naming
 * Images, Videos or Audios, finds the fragment's RecyclerView and polls with Wait.until, because
 * results reach the UI later through the main looper. The static AppState fields that the app
 * fills are read to check what was loaded. The @After step disconnects and clears any connected
 * TV.
 */
package com.zalralin.cast.remote.screenmirror.activities;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.castsdk.device.ConnectableDevice;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.ReadOnlyProvider;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class BrowseMediaTest {

    /**
     * The phone's media store: two photos in the Camera folder, an older one in Screenshots, one song in the Music
     * folder, and two videos in Movies, the newer one without a file path. It counts the queries it answers, and
     * can hold one of them until a gate opens.
     */
    public static class PhoneMedia extends ReadOnlyProvider {
        /**
         * Counts every query across all URIs. It is static so that the test can reset and read it,
         * and atomic because queries may arrive from worker threads.
         */
        static final AtomicInteger queries = new AtomicInteger();
        /**
         * The 1-based number of the query to hold. The count is incremented before the comparison,
         * so 0 holds none; with 2, the first query passes and the second waits.
         */
        static int heldQuery;
        /**
         * A count of 0 makes await return at once; a test installs a latch of 1 to hold a query.
         */
        static CountDownLatch gate = new CountDownLatch(0);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (queries.incrementAndGet() == heldQuery) {
                try {
                    // Waits at most 5 seconds and then answers anyway, so a gate that never opens
                    // only slows a test down.
                    gate.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Picks rows by URI path (video, then audio, otherwise images). Projection, selection
            // and order are ignored, so rows always arrive in the order listed here.
            if (uri.getPath().contains("video")) {
                MatrixCursor videos = new MatrixCursor(new String[]{MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.DATA,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media._ID,
                        MediaStore.Video.Media.MIME_TYPE, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.SIZE, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.WIDTH});
                // lost.mp4 has no path and is the newest row, sharing bucket 5 with trip.mp4.
                videos.addRow(new Object[]{"5", null, "Movies", "lost.mp4", 2, "video/mp4", "1700000005", 60000, 5000, 720, 1280});
                videos.addRow(new Object[]{"5", "/sdcard/Movies/trip.mp4", "Movies", "trip.mp4", 1, "video/mp4", "1700000004", 90000, 9000, 720, 1280});
                return videos;
            }
            if (uri.getPath().contains("audio")) {
                MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE});
                songs.addRow(new Object[]{"9", "/sdcard/Music/tune.mp3", "Music", "tune.mp3", 1, "audio/mpeg", "1700000003", 180000, "Band", 3000});
                return songs;
            }
            // Photos come newest first; both Camera photos are newer than the Screenshots one.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[]{"7", "/sdcard/DCIM/beach.jpg", "Camera", "beach.jpg", "image/jpeg", "1700000002"});
            cursor.addRow(new Object[]{"7", "/sdcard/DCIM/garden.jpg", "Camera", "garden.jpg", "image/jpeg", "1700000001"});
            cursor.addRow(new Object[]{"8", "/sdcard/Pictures/shot.png", "Screenshots", "shot.png", "image/png", "1700000000"});
            return cursor;
        }
    }

    @Test
    public void aVideoWithoutAFilePathDoesNotHideTheOthers() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // Its path matches no row in the provider.
        AppState.selectedMedia = new MediaModel(); // a video watched earlier
        AppState.selectedMedia.setMedia_path("/sdcard/Movies/old.mp4");
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Videos", "Videos")).setup().get();
        RecyclerView list = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.recyclerView);
        // Row 0 is the Movies folder, the only video bucket.
        Wait.until("the Movies folder", () -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Media type 1 appears once the folder's videos replace the folder entries.
        Wait.until("the folder's videos", () -> AppState.mediaList.get(0).getMedia_type() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // lost.mp4 is newer than trip.mp4, so trip.mp4 coming first shows the path-less row is not
        // listed ahead of it.
        assertEquals("trip.mp4", AppState.mediaList.get(0).getMedia_name());
    }

    @Test
    public void leavingAMediaScreenWhileItLoadsIsQuiet() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        // the query that is held: the first folder count for photos and videos, the track list for audio
        String[][] screens = {{"Images", "2"}, {"Videos", "2"}, {"Audios", "1"}};
        for (String[] screen : screens) {
            // The counter, held number and gate are reset for each screen because they are static.
            PhoneMedia.queries.set(0);
            PhoneMedia.heldQuery = Integer.parseInt(screen[1]);
            PhoneMedia.gate = new CountDownLatch(1);
            ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class,
                    MediaActivity.createIntent(RuntimeEnvironment.getApplication(), screen[0], screen[0])).setup();
            // Waits up to 100 × 20 ms = 2 s for the held query to be reached, so the teardown
            // happens while it is blocked.
            for (int i = 0; i < 100 && PhoneMedia.queries.get() < PhoneMedia.heldQuery; i++) Thread.sleep(20);
            media.pause().stop().destroy();
            // Opening the gate only after destroy makes the load finish into a screen that is
            // gone.
            PhoneMedia.gate.countDown();
            // Gives the released load 1.2 s of looper time to deliver its result.
            Wait.idle(1200);
        }
        // Clears the hold so that later tests in the same JVM are not blocked.
        PhoneMedia.heldQuery = 0;
    }

    @After
    public void disconnect() {
        // Disconnects so that the next test starts with no TV.
        if (AppState.connectedDevice != null) AppState.connectedDevice.disconnect();
        AppState.connectedDevice = null;
    }

    /** The phone's media, the phone on Wi-Fi, and the TV connected. */
    private static void phoneOnWifiWithTheTv() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Connects to the host and port from StandIns.get().tv.
        ConnectableDevice tv = new ConnectableDevice(StandIns.get().tv.hostAndPort(), "TV", null, null);
        tv.connect();
        // The device is stored in AppState only once connected, so screens see a live TV.
        Wait.until("the TV", tv::isConnected);
        AppState.connectedDevice = tv;
    }

    @Test
    public void aFolderOpensItsPhotosSearchFiltersThemAndATapOpensThePlayer() throws Exception {
        phoneOnWifiWithTheTv();

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Images", "Images")).setup().get();
        Fragment images = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        RecyclerView list = images.requireView().findViewById(R.id.recyclerView);
        // Waits for two folder rows, Camera and Screenshots.
        Wait.until("the folders", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Camera", AppState.mediaList.get(0).getMedia_folder_name());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Media type 2 appears once the two photos replace the folder entries.
        Wait.until("the folder's photos", () -> AppState.mediaList.get(0).getMedia_type() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        // The upper-case "GARD" must match garden.jpg, so search ignores case; exactly one row
        // should remain.
        media.getPanelController().searchInput.setText("GARD");
        Wait.until("the search result", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Wait.until("the player", () -> Shadows.shadowOf(media).peekNextStartedActivity() != null);
        Intent player = Shadows.shadowOf(media).getNextStartedActivity();
        assertEquals(ImagePlayerActivity.class.getName(), player.getComponent().getClassName());
        // The position extra is read as an index into AppState.mediaList; if the extra is missing,
        // the default of -1 makes get throw and fails the test.
        assertEquals("garden.jpg", AppState.mediaList.get(player.getIntExtra("position", -1)).getMedia_name());
    }

    private static void sortBy(MediaActivity media, int choice) throws Exception {
        // Remembering the previous dialog makes the wait succeed only for the new sort dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        media.getPanelController().sortButton.performClick();
        Wait.until("the sort dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(choice) != null);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        // Gives the chosen order time to apply before the caller asserts.
        Wait.idle(100);
    }

    @Test
    public void sortingByOldestPutsTheOldestPhotoFirst() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Images", "Images")).setup().get();
        RecyclerView list = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.recyclerView);
        Wait.until("the folders", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        // Screenshots (1700000000) is older than Camera, so putting it first means the date choice
        // here orders oldest first.
        sortBy(media, R.id.radio_date);
        assertEquals("Screenshots", AppState.mediaList.get(0).getMedia_folder_name());
        // By name, Camera sorts before Screenshots.
        sortBy(media, R.id.radio_name);
        assertEquals("Camera", AppState.mediaList.get(0).getMedia_folder_name());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Wait.until("the folder's photos", () -> AppState.mediaList.get(0).getMedia_type() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        // The name order carries into the folder: beach.jpg sorts before garden.jpg.
        assertEquals("beach.jpg", AppState.mediaList.get(0).getMedia_name());

        sortBy(media, R.id.radio_date);
        // Oldest first puts garden.jpg (1700000001) ahead of beach.jpg (1700000002).
        assertEquals("garden.jpg", AppState.mediaList.get(0).getMedia_name());
        // The date choice is also saved to the settings store as 2.
        assertEquals(2, MyApplication.Companion.getApplication().getSettingsStore().getImageSortingType());
    }

    @Test
    public void aSongInTheListOpensTheRemotePlayer() throws Exception {
        phoneOnWifiWithTheTv();

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Audios", "Audios")).setup().get();
        RecyclerView list = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.recyclerView);
        // The null and empty checks come first because mediaList may be unset or empty before the
        // tracks load.
        Wait.until("the song", () -> AppState.mediaList != null && !AppState.mediaList.isEmpty()
                && "tune.mp3".equals(AppState.mediaList.get(0).getMedia_name()) && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Wait.until("the player", () -> Shadows.shadowOf(media).peekNextStartedActivity() != null);
        // A tapped song opens RemotePlayerActivity, not a player on the phone.
        assertEquals(RemotePlayerActivity.class.getName(), Shadows.shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }
}

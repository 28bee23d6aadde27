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
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.StandInRunner;
import standin.servers.StandIns;

@RunWith(StandInRunner.class)
public class BrowseMediaTest {

    /** The phone's media store: two photos in the Camera folder, an older one in Screenshots, one song in the Music folder. */
    public static class PhoneMedia extends ReadOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.getPath().contains("audio")) {
                MatrixCursor songs = new MatrixCursor(new String[]{MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.MIME_TYPE, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE});
                songs.addRow(new Object[]{"9", "/sdcard/Music/tune.mp3", "Music", "tune.mp3", 1, "audio/mpeg", "1700000003", 180000, "Band", 3000});
                return songs;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED});
            cursor.addRow(new Object[]{"7", "/sdcard/DCIM/beach.jpg", "Camera", "beach.jpg", "image/jpeg", "1700000002"});
            cursor.addRow(new Object[]{"7", "/sdcard/DCIM/garden.jpg", "Camera", "garden.jpg", "image/jpeg", "1700000001"});
            cursor.addRow(new Object[]{"8", "/sdcard/Pictures/shot.png", "Screenshots", "shot.png", "image/png", "1700000000"});
            return cursor;
        }
    }

    @After
    public void disconnect() {
        if (AppState.connectedDevice != null) AppState.connectedDevice.disconnect();
        AppState.connectedDevice = null;
    }

    /** The phone's media, the phone on Wi-Fi, and the TV connected. */
    private static void phoneOnWifiWithTheTv() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        Shadows.shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ConnectableDevice tv = new ConnectableDevice(StandIns.get().tv.hostAndPort(), "TV", null, null);
        tv.connect();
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
        Wait.until("the folders", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("Camera", AppState.mediaList.get(0).getMedia_folder_name());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Wait.until("the folder's photos", () -> AppState.mediaList.get(0).getMedia_type() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        media.getPanelController().searchInput.setText("GARD");
        Wait.until("the search result", () -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Wait.until("the player", () -> Shadows.shadowOf(media).peekNextStartedActivity() != null);
        Intent player = Shadows.shadowOf(media).getNextStartedActivity();
        assertEquals(ImagePlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("garden.jpg", AppState.mediaList.get(player.getIntExtra("position", -1)).getMedia_name());
    }

    private static void sortBy(MediaActivity media, int choice) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        media.getPanelController().sortButton.performClick();
        Wait.until("the sort dialog", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(choice) != null);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        Wait.idle(100);
    }

    @Test
    public void sortingByOldestPutsTheOldestPhotoFirst() throws Exception {
        Robolectric.setupContentProvider(PhoneMedia.class, MediaStore.AUTHORITY);
        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Images", "Images")).setup().get();
        RecyclerView list = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.recyclerView);
        Wait.until("the folders", () -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        sortBy(media, R.id.radio_date);
        assertEquals("Screenshots", AppState.mediaList.get(0).getMedia_folder_name());
        sortBy(media, R.id.radio_name);
        assertEquals("Camera", AppState.mediaList.get(0).getMedia_folder_name());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Wait.until("the folder's photos", () -> AppState.mediaList.get(0).getMedia_type() == 2 && list.findViewHolderForAdapterPosition(1) != null);
        assertEquals("beach.jpg", AppState.mediaList.get(0).getMedia_name());

        sortBy(media, R.id.radio_date);
        assertEquals("garden.jpg", AppState.mediaList.get(0).getMedia_name());
        assertEquals(2, MyApplication.Companion.getApplication().getSettingsStore().getImageSortingType());
    }

    @Test
    public void aSongInTheListOpensTheRemotePlayer() throws Exception {
        phoneOnWifiWithTheTv();

        MediaActivity media = Robolectric.buildActivity(MediaActivity.class,
                MediaActivity.createIntent(RuntimeEnvironment.getApplication(), "Audios", "Audios")).setup().get();
        RecyclerView list = media.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView().findViewById(R.id.recyclerView);
        Wait.until("the song", () -> AppState.mediaList != null && !AppState.mediaList.isEmpty()
                && "tune.mp3".equals(AppState.mediaList.get(0).getMedia_name()) && list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();

        Wait.until("the player", () -> Shadows.shadowOf(media).peekNextStartedActivity() != null);
        assertEquals(RemotePlayerActivity.class.getName(), Shadows.shadowOf(media).getNextStartedActivity().getComponent().getClassName());
    }
}

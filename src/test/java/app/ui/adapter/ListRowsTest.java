/*
 * Robolectric tests of three list adapters, each run inside a real RecyclerView on an Activity
 * that has been set up. They cover saved-TV rows in edit mode, rows rebound to another item, and
 * two quick document deletes. listOf installs an adapter and idles the main looper so that rows
 * are bound before assertions find them by adapter position.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.Wait;
import com.zalralin.cast.remote.screenmirror.model.DeviceDetailModel;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ListRowsTest {

    /**
     * setup() creates, starts and resumes the activity so that views can be laid out.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private RecyclerView listOf(RecyclerView.Adapter<?> adapter) throws Exception {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // With no item animator, removals apply at once, so a holder found by position right after
        // a change is the final one.
        list.setItemAnimator(null);
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Lets the first layout pass run so that visible rows have holders.
        Wait.idle(50);
        return list;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        // Throws if the id is missing from the row or is not a TextView.
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }

    private static DeviceDetailModel device(String name) {
        DeviceDetailModel device = new DeviceDetailModel();
        device.setDeviceName(name);
        device.setFriendlyName(name + " TV");
        // Every device shares this address, so rows can only be told apart by their names.
        device.setIpAddress("127.0.0.1");
        return device;
    }

    private static MediaModel media(String name, String duration) {
        MediaModel media = new MediaModel();
        media.setMedia_name(name);
        media.setMedia_path("/sdcard/" + name);
        media.setMedia_duration(duration);
        return media;
    }

    @Test
    public void savedTvRowsShowTheirOwnTvAndEditModeDeletesTheTappedOne() throws Exception {
        List<DeviceDetailModel> devices = new ArrayList<>(Arrays.asList(device("Kitchen"), device("Hall"), device("Den")));
        DeviceAdapter adapter = new DeviceAdapter(activity, devices, AppState.typeSecond);
        List<String> deleted = new ArrayList<>();
        adapter.setListener(new DeviceAdapter.DeviceActionListener() {
            public void onRemove(DeviceDetailModel device, int position) { }
            public void onDisconnect(DeviceDetailModel device, int position) { }
            public void onConnect(DeviceDetailModel device, int position) { }
            public void onDelete(DeviceDetailModel device, int position) { deleted.add(device.getDeviceName()); }
            public void onItemClick(DeviceDetailModel device, int position) { }
            public void onEdit(DeviceDetailModel device, int position, View view) { }
        });
        // Because edit mode is set before the adapter is attached, the adapter must apply it while
        // binding new rows.
        adapter.setEditMode(true); // before any row exists
        RecyclerView list = listOf(adapter);
        for (int i = 0; i < 3; i++) {
            assertEquals(devices.get(i).getDeviceName(), text(list.findViewHolderForAdapterPosition(i), R.id.device_name));
            assertEquals(devices.get(i).getFriendlyName(), text(list.findViewHolderForAdapterPosition(i), R.id.device_type));
            // The fa_close text in txtMoreOpen marks edit mode; fa_ellipsis_v marks normal mode.
            assertEquals(activity.getString(R.string.fa_close), text(list.findViewHolderForAdapterPosition(i), R.id.txtMoreOpen));
        }

        RecyclerView.ViewHolder hall = list.findViewHolderForAdapterPosition(1);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.txtMoreOpen).performClick();
        // Hall's holder was captured before Kitchen was removed. The list then holds only Hall and
        // Den, with Hall at position 0. Expecting Hall to be deleted means the adapter resolves
        // the row's current item; a stale position 1 would have deleted Den.
        hall.itemView.findViewById(R.id.txtMoreOpen).performClick(); // before the list is laid out again
        Wait.idle(50);
        assertEquals(Arrays.asList("Kitchen", "Hall"), deleted);
        // The adapter removes items from the same list it was given.
        assertEquals(1, devices.size());
        assertEquals("Den", text(list.findViewHolderForAdapterPosition(0), R.id.device_name));

        // Turning edit mode off must rebind the rows already shown back to the ellipsis.
        adapter.setEditMode(false);
        Wait.idle(50);
        assertEquals(activity.getString(R.string.fa_ellipsis_v), text(list.findViewHolderForAdapterPosition(0), R.id.txtMoreOpen));
    }

    @Test
    public void aRecycledRowDropsTheHighlightAndTheDurationOfItsLastItem() throws Exception {
        List<MediaModel> photos = Arrays.asList(media("a.jpg", null), media("b.jpg", null));
        ImageAdapter thumbnails = new ImageAdapter(activity, 0, photos, null);
        RecyclerView strip = listOf(thumbnails);
        ImageAdapter.ImageViewHolder highlighted = (ImageAdapter.ImageViewHolder) strip.findViewHolderForAdapterPosition(0);
        assertTrue(highlighted.itemView.isSelected());
        // Calling onBindViewHolder directly imitates recycling without scrolling.
        thumbnails.onBindViewHolder(highlighted, 1);
        assertFalse(highlighted.itemView.isSelected());

        ArrayList<MediaModel> videos = new ArrayList<>(Arrays.asList(media("long.mp4", "01:30"), media("unknown.mp4", "")));
        VideoListAdapter rows = new VideoListAdapter(activity, videos, 1, 101);
        RecyclerView list = listOf(rows);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("01:30", text(row, R.id.bucket_video_count));
        // An empty duration must clear the old "01:30" and not keep it.
        rows.onBindViewHolder(row, 1);
        assertEquals("", text(row, R.id.bucket_video_count));
    }

    @Test
    public void twoDeletesInQuickSuccessionRemoveBothDocuments() throws Exception {
        List<MediaModel> documents = new ArrayList<>();
        for (String name : new String[]{"a.pdf", "b.pdf"}) {
            File file = new File(activity.getCacheDir(), name);
            // Real files in the cache directory let the test check deletion on disk; the assertion
            // also requires that the file did not exist yet.
            assertTrue(file.createNewFile());
            MediaModel document = media(name, null);
            document.setMedia_path(file.getAbsolutePath());
            document.setDate(String.valueOf(file.lastModified()));
            documents.add(document);
        }
        DocumentAdapter adapter = new DocumentAdapter(activity, documents, 0, 4);
        listOf(adapter);
        MediaModel first = documents.get(0);
        MediaModel second = documents.get(1);

        adapter.deleteDocument(first, 0);
        adapter.deleteDocument(second, 1);
        // Waits because the deletes finish later, off the immediate call.
        Wait.until("both deletes", documents::isEmpty);
        assertFalse(new File(first.getMedia_path()).exists());
        assertFalse(new File(second.getMedia_path()).exists());
    }
}

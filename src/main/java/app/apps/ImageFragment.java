/*
 * Lists the device's images from MediaStore, first grouped into folders and then, after a folder
 * tap, the images of that folder, and sends a tapped image to the casting flow. A LoadImagesTask
 * runs loadImages off the main thread and stores the result in mediaList. When the task finishes,
 * it publishes the list to AppState and calls displayMedia, which picks the grid width and click
 * listener by mediaType (5 for folders, 2 for images) and then applies the stored sort order. The
 * host MediaActivity, wired up in onAttach, drives the fragment through the MediaListener
 * callbacks and receives title, loading, back button and cast requests through MediaView. Most
 * user actions first show an interstitial ad and continue only in its close callback.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.castsdk.core.AppInfo;
import com.castsdk.service.capability.Launcher;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.ImagePlayerActivity;
import com.zalralin.cast.remote.screenmirror.activities.MediaActivity;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import interfaces.MediaView;

import app.ui.adapter.ImageListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * The host must be a MediaActivity, since onAttach casts its context to that type and registers
 * this fragment there.
 */
public class ImageFragment extends Fragment implements MediaActivity.MediaListener {

   String tag = "ImageFragment";

    RecyclerView imageRecycler;
    FrameLayout adsContainer;
    LinearLayout noMediaLayout;
    TextView noMediaText;
    DialogHelper dialogHelper;
    /**
     * The load task's background thread assigns this list, and the main thread reads, sorts and
     * displays it. It holds only folder entries or only image entries, never both, matching
     * mediaType.
     */
    @SuppressLint("StaticFieldLeak")
    private ArrayList<MediaModel> mediaList;
    /**
     * onAttach and refresh use 101, and play uses 102. For images, 102 gives a three-column grid
     * and any other value a single column. Folders always use two columns.
     */
    private int viewMode = 101;
    /**
     * 5 is the folder list and 2 is the image list of one folder. displayMedia writes it, and
     * onPostExecute derives it from whether a bucket id was given.
     */
    private int mediaType = 5;
    /**
     * displayMedia replaces this on every call; sortMedia notifies whichever adapter is current.
     */
    ImageListAdapter adapter;
    /**
     * The host activity, set in onAttach. Every use below is null-checked.
     */
    MediaView listener;

    /**
     * Attached to the image-level adapter (mediaType 2) in displayMedia. A tap here opens or casts
     * the image at pos.
     */
    ImageListAdapter.OnMediaClickListener selectListener = new ImageListAdapter.OnMediaClickListener() {
        @Override
        public void onMediaClick(int pos, MediaModel model) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    if (Utils.isWifiConnected(requireActivity())) {

                        // Needs a device object that is either connected or marked as casting.
                        // openImageOrCast then decides between the app-list path and handing the
                        // cast back to the host.
                        if (AppState.connectedDevice != null && (AppState.connectedDevice.isConnected() || AppState.isCasting)) {
                            openImageOrCast(pos);
                        } else {
                            dialogHelper.showConnectionDialog(requireActivity(), requireActivity().getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                                @Override
                                public void onConnectionCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConnectionSearch(Dialog dialog) {
                                    // The search button of the connection dialog hands device
                                    // discovery back to the host activity.
                                    if (listener != null) {
                                        listener.openDeviceDialog();
                                    }
                                }
                            });
                        }

                    } else {
                        dialogHelper.showWifiDisconnectedDialog(requireActivity(), new DialogHelper.SettingsClickListener() {
                            @Override
                            public void onSettingsClick(Dialog dialog) {
                                Utils.openWifiSettings(requireActivity());
                            }
                        });
                    }

                }
            });


        }
    };

    /**
     * Attached to the folder-level adapter (mediaType 5) in displayMedia. After the ad closes, a
     * tap loads the tapped folder's images by bucket id.
     */
    ImageListAdapter.OnFolderClickListener clickListener = new ImageListAdapter.OnFolderClickListener() {

        @Override
        public void onFolderClick(int pos, MediaModel model) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    // A name of "null" in any letter case counts as missing, so in that case the
                    // title keeps its previous text.
                    if (model.getMedia_folder_name() != null && !model.getMedia_folder_name().isEmpty() && !model.getMedia_folder_name().equalsIgnoreCase("") && !model.getMedia_folder_name().equalsIgnoreCase("null")) {

                        if (listener != null) {
                            listener.updateTitle("" + model.getMedia_folder_name());
                        }
                    }

                    if (listener != null) {
                        listener.setLoading(true);
                    }

                    // A non-empty bucket id makes loadImages return image entries, and
                    // onPostExecute then switches the screen to mediaType 2.
                    new LoadImagesTask(model.getBucket_id()).execute();
                }
            });

        }
    };


    /**
     * Has three outcomes. With a connected device, it fetches the device's app list and either
     * launches the receiver app and opens ImagePlayerActivity, or shows the receiver dialogs. In
     * every other case it asks the host to handle casting through onCastClicked.
     */
    private void openImageOrCast(int pos) {


        if (AppState.connectedDevice != null || AppState.isCasting) {

            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                Log.e(tag, "showCastDialog: ...........2");
                // getAppList answers through callbacks, so the player is opened from onSuccess or
                // onError, never from this method directly.
                AppState.connectedDevice.getLauncher().getAppList(new Launcher.AppListListener() {
                    @Override
                    public void onSuccess(List<AppInfo> appInfos) {

                        // AppState.appList is replaced wholesale by this device's list, so entries
                        // from an earlier call or device do not remain.
                        if (!AppState.appList.isEmpty()) {
                            AppState.appList.clear();
                        }

                        if (!appInfos.isEmpty()) {
                            AppState.appList.addAll(appInfos);
                        }

                        Intent intent;
                        if (!AppState.appList.isEmpty()) {
                            Log.e(tag, "showCastDialog: ...........3");
                            // A one-element array lets the anonymous launch listener assign it.
                            // The check below reads it right after the loop, so it is already true
                            // once an app with the matching id is found in the list.
                            Boolean[] isAppAvailable = {false};
                            for (AppInfo app : AppState.appList) {
                                // Only the first app with this fixed id is launched; the break
                                // stops the scan there.
                                if (Objects.equals(app.getId(), "713489")) {

                                    Log.e(tag, "showCastDialog: ...........4");
                                    isAppAvailable[0] = true;
                                    AppState.connectedDevice.getLauncher().launchApp(app.getId(), new Launcher.AppLaunchListener() {
                                        @Override
                                        public void onSuccess(LaunchSession launchSession) {
                                            isAppAvailable[0] = true;

                                        }

                                        @Override
                                        public void onError(ServiceCommandError error) {
                                            isAppAvailable[0] = false;
                                        }
                                    });
                                    break;
                                }
                            }

                            Log.e(tag, "showCastDialog: ...........5");
                            // No matching app was listed, so the receiver dialog is shown. Its yes
                            // path opens a second dialog, and the return keeps the player from
                            // opening.
                            if (!isAppAvailable[0]) {
                                Log.e(tag, "showCastDialog: ...........6");
                                dialogHelper.showRokuReceiverDialog(requireActivity(), new DialogHelper.ReceiverListener() {
                                    @Override
                                    public void onReceiverNo(Dialog dialog) {
                                        Log.e(tag, "onDownloadLater: -----------> App Download");
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onReceiverYes(Dialog dialog) {
                                        dialogHelper.showRokuAppDialog(requireActivity(), new DialogHelper.NoClickListener() {
                                            @Override
                                            public void onNoClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                });


                                return;
                            }
                            Log.e(tag, "showCastDialog: ...........7");
                            // The player also opens in the else branch below, when the device
                            // reported an empty app list.
                            intent = new Intent(requireActivity(), ImagePlayerActivity.class);
                        } else {
                            Log.e(tag, "showCastDialog: ...........8");
                            intent = new Intent(requireActivity(), ImagePlayerActivity.class);

                        }
                        // pos is the index passed by the adapter's click callback. The "images"
                        // media type and DOCUMENTS false are extras read by ImagePlayerActivity.
                        intent.putExtra("position", pos);
                        intent.putExtra("media_type", "images");
                        intent.putExtra("DOCUMENTS", false);
                        startActivity(intent);


                    }

                    // If the app list cannot be fetched, the player opens anyway with the same
                    // extras.
                    @Override
                    public void onError(ServiceCommandError error) {
                        Intent intent = new Intent(requireActivity(), ImagePlayerActivity.class);
                        intent.putExtra("position", pos);
                        intent.putExtra("media_type", "images");
                        intent.putExtra("DOCUMENTS", false);
                        startActivity(intent);

                    }
                });
            } else {
                // A device object exists but is not connected, or only isCasting is set; the host
                // decides what to do.
                Log.e(tag, "showCastDialog: ...........9");
                if (listener != null) {
                    listener.onCastClicked();
                }
            }
        } else {
            if (listener != null) {
                listener.onCastClicked();
            }

        }


    }

    @Override
    public void showMedia(ArrayList<MediaModel> list) {
        AppState.mediaList = list;
        displayMedia(list, mediaType, viewMode);
    }

    @Override
    public void onPlayClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {

                    viewMode = 102;
                    if (listener != null) {
                        listener.onViewStateChanged(viewMode);
                    }
                    displayMedia(mediaList, mediaType, viewMode);
                }
            }
        });
    }

    @Override
    public void onSortRequested() {
        if (dialogHelper != null) {
            dialogHelper.showSortByDialog(requireActivity(), mediaType, new DialogHelper.SortListener() {
                @Override
                public void onSortName(Dialog dialog) {

                    MyApplication.Companion.getApplication().getSettingsStore().setImageSortingType(1);
                    sortMedia(1);
                }

                @Override
                public void onSortDateDesc(Dialog dialog) {

                    MyApplication.Companion.getApplication().getSettingsStore().setImageSortingType(3);
                    sortMedia(3);
                }

                @Override
                public void onSortDate(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setImageSortingType(2);
                    sortMedia(2);

                }
            });
        }

    }

    @Override
    public void onBackRequested() {
        if (listener != null) {
            listener.updateTitle("" + requireActivity().getResources().getString(R.string.menu_images));
        }
        mediaType = 5;
        if (listener != null) {
            listener.setLoading(true);
        }
        new LoadImagesTask("").execute();
    }

    @Override
    public void onRefreshClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {

                    viewMode = 101;
                    if (listener != null) {
                        listener.onViewStateChanged(viewMode);
                    }
                    displayMedia(mediaList, mediaType, viewMode);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);


        // Set the listener (context will be MediaActivity)
        MediaActivity activity = (MediaActivity) context;
        activity.setMediaListener(this);
        setListener(activity);
        activity.updateViewState(101);


        Utils.logDebug(tag, "onAttach: " + context.getClass().getSimpleName());
        AppState.mediaList = null;
        AppState.mediaList = new ArrayList<>();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_image, container, false);

        Utils.logDebug(tag, "onCreateView: ");
        dialogHelper = new DialogHelper(requireActivity());

        imageRecycler = root.findViewById(R.id.recyclerView);
        adsContainer = root.findViewById(R.id.ads_container);
        noMediaLayout = root.findViewById(R.id.linear_no_media);
        noMediaText = root.findViewById(R.id.txt_not_media_found);

        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {

                mediaType = 5;
                if (listener != null) {
                    listener.setLoading(true);
                }
                new LoadImagesTask("").execute();
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    /**
     * Each run replaces mediaList. onPreExecute clears it on the main thread, doInBackground
     * assigns the loaded list, and onPostExecute shows it or leaves the empty case to a delayed
     * check.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadImagesTask extends AsyncTask<Void, Integer, Void> {
        /**
         * Empty means the folder listing. Any other value selects one folder's images, and "ALL"
         * in any letter case selects every image.
         */
        private String bucketId;

        LoadImagesTask(String bucketId) {
            this.bucketId = bucketId;

        }

        @Override
        protected Void doInBackground(Void... voids) {
            mediaList = loadImages(bucketId);

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears the list before the background load, so code running meanwhile sees an empty
            // list rather than the previous folder's entries.
            mediaList = new ArrayList<>();
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);
            // The UI calls below need an attached fragment, so a task that finishes after the
            // fragment is detached shows nothing.
            if (!isAdded()) return;

            // Only a non-empty result is handled here. An empty result is handled only by the
            // delayed check below.
            if (mediaList.size() > 0) {
                if (listener != null) {
                    listener.setLoading(false);
                }
                imageRecycler.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);

                // Both AppState fields now refer to the same list object as mediaList, so later
                // in-place sorting is also seen through them.
                AppState.recentMedia = mediaList;
                AppState.mediaList = mediaList;

                // The mode follows the request: a non-empty bucket id gives image mode 2, and an
                // empty one gives folder mode 5. Both branches hide the back button.
                if (bucketId != null && !bucketId.equalsIgnoreCase("")) {
                    mediaType = 2;
                    if (listener != null) {
                        listener.setBackButtonVisible(false);
                    }
                    displayMedia(mediaList, mediaType, viewMode);
                } else {
                    mediaType = 5;
                    if (listener != null) {
                        listener.setBackButtonVisible(false);
                    }
                    displayMedia(mediaList, mediaType, viewMode);

                }

            }

            // After one second, the no-images message is shown only if mediaList is still empty
            // when the runnable runs. A later load that has filled the list by then keeps the
            // message hidden. The catch covers calls such as getResources failing on a fragment
            // that is no longer attached.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (mediaList != null) {
                            if (mediaList.isEmpty()) {
                                if (listener != null) {
                                    listener.setBackButtonVisible(false);
                                }

                                imageRecycler.setVisibility(View.GONE);
                                noMediaLayout.setVisibility(View.VISIBLE);
                                if (listener != null) {
                                    listener.hideCastButtons();
                                }
                                noMediaText.setText(getResources().getString(R.string.str_no_image_found));
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

        }
    }

    /**
     * Runs one query over all external images, newest DATE_TAKEN first. In folder mode it emits
     * one entry per distinct bucket id, in the order of each bucket's newest image, and uses that
     * image's path and date. In image mode it emits the matching images in query order. Example:
     * rows A (bucket 7), B (bucket 9), C (bucket 7). Folder mode gives [7 with A's path, 9 with
     * B's path], and bucket "7" gives A at position 0 and C at position 1.
     */
    public ArrayList<MediaModel> loadImages(String bucketID) {

        ArrayList<MediaModel> imagesData = new ArrayList<>();
        // The scan runs on a pool thread and may outlive the screen: a detached fragment has no
        // context, and the scan then finds nothing.
        Context context = getContext();
        // Returning the still-empty list makes the task behave exactly as if no images exist.
        if (context == null) return imagesData;
        ContentResolver cr = context.getContentResolver();
        Uri uri;

        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String BUCKET_ORDER_BY = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        // A null projection returns every column. A null cursor skips the loop, and the result is
        // empty.
        Cursor cur = cr.query(uri, null, null, null, BUCKET_ORDER_BY);
        ArrayList<String> bucketIds = new ArrayList<>();
        int position = 0;
        try {
            if (cur != null) {
                while (cur.moveToNext()) {
                    // The column indexes are looked up on every row. A failure on any row ends the
                    // whole scan, and the catch below keeps the entries collected so far.
                    int bucketColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.BUCKET_ID);
                    int dataColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.DATA);
                    int bucketNameColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                    int displayNameColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.DISPLAY_NAME);
                    int mimeTypeColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.MIME_TYPE);
                    int dateAddedColumn = cur.getColumnIndex(
                            MediaStore.Images.Media.DATE_ADDED);


                    // This is the same DATA column as dataColumn, so each entry's thumbnail path
                    // equals its file path.
                    int thumbColumn = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    String imageBucketId = cur.getString(bucketColumn);
                    String imageName = cur.getString(displayNameColumn);
                    String folderName = cur.getString(bucketNameColumn);
                    String path = cur.getString(dataColumn);
                    String thumbPath = cur.getString(thumbColumn);
                    String date_added = cur.getString(dateAddedColumn);
                    String mime_type = cur.getString(mimeTypeColumn);
                    // DATE_ADDED is kept as text and only logged here. sortMedia later compares it
                    // as text.
                    if (date_added != null && !date_added.isEmpty()) {
                        Utils.logDebug(tag, "getImagesOrDir: " + date_added);
                    }
                    // ---------------- Load Folders ----------------
                    if ((bucketID == null || bucketID.isEmpty()) && !bucketIds.contains(imageBucketId)) {

                        bucketIds.add(imageBucketId);
                        // Count the images of this specific folder
                        int album_count = Utils.countRows(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "bucket_id = ?", imageBucketId);
                        MediaModel folder = new MediaModel();

                        folder.setMedia_type(5);
                        folder.setMedia_folder_name(folderName);
                        folder.setMedia_name(folderName);
                        folder.setDate(date_added);
                        folder.setBucket_id(String.valueOf(imageBucketId));
                        folder.setMedia_path(path);
                        folder.setMedia_thumb(String.valueOf(thumbPath));
                        folder.setNumber_of_files(String.valueOf(album_count));

                        imagesData.add(folder);

                    }


                    // ---------------- Load Images ----------------
                    if ((bucketID != null && !bucketID.isEmpty()) && (bucketID.equals(imageBucketId) || bucketID.equalsIgnoreCase("ALL"))) {
                        boolean isSelected = false;
                        if (AppState.receivedMediaData != null && path.equalsIgnoreCase(AppState.receivedMediaData.getMedia_path())) {
                            isSelected = true;
                        } else if (AppState.selectedMedia != null && path.equalsIgnoreCase(AppState.selectedMedia.getMedia_path())) {
                            isSelected = true;
                        }

                        MediaModel image = new MediaModel();

                        image.setMedia_type(2);
                        // position counts only the accepted images, so current_position and
                        // media_id are each entry's 0-based index in this list before any sort.
                        image.setCurrent_position(position);
                        image.setMedia_name(imageName);
                        image.setMedia_folder_name(folderName);
                        image.setMedia_path(path);
                        image.setMedia_thumb(String.valueOf(thumbPath));
                        image.setMedia_id(String.valueOf(position));
                        image.setMedia_mime_type(mime_type);
                        image.setDate(date_added);

                        imagesData.add(image);
                        position++;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is only logged, and the partial list gathered so far is returned.
            Utils.logDebug("bucket1234_eeeeeeeee", "" + e);

        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cur != null) {
                cur.close();
            }
        }
        return imagesData;
    }


    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(final int sortType) {


        if (mediaList != null && !mediaList.isEmpty()) {
            try {
                Collections.sort(mediaList, new Comparator<MediaModel>() {
                    @Override
                    public int compare(MediaModel left, MediaModel right) {

                        if (sortType == 1) {
                            Utils.logDebug(tag, "compare: " + left.getMedia_name() + " =  " + right.getMedia_name());
                            // Folder entries carry the folder name as media_name, so in folder
                            // mode this sorts by folder name.
                            return left.getMedia_name().compareToIgnoreCase(right.getMedia_name());
                        } else if (sortType == 2) {
                            // A left entry without a date is ranked before the right one.
                            if (left.getDate() != null && !left.getDate().isEmpty()) {
                                return left.getDate().compareToIgnoreCase(right.getDate());
                            } else {
                                return -1;
                            }

                        } else if (sortType == 3) {
                            if (right.getDate() != null && !right.getDate().isEmpty()) {
                                return right.getDate().compareToIgnoreCase(left.getDate());
                            } else {
                                return -1;
                            }

                        }
                        return -1;

                    }

                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The adapter shows the new order only when it was built on this same list object, as
            // displayMedia does when it is given mediaList.
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }


    }


    @SuppressLint("LongLogTag")
    public void displayMedia(ArrayList<MediaModel> list, int mediaType, int viewMode) {

        this.mediaType = mediaType;
        if (list != null && !list.isEmpty()) {
            imageRecycler.setVisibility(View.VISIBLE);
            if (mediaType == 5) {
                // currentMediaType follows the mode: 5 for folders and 2 for images.
                AppState.currentMediaType = 5;
                imageRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                adapter = new ImageListAdapter(requireActivity(), list, mediaType, viewMode);
                adapter.setFolderClickListener(clickListener);
                imageRecycler.setAdapter(adapter);
            } else if (mediaType == 2) {
                AppState.currentMediaType = 2;
                if (viewMode == 102) {
                    imageRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
                } else {
                    imageRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                }

                adapter = new ImageListAdapter(requireActivity(), list, mediaType, viewMode);
                adapter.setMediaClickListener(selectListener);
                imageRecycler.setAdapter(adapter);
            }
            // Sorting after the adapter is set makes the saved order the first one shown. It sorts
            // mediaList, which is the displayed list whenever the caller passed that field.
            sortMedia(MyApplication.Companion.getApplication().getSettingsStore().getImageSortingType());

        } else {
            imageRecycler.setVisibility(View.GONE);

        }

    }

    /**
     * onAttach calls this with the host activity. Every later callback to the host goes through
     * this field.
     */
    public void setListener(MediaView listener) {
        this.listener = listener;
    }

}

/*
 * Lists the device's videos from the media store, first as one entry per bucket and then as the
 * videos of a chosen bucket, and passes a tapped video to RemotePlayerActivity once a cast device
 * is available. The host MediaActivity registers this fragment as its listener in onAttach and
 * receives title, loading, back-button and cast callbacks through the mediaView field.
 * LoadMediaTask runs queryVideos off the main thread and stores the result in mediaList and the
 * shared AppState lists. showMediaList then builds a new adapter for the current type and display
 * mode and reapplies the saved sort order. Most user actions first go through an interstitial call
 * and continue in its completion callback.
 */
package app.apps;

import app.ui.adapter.VideoListAdapter;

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
import com.zalralin.cast.remote.screenmirror.activities.MediaActivity;
import com.zalralin.cast.remote.screenmirror.activities.RemotePlayerActivity;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import interfaces.MediaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class VideoFragment extends Fragment implements MediaActivity.MediaListener {

    /**
     * Set to the host activity in onAttach; every use checks it for null first.
     */
    MediaView mediaView;
    /**
     * LoadMediaTask replaces this list: onPreExecute empties it and doInBackground assigns the
     * query result. onPostExecute gives this same reference to AppState.recentMedia and
     * AppState.mediaList, so an in-place sort in sortMedia reorders those as well.
     */
    @SuppressLint("StaticFieldLeak")
    private ArrayList<MediaModel> mediaList;
    String logTag = "VideoFragment";
    VideoListAdapter mediaAdapter;
    RecyclerView mediaRecycler;
    FrameLayout adsContainer;
    LinearLayout noMediaLayout;
    TextView noMediaText;
    /**
     * onPlayClicked sets 102 and onRefreshClicked sets 101. showMediaList uses the value to pick
     * the column count only for type 1; folder lists always use two columns.
     */
    private int displayMode = 101; // 102 for grid ,101 for linear
    /**
     * Rewritten by showMediaList and LoadMediaTask, and also handed to the sort dialog.
     */
    private int mediaType = 7; // 7 for video folders, 1 for videos
    /**
     * Created in onCreateView; onDestroyView dismisses its dialog.
     */
    private DialogHelper dialogHelper;
    /**
     * When a folder is tapped and the ad has closed, the title changes to the folder name, loading
     * is shown and that bucket's videos are loaded. Because the bucket id is not empty,
     * onPostExecute then switches the screen to type 1.
     */
    VideoListAdapter.FolderClickListener folderClickListener = new VideoListAdapter.FolderClickListener() {
        @Override
        public void onFolderClick(int position, MediaModel model) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    // The title is changed only for a usable name; null, empty and the literal
                    // text "null" are skipped.
                    if (model.getMedia_folder_name() != null && !model.getMedia_folder_name().isEmpty() && !model.getMedia_folder_name().equalsIgnoreCase("") && !model.getMedia_folder_name().equalsIgnoreCase("null")) {
                        if (mediaView != null) {
                            mediaView.updateTitle("" + model.getMedia_folder_name());
                        }
                    }
                    Utils.logDebug(logTag, "bucket_listener: " + model.getBucket_id());
                    if (mediaView != null) {
                        mediaView.setLoading(true);
                    }
                    // A new task is created for each load because an AsyncTask instance can be
                    // executed only once.
                    new LoadMediaTask(model.getBucket_id()).execute();
                }
            });
        }
    };
    /**
     * A tapped video needs Wi-Fi and a device that is connected or casting. Without these the user
     * gets either the connection dialog or the Wi-Fi dialog.
     */
    VideoListAdapter.VideoClickListener videoClickListener = new VideoListAdapter.VideoClickListener() {
        @Override
        public void onVideoClick(int position, MediaModel model) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    if (Utils.isWifiConnected(requireActivity())) {
                        // A device object that reports itself as not connected still passes this
                        // check while AppState.isCasting is true.
                        if (AppState.connectedDevice != null && (AppState.connectedDevice.isConnected() || AppState.isCasting)) {
                            showCastDialog(position);
                        } else {
                            dialogHelper.showConnectionDialog(requireActivity(), requireActivity().getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                                @Override
                                public void onConnectionCancel(Dialog dialog) {

                                }

                                @Override
                                public void onConnectionSearch(Dialog dialog) {
                                    // The search choice asks the host to open its device picker.
                                    if (mediaView != null) {
                                        mediaView.openDeviceDialog();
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
     * With a connected device, fetches its app list and looks for the app with the fixed id. If
     * that app is present, it is launched and the player opens. If it is missing, the receiver
     * dialogs are offered. An empty list or a failed fetch opens the player directly. Without a
     * connected device, the host's cast flow is started.
     */
    private void showCastDialog(int position) {
        // Stored before any branch runs, so the setting is saved even when the host's cast flow is
        // taken instead.
        MyApplication.Companion.getApplication().getSettingsStore().setVideoAlwaysInTv(true);

        // This branch is also taken when connectedDevice is null but isCasting is true; the inner
        // check then sends that case to the host's cast flow.
        if (AppState.connectedDevice != null || AppState.isCasting) {
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                Log.e(logTag, "showCastDialog: ...........2");
                AppState.connectedDevice.getLauncher().getAppList(new Launcher.AppListListener() {
                    @Override
                    public void onSuccess(List<AppInfo> appInfos) {

                        // AppState.appList is cleared and refilled, so it mirrors the latest
                        // fetched list instead of growing across calls.
                        if (!AppState.appList.isEmpty()) {
                            AppState.appList.clear();
                        }
                        if (!appInfos.isEmpty()) {
                            AppState.appList.addAll(appInfos);
                        }

                        if (!AppState.appList.isEmpty()) {

                            Log.e(logTag, "showCastDialog: ...........3");

                            // A one-element array lets the anonymous launch listener write the
                            // flag, because captured locals must be effectively final.
                            Boolean[] isReceiverAppFound = {false};

                            // Only the first entry with a matching id is launched; the break then
                            // ends the loop.
                            for (AppInfo info : AppState.appList) {
                                if (Objects.equals(info.getId(), "713489")) {
                                    Log.e(logTag, "showCastDialog: ...........4");
                                    isReceiverAppFound[0] = true;
                                    AppState.connectedDevice.getLauncher().launchApp(info.getId(), new Launcher.AppLaunchListener() {
                                        @Override
                                        public void onSuccess(LaunchSession object) {
                                            isReceiverAppFound[0] = true;
                                        }

                                        @Override
                                        public void onError(ServiceCommandError error) {
                                            isReceiverAppFound[0] = false;
                                        }
                                    });
                                    break;
                                }
                            }


                            Log.e(logTag, "showCastDialog: ...........5");
                            // When the flag is false, the receiver dialog is shown. Choosing yes
                            // opens a second dialog about the app, and choosing no only dismisses
                            // the first one.
                            if (!isReceiverAppFound[0]) {
                                Log.e(logTag, "showCastDialog: ...........6");
                                dialogHelper.showRokuReceiverDialog(requireActivity(), new DialogHelper.ReceiverListener() {
                                    @Override
                                    public void onReceiverNo(Dialog dialog) {
                                        Log.e(logTag, "onDownloadLater: -----------> App Download");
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
                            }  else {
                                Log.e(logTag, "showCastDialog: ...........7");
                                // Every path to the player sends the same three extras: the tapped
                                // position in the current list, the type "video" and remoteorlocal
                                // set to true.
                                Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("media_type", "video");
                                intent.putExtra("remoteorlocal", true);
                                startActivity(intent);
                            }
                        } else {
                            // An empty app list opens the player without looking for the receiver
                            // app.
                            Log.e(logTag, "showCastDialog: ...........8");
                            Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("media_type", "video");
                            intent.putExtra("remoteorlocal", true);
                            startActivity(intent);

                        }
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        // A failed app-list fetch also opens the player.
                        Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("media_type", "video");
                        intent.putExtra("remoteorlocal", true);
                        startActivity(intent);
                    }
                });

            } else {
                // Reached when a device object exists but is not connected, which can happen while
                // casting; the host's cast flow takes over.
                Log.e(logTag, "showCastDialog: ...........9");
                if (mediaView != null) {
                    mediaView.onCastClicked();
                }
            }
        } else {

            // Neither a device object nor an active cast exists.
            if (mediaView != null) {
                mediaView.onCastClicked();
            }

        }
    }

    /**
     * Shows a list pushed by the host, using the current type and mode; mediaList itself is left
     * unchanged.
     */
    @Override
    public void showMedia(ArrayList<MediaModel> mediaList) {
        showMediaList(mediaList, mediaType, displayMode);
    }

    /**
     * After the ad closes, switches to grid mode 102, tells the host and rebuilds the adapter.
     * With an empty list, showMediaList only hides the recycler.
     */
    @Override
    public void onPlayClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    displayMode = 102;
                    if (mediaView != null) {
                        mediaView.onViewStateChanged(displayMode);
                    }
                    showMediaList(mediaList, mediaType, displayMode);
                }
            }
        });



    }

    @Override
    public void onSortRequested() {
        if (dialogHelper != null) {
            // Each choice saves its code in settings and then sorts right away, so showMediaList
            // reapplies the same order on every later rebuild. Code 1 sorts by name, 2 by date
            // ascending and 3 by date descending.
            dialogHelper.showSortByDialog(requireActivity(), mediaType, new DialogHelper.SortListener() {
                @Override
                public void onSortName(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setVideoSortingType(1);
                    sortMedia(1);
                }

                @Override
                public void onSortDateDesc(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setVideoSortingType(3);
                    sortMedia(3);
                }

                @Override
                public void onSortDate(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setVideoSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }

    /**
     * Returns to the folder list: resets the title and type 7, then loads with an empty bucket id,
     * so onPostExecute hides the back button.
     */
    @Override
    public void onBackRequested() {
        if (mediaView != null) {
            mediaView.updateTitle("" + requireActivity().getResources().getString(R.string.menu_videos));
        }
        mediaType = 7;
        if (mediaView != null) {
            mediaView.setLoading(true);
        }
        new LoadMediaTask("").execute();
    }

    /**
     * The counterpart of onPlayClicked: after the ad closes, switches back to linear mode 101 and
     * rebuilds the adapter.
     */
    @Override
    public void onRefreshClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    displayMode = 101;
                    if (mediaView != null) {
                        mediaView.onViewStateChanged(displayMode);
                    }
                    showMediaList(mediaList, mediaType, displayMode);
                }
            }
        });
    }

    /**
     * The host must be a MediaActivity; any other host throws ClassCastException at the cast
     * below. The fragment registers itself as the media listener, takes the activity as its view
     * and puts the host into state 101.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MediaActivity activity = (MediaActivity) context;
        activity.setMediaListener(this);
        setMediaView(activity);

        activity.updateViewState(101);
        Utils.logDebug(logTag, "onAttach: " + context.getClass().getSimpleName());


        // AppState.mediaList is reset to an empty list, so a list left over from an earlier screen
        // is not used before this fragment's load finishes.
        AppState.mediaList = null;
        AppState.mediaList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_video, container, false);
        // Starting with an empty list keeps mediaList non-null, so sorts and mode switches work
        // before the first load.
        mediaList = new ArrayList<>();
        dialogHelper = new DialogHelper(requireActivity());
        mediaRecycler = rootView.findViewById(R.id.recyclerView);
        adsContainer = rootView.findViewById(R.id.ads_container);
        noMediaLayout = rootView.findViewById(R.id.linear_no_media);
        noMediaText = rootView.findViewById(R.id.txt_not_media_found);

        // The first folder load starts only in the interstitial's completion callback, so the
        // screen stays empty until that callback runs.
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                mediaType = 7;
                if (mediaView != null) {
                    mediaView.setLoading(true);
                }
                new LoadMediaTask("").execute();

            }
        });
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialogHelper != null) {
            // Dismissing here stops an open dialog from outliving the view it was shown over.
            dialogHelper.dismissDialog();
        }
    }

    /**
     * With an empty bucket id, the task loads one folder entry per bucket. With a non-empty id, it
     * loads the videos of that bucket, or of every bucket when the id is "ALL" in any case. The
     * result replaces mediaList.
     */
    class LoadMediaTask extends AsyncTask<Void, Integer, Void> {
        private String bucketId;
        LoadMediaTask(String bucketId) {
            this.bucketId = bucketId;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs on a background thread and assigns the field directly; the UI reads it only in
            // onPostExecute and later.
            mediaList = queryVideos(bucketId);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // If the fragment was detached before the result arrived, it returns before touching
            // any view, which also skips the delayed empty check.
            if (!isAdded()) return;
            // For a non-empty result, hides loading, publishes the list to AppState and shows the
            // recycler. An empty result leaves the loading state as it is here and relies on the
            // delayed check below.
            if (mediaList.size() > 0) {
                if (mediaView != null) {
                    mediaView.setLoading(false);
                }
                AppState.recentMedia = mediaList;

                AppState.mediaList = mediaList;

                mediaRecycler.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                // A non-empty bucket id means one bucket's videos: type 1 with the back button
                // shown. An empty id means the folder list without it.
                if (bucketId != null && !bucketId.equalsIgnoreCase("")) {
                    Utils.logDebug("service123_", String.valueOf(AppState.selectedMedia));
                    mediaType = 1;
                    if (mediaView != null) {
                        mediaView.setBackButtonVisible(true);
                    }
                    showMediaList(mediaList, mediaType, displayMode);
                } else {
                    mediaType = 7;
                    if (mediaView != null) {
                        mediaView.setBackButtonVisible(false);
                    }
                    showMediaList(mediaList, mediaType, displayMode);
                }
            }
            // One second later, if mediaList is still empty, the back and cast buttons are hidden
            // and the no-video message is shown. The check reads the field at that moment, so a
            // newer load that has filled the list suppresses the message. Exceptions, such as
            // requireActivity on a detached fragment, are caught and printed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mediaList != null && mediaList.isEmpty()) {
                            if (mediaView != null) {
                                mediaView.setBackButtonVisible(false);
                                mediaView.hideCastButtons();
                            }
                            mediaRecycler.setVisibility(View.GONE);
                            noMediaLayout.setVisibility(View.VISIBLE);
                            noMediaText.setText(requireActivity().getResources().getString(R.string.str_no_video_found));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000); // Delay in milliseconds
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so mediaList holds an empty list
            // while the query runs.
            mediaList = new ArrayList<>();
        }
    }

    /* Get Video */
    public ArrayList<MediaModel> queryVideos(String bucketId) {

        // Reads every video row, newest DATE_ADDED first. With a null or empty bucketId, it
        // returns one type-7 entry per distinct bucket; that entry's path, thumbnail and date come
        // from the bucket's first, newest row, and its count comes from Utils.countRows. With a
        // bucket id, it returns one type-1 entry per matching row. Example: rows A(x), B(y), C(x)
        // give folders x and y when the id is empty, and A at position 0 and C at position 1 when
        // the id is x.
        ArrayList<MediaModel> mediaModels = new ArrayList<>();

        // The scan runs on a pool thread and may outlive the screen: a detached fragment has no
        // context, and the scan then finds nothing.
        Context context = getContext();
        if (context == null) return mediaModels;
        ContentResolver contentResolver = context.getContentResolver(); //CR
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI; //URI

        String orderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";
        // Holds bucket ids that already have a folder entry; contains is a linear search done once
        // per row.
        ArrayList<String> duplicateIds = new ArrayList<>();

        // A null projection asks for all columns, and there is no selection, so bucket filtering
        // happens in the loop below.
        Cursor cursor = contentResolver.query(
                uri,
                null,
                null,
                null,
                orderBy
        );
        // A null cursor leaves the result empty.
        if (cursor != null) {
            int current_count = 0;
            try {
                while (true) {
                    try {
                        if (!cursor.moveToNext()) {
                            break;
                        }

                        // Column indices are looked up again on every row; getColumnIndex returns
                        // -1 for a column that is absent.
                        @SuppressLint("Range") int folderIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
                        @SuppressLint("Range") int pathColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                        @SuppressLint("Range") int folderNameColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                        @SuppressLint("Range") int nameColumn = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                        @SuppressLint("Range") int idColumn = cursor.getColumnIndex(MediaStore.Video.Media._ID);
                        @SuppressLint("Range") int mimeTypeColumn = cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE);
                        @SuppressLint("Range") int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED);

                        // getColumnIndexOrThrow throws IllegalArgumentException when a column is
                        // absent, and the catch below skips that row; the scan goes on.
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                        int heightColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                        int widthColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);

                        String mdMediaFolderId = cursor.getString(folderIdColumn);
                        long mdVidId = cursor.getLong(idColumn);
                        String mdName = cursor.getString(nameColumn);
                        Utils.logDebug(logTag, "getVideosOrDir: " + folderNameColumn);
                        String mdFolder = cursor.getString(folderNameColumn);
                        String mdVid = cursor.getString(pathColumn);
                        String mdVidThumb = cursor.getString(dataColumn);
                        String mdVidDate = cursor.getString(dateColumn);
                        String mdMimeType = cursor.getString(mimeTypeColumn);
                        String mdVidDur = cursor.getString(durationColumn);
                        String mdVidSize = cursor.getString(sizeColumn);
                        String mdVidWidth = cursor.getString(widthColumn);
                        String mdVidHeight = cursor.getString(heightColumn);

                        // Folder mode: only the first row seen for each bucket creates an entry,
                        // and because of the sort order that row is the bucket's newest video.
                        if ((bucketId == null || bucketId.isEmpty()) && (!duplicateIds.contains(mdMediaFolderId))) {
                            duplicateIds.add(mdMediaFolderId);

                            // Count Rows
                            String selection = MediaStore.Video.Media.BUCKET_ID + " =?";
                            // A second query for each new bucket, with the bucket id as the
                            // selection argument for the placeholder.
                            int totalCount = Utils.countRows(context, uri, selection, mdMediaFolderId);

                            MediaModel mediaModel = new MediaModel();
                            mediaModel.setMedia_type(7);
                            mediaModel.setMedia_folder_name(mdFolder);
                            mediaModel.setMedia_name(mdFolder);
                            mediaModel.setDate(mdVidDate);
                            mediaModel.setBucket_id(String.valueOf(mdMediaFolderId));
                            mediaModel.setMedia_path(mdVid);
                            mediaModel.setMedia_thumb(String.valueOf(mdVidThumb));
                            mediaModel.setNumber_of_files(String.valueOf(totalCount));
                            mediaModels.add(mediaModel);
                        }


                        // Video mode: keeps rows whose bucket equals the id; "ALL" matches every
                        // row.
                        if ((bucketId != null && !bucketId.isEmpty()) && (bucketId.equals(mdMediaFolderId) || bucketId.equalsIgnoreCase("ALL"))) {

                            if ((AppState.receivedMediaData != null && mdVid.equalsIgnoreCase(AppState.receivedMediaData.getMedia_path())) || (AppState.selectedMedia != null && mdVid.equalsIgnoreCase(AppState.selectedMedia.getMedia_path()))) {
                            }

                            Utils.logDebug("convertMili123_str", current_count + "  :  " + mdVidWidth + "*" + mdVidHeight);

                            MediaModel mediaModel = new MediaModel();
                            mediaModel.setMedia_type(1);
                            // current_count increases only when an entry is added, so each
                            // position equals the entry's index in the returned list before any
                            // sorting.
                            mediaModel.setCurrent_position(current_count);
                            mediaModel.setMedia_name(mdName);
                            mediaModel.setMedia_folder_name(mdFolder);
                            mediaModel.setMedia_path(mdVid);
                            mediaModel.setMedia_thumb(String.valueOf(mdVidThumb));
                            mediaModel.setMedia_id(String.valueOf(mdVidId));
                            mediaModel.setMedia_mime_type(mdMimeType);
                            // A missing duration or the literal "null" becomes "00:00". A
                            // non-numeric value makes parseLong throw, and the catch below drops
                            // the row.
                            if (mdVidDur != null && !mdVidDur.equalsIgnoreCase("null")) {
                                mediaModel.setMedia_duration(Utils.formatElapsedTime(Long.parseLong(mdVidDur)));
                            } else {
                                mediaModel.setMedia_duration("00:00");
                            }

                            // Size follows the same rule, and its fallback text is also "00:00".
                            if (mdVidSize != null && !mdVidSize.equalsIgnoreCase("null")) {
                                mediaModel.setMedia_size(Utils.formatFileSize(Long.parseLong(mdVidSize)));
                            } else {
                                mediaModel.setMedia_size("00:00");
                            }
                            mediaModel.setDate(mdVidDate);
                            mediaModels.add(mediaModel);
                            current_count++;
                        }


                    } catch (Exception e) {
                        Utils.logDebug("bucket1234_eeeeeeeee", String.valueOf(e));
                        continue;
                    }
                }
            } finally {
                // The cursor is closed on every exit.
                cursor.close();
            }


        }


        return mediaModels;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(int sortFilter) {
        if (mediaList != null) {
            try {

                Collections.sort(mediaList, new Comparator<MediaModel>() {

                    @Override
                    public int compare(MediaModel left, MediaModel right) {
                        if (sortFilter == 1) {
                            Utils.logDebug(logTag, "compare: " + left.getMedia_name() + " =  " + right.getMedia_name());
                            return left.getMedia_name().compareToIgnoreCase(right.getMedia_name());
                        } else if (sortFilter == 2) {
                            if (left.getDate() != null && !left.getDate().isEmpty()) {
                                return left.getDate().compareToIgnoreCase(right.getDate());
                            }
                        } else if (sortFilter == 3) {
                            if (right.getDate() != null && !right.getDate().isEmpty()) {
                                return right.getDate().compareToIgnoreCase(left.getDate());
                            }

                        }
                        // Used when the needed date is null or empty, and for any code other than
                        // 1, 2 or 3.
                        return -1;
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (mediaAdapter != null) {
                mediaAdapter.notifyDataSetChanged();
            }
        }


    }

    @SuppressLint("LongLogTag")
    public void showMediaList(ArrayList<MediaModel> mediaModels, int mediaType, int displayMode) {
        this.mediaType = mediaType;
        if (mediaModels != null && !mediaModels.isEmpty()) {
            mediaRecycler.setVisibility(View.VISIBLE);
            if (mediaType == 7) {

                AppState.currentMediaType = 7;
                mediaRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 2));

                mediaAdapter = new VideoListAdapter(requireActivity(), mediaModels, 7, displayMode);
                mediaAdapter.setFolderClickListener(folderClickListener);
                mediaRecycler.setAdapter(mediaAdapter);

            } else if (mediaType == 1) {

                AppState.currentMediaType = 1;
                if (displayMode == 102) {
                    mediaRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                } else {
                    mediaRecycler.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                }

                mediaAdapter = new VideoListAdapter(requireActivity(), mediaModels, 1, displayMode);
                mediaAdapter.setVideoClickListener(videoClickListener);
                mediaRecycler.setAdapter(mediaAdapter);

            }


            // The saved sort is applied to mediaList rather than to the mediaModels argument; the
            // two are the same list when LoadMediaTask and the mode switches call this method.
            sortMedia(MyApplication.Companion.getApplication().getSettingsStore().getVideoSortingType());
        } else {
            mediaRecycler.setVisibility(View.GONE);
        }
    }


    /**
     * Called from onAttach with the host activity.
     */
    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }


}

/*
 * Lists the device's audio from the MediaStore inside a host MediaActivity, either as one entry
 * per folder or one per file, and hands a chosen file to a remote player when a cast device is
 * connected. Each load runs in LoadAudioTask, which rebuilds the shared mediaList field through
 * queryAudio and then calls showMedia. showMedia rebuilds the RecyclerView adapter for the current
 * mediaFilter and viewMode and reapplies the stored sort order on every redraw. The host's buttons
 * reach the fragment through the MediaListener methods. Most user actions wait for AdManager's
 * close callback before doing any work, and results are also published to AppState.
 */
package app.apps;

import app.ui.adapter.MediaAdapter;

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
import com.zalralin.cast.remote.screenmirror.model.ReceivedMediaData;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import interfaces.MediaView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Must be attached to a MediaActivity: onAttach casts its context to that type, so any other host
 * throws ClassCastException before the fragment registers itself.
 */
public class AudioFragment extends Fragment implements MediaActivity.MediaListener {
    /**
     * Items from the latest load. LoadAudioTask replaces it wholesale: it is emptied in
     * onPreExecute and reassigned on the background thread. sortMedia sorts it in place. It is
     * null until onCreateView runs.
     */
    @SuppressLint("StaticFieldLeak")
    private ArrayList<MediaModel> mediaList;
    String tag = "AudioFragment";
    MediaView mediaView;
    private DialogHelper dialogHelper;
    MediaAdapter adapter;
    RecyclerView recyclerView;
    FrameLayout adsContainer;
    LinearLayout noMediaLayout;
    TextView noMediaText;
    /**
     * viewMode 101 gives a one-column file list and 102 a two-column grid. mediaFilter 6 shows
     * folder entries and 3 shows files. The load task and the host buttons reassign both, and
     * showMedia also writes mediaFilter.
     */
    private int viewMode = 101, mediaFilter = 3;

    /**
     * Called by the host with a list it supplies. It publishes the list to AppState and redraws
     * with the current filter and mode, but leaves the mediaList field unchanged, so a later sort
     * acts on the field rather than on this list.
     */
    @Override
    public void showMedia(ArrayList<MediaModel> arrayList) {
        AppState.mediaList = arrayList;
        showMedia(arrayList, mediaFilter, viewMode);
    }

    /**
     * Once the ad callback runs, switches to the two-column mode 102, reports the new mode to the
     * host and redraws the current items. Nothing happens while no list has been created yet.
     */
    @Override
    public void onPlayClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    viewMode = 102;
                    if (mediaView != null) {
                        mediaView.onViewStateChanged(viewMode);
                    }
                    showMedia(mediaList, mediaFilter, viewMode);
                }
            }
        });
    }

    /**
     * Each choice is saved to the settings store before sorting, so showMedia applies the same
     * order at every later redraw. Option 1 sorts by name, 2 by oldest date first and 3 by newest
     * first. Before onCreateView there is no DialogHelper, and the request is ignored.
     */
    @Override
    public void onSortRequested() {
        if (dialogHelper != null) {
            dialogHelper.showSortByDialog(requireActivity(), mediaFilter, new DialogHelper.SortListener() {
                @Override
                public void onSortName(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setAudioSortingType(1);
                    sortMedia(1);
                }

                @Override
                public void onSortDateDesc(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setAudioSortingType(3);
                    sortMedia(3);
                }

                @Override
                public void onSortDate(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setAudioSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }

    /**
     * Leaves a folder view by reloading every file. The "ALL" key matches all rows in queryAudio,
     * so the result is the flat list across all folders.
     */
    @Override
    public void onBackRequested() {
        mediaFilter = 3;
        if (mediaView != null) {
            mediaView.setLoading(true);
        }
        new LoadAudioTask("ALL").execute();
    }

    /**
     * Counterpart of onPlayClicked: once the ad callback runs, returns to the one-column mode 101
     * and redraws.
     */
    @Override
    public void onRefreshClicked() {
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                if (mediaList != null) {
                    viewMode = 101;
                    if (mediaView != null) {
                        mediaView.onViewStateChanged(viewMode);
                    }
                    showMedia(mediaList, mediaFilter, viewMode);
                }
            }
        });
    }

    /**
     * Registers this fragment as the host's listener and view, and reports the starting mode 101
     * so the host matches the field's initial value. AppState.mediaList is set to a fresh empty
     * list, so it stays empty for this screen until the first load publishes a result.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MediaActivity mediaActivity = (MediaActivity) context;
        mediaActivity.setMediaListener(this);
        setMediaView(mediaActivity);
        mediaActivity.updateViewState(101);
        Utils.logDebug(tag, "onAttach: " + context.getClass().getSimpleName());
        AppState.mediaList = null;
        AppState.mediaList = new ArrayList<>();
    }

    /**
     * The list field and DialogHelper are created here, so listener calls that arrive earlier find
     * them null and do nothing. The first load starts only from the ad callback; until it fires,
     * the list stays empty and no loading indicator is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_audio, container, false);

        mediaList = new ArrayList<>();
        dialogHelper = new DialogHelper(requireActivity());

        recyclerView = v.findViewById(R.id.recyclerView);
        adsContainer = v.findViewById(R.id.ads_container);
        noMediaLayout = v.findViewById(R.id.linear_no_media);
        noMediaText = v.findViewById(R.id.txt_not_media_found);


        // The first load asks for the flat file list ("ALL"), not the folder view.
        AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
            @Override
            public void onComplete() {
                mediaFilter = 3;
                if (mediaView != null) {
                    mediaView.setLoading(true);
                }
                new LoadAudioTask("ALL").execute();
            }
        });


        return v;
    }

    /**
     * Closes any dialog the helper still shows, so it does not outlive the view it was opened
     * from.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
    }

    /**
     * Handles taps in the folder view; only the mediaFilter 6 adapter gets this listener. Once the
     * ad callback runs, the folder name becomes the title unless it is empty or the text "null".
     * The folder's bucket id is then loaded, so the task shows that folder's files.
     */
    MediaAdapter.ItemClickListener itemClickListener = new MediaAdapter.ItemClickListener() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onItemClick(int position, MediaModel mediaModel) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    if (mediaModel.getMedia_folder_name() != null && !mediaModel.getMedia_folder_name().isEmpty() &&
                            !mediaModel.getMedia_folder_name().equalsIgnoreCase("") &&
                            !mediaModel.getMedia_folder_name().equalsIgnoreCase("null")) {

                        if (mediaView != null) {
                            mediaView.updateTitle(mediaModel.getMedia_folder_name() + "");
                        }
                    }
                    if (mediaView != null) {
                        mediaView.setLoading(true);
                    }
                    new LoadAudioTask(mediaModel.getBucket_id()).execute();
                }
            });
        }
    };

    /**
     * Sorts mediaList in place and refreshes the adapter. Option 1 compares names ignoring case; 2
     * compares the date strings ascending and 3 descending. A missing date on the tested side, or
     * any other option, yields -1. An exception thrown while comparing is printed and swallowed,
     * and the adapter is still notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(final int optionID) {
        if (mediaList != null) {

            try {
                Collections.sort(mediaList, new Comparator<MediaModel>() {
                    @Override
                    public int compare(MediaModel left, MediaModel right) {
                        if (optionID == 1) {
                            Utils.logDebug(tag, "compare: " + left.getMedia_name() + " =  " + right.getMedia_name());
                            return left.getMedia_name().compareToIgnoreCase(right.getMedia_name());
                        } else if (optionID == 2) {
                            // For option 2 only the left date is checked; for option 3 below only
                            // the right one is.
                            if (left.getDate() != null && !left.getDate().isEmpty()) {
                                return left.getDate().compareToIgnoreCase(right.getDate());
                            } else {
                                return -1;
                            }
                        } else if (optionID == 3) {
                            if (right.getDate() != null && !right.getDate().isEmpty()) {
                                return right.getDate().compareToIgnoreCase(left.getDate());
                            } else {
                                return -1;
                            }
                        } else {
                            return -1;
                        }
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Handles the action button on a file row. Once the ad callback runs, Wi-Fi is checked first.
     * A stored device that is connected, or any stored device while casting, goes to castToDevice;
     * otherwise a dialog offers a device search through the host. Without Wi-Fi, a dialog offers
     * the system Wi-Fi settings.
     */
    MediaAdapter.ItemActionListener itemActionListener = new MediaAdapter.ItemActionListener() {
        @Override
        public void onItemAction(int position, MediaModel mediaModel) {
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    if (Utils.isWifiConnected(requireActivity())) {
                        if (AppState.connectedDevice != null && (AppState.connectedDevice.isConnected() || AppState.isCasting)) {
                            castToDevice(position);
                        } else {
                            dialogHelper.showConnectionDialog(
                                    requireActivity(),
                                    requireActivity().getResources().getString(R.string.str_device_connection_issue_msg),
                                    new DialogHelper.BottomSheetListener() {
                                        @Override
                                        public void onConnectionCancel(Dialog dialog) {

                                        }

                                        @Override
                                        public void onConnectionSearch(Dialog dialog) {
                                            if (mediaView != null) {
                                                mediaView.openDeviceDialog();
                                            }
                                        }
                                    }
                            );
                        }
                    } else {
                        dialogHelper.showWifiDisconnectedDialog(
                                requireActivity(),
                                new DialogHelper.SettingsClickListener() {
                                    @Override
                                    public void onSettingsClick(Dialog dialog) {
                                        Utils.openWifiSettings(requireActivity());
                                    }
                                }
                        );
                    }
                }
            });
        }
    };

    /**
     * Saves the always-in-TV audio setting as true, then chooses how to start playback. A
     * connected device is asked for its installed apps. A null or disconnected device runs the
     * host's cast flow instead. Three branches below open the player screen with the tapped
     * position, the "audio" type and the remote flag.
     */
    private void castToDevice(int position) {
        MyApplication.Companion.getApplication().getSettingsStore().setAudioAlwaysInTv(true);
        if (AppState.connectedDevice != null || AppState.isCasting) {
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                Log.e(tag, "showCastDialog: ...........2");
                // The app list arrives through a callback, and AppState.appList is replaced with
                // it each time, so an empty reply leaves it empty.
                AppState.connectedDevice.getLauncher().getAppList(new Launcher.AppListListener() {
                    @Override
                    public void onSuccess(List<AppInfo> appInfos) {
                        if (!AppState.appList.isEmpty()) {
                            AppState.appList.clear();
                        }
                        if (!appInfos.isEmpty()) {
                            AppState.appList.addAll(appInfos);
                        }
                        if (!AppState.appList.isEmpty()) {
                            Log.e(tag, "showCastDialog: ...........3");
                            // Held in an array so the anonymous launch listener can write to it.
                            // The check after the loop reads whatever value it holds at that
                            // moment, which becomes true as soon as the fixed id is found.
                            final Boolean[] isReceiverAppFound = {false};
                            // Stops at the first app whose id matches and requests its launch, so
                            // at most one launch is made per call.
                            for (AppInfo appInfo : AppState.appList) {
                                if (Objects.equals(appInfo.getId(), "713489")) {
                                    Log.e(tag, "showCastDialog: ...........4");
                                    isReceiverAppFound[0] = true;
                                    AppState.connectedDevice.getLauncher().launchApp(appInfo.getId(), new Launcher.AppLaunchListener() {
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
                            Log.e(tag, "showCastDialog: ...........5");
                            // When no app matches, the user gets the receiver dialogs instead of
                            // the player.
                            if (!isReceiverAppFound[0]) {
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
                            } else {
                                Log.e(tag, "showCastDialog: ...........7");
                                Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                                intent.putExtra("position", position);
                                intent.putExtra("media_type", "audio");
                                intent.putExtra("remoteorlocal", true);
                                startActivity(intent);
                            }
                        } else {
                            // An empty app list skips the search and opens the player directly.
                            Log.e(tag, "showCastDialog: ...........8");
                            Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("media_type", "audio");
                            intent.putExtra("remoteorlocal", true);
                            startActivity(intent);
                        }
                    }

                    // A failed app-list request still opens the player.
                    @Override
                    public void onError(ServiceCommandError error) {
                        Intent intent = new Intent(requireActivity(), RemotePlayerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("media_type", "audio");
                        intent.putExtra("remoteorlocal", true);
                        startActivity(intent);
                    }
                });

            } else {
                // Reached when a device is stored but not connected.
                Log.e(tag, "showCastDialog: ...........9");
                if (mediaView != null) {
                    mediaView.onCastClicked();
                }
            }
        } else {
            if (mediaView != null) {
                mediaView.onCastClicked();
            }
        }
    }

    /**
     * Scans the MediaStore newest first and returns either folder entries or file entries,
     * depending on bucketID. A null or empty bucketID emits one type-6 entry per distinct bucket,
     * named after the newest file in it and carrying its row count; rows from buckets A, B, A give
     * two entries, A then B. Any other value keeps the rows of that bucket, or every row for
     * "ALL", as type-3 file entries. Any exception ends the scan but keeps the entries already
     * built.
     */
    public ArrayList<MediaModel> queryAudio(String bucketID) {
        ArrayList<MediaModel> arrayList = new ArrayList<>();
        int sn = 0;

        // The scan runs on a pool thread and may outlive the screen: a detached fragment has no
        // context, and the scan then finds nothing.
        Context context = getContext();
        if (context == null) return arrayList;
        ContentResolver contentResolver = context.getContentResolver();
        Uri localUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Holds the bucket ids already emitted as folder entries; contains makes this check linear
        // for each row.
        List<String> bucketList = new ArrayList<String>();

        String order = MediaStore.Audio.Media.DATE_ADDED + " DESC";
        Cursor cur = contentResolver.query(localUri, null, null, null, order);
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // Column indexes are looked up again for every row. DURATION and SIZE use the
                    // throwing variant, so a missing column ends the scan through the catch below.
                    int column_bucket_index = cur.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID);
                    int column_audio_path = cur.getColumnIndex(MediaStore.MediaColumns.DATA);
                    int column_bucket_name = cur.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                    int column_audio_name = cur.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
                    int column_audio_id = cur.getColumnIndex(MediaStore.MediaColumns._ID);
                    int column_audio_type = cur.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
                    int column_date = cur.getColumnIndex(MediaStore.Audio.AudioColumns.DATE_ADDED);
                    int column_duration = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
                    int audioArtistColumn = cur.getColumnIndex(MediaStore.Audio.Media.ARTIST);
                    int column_size = cur.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);


                    String bucket_id = cur.getString(column_bucket_index);
                    long audio_id = cur.getLong(column_audio_id);
                    String audio_name = cur.getString(column_audio_name);
                    String bucket_name = cur.getString(column_bucket_name);
                    String audio_path = cur.getString(column_audio_path);
                    String date_added = cur.getString(column_date);
                    String audio_type = cur.getString(column_audio_type);
                    String duration = cur.getString(column_duration);
                    String artist = cur.getString(audioArtistColumn);
                    String size = cur.getString(column_size);


                    // Check the folder selection from Media structure
                    if (bucketID == null || bucketID.isEmpty() || bucketID.equals("")) {
                        if (!bucketList.contains(bucket_id)) {
                            bucketList.add(bucket_id);
                            // Counts the rows in this bucket with a separate query, one per
                            // distinct folder.
                            int noOfFile = Utils.countRows(context, localUri, MediaStore.Audio.Media.BUCKET_ID + " =?", bucket_id);
                            MediaModel item = new MediaModel();
                            item.setMedia_type(6);
                            item.setMedia_folder_name(bucket_name);
                            item.setMedia_name(audio_name);
                            item.setBucket_id(String.valueOf(bucket_id));
                            item.setMedia_path(audio_path);
                            item.setAudio_artist(artist);
                            item.setNumber_of_files(String.valueOf(noOfFile));
                            arrayList.add(item);
                        }
                    }
                    // Fetch the media according to the folder selection
                    if (bucketID != null && !bucketID.isEmpty() && (bucketID.equals(bucket_id) || bucketID.equalsIgnoreCase("ALL"))) {

                        // Compares the path with the received and selected media; the result is not used
                        ReceivedMediaData receivedMedia = AppState.receivedMediaData;
                        if (receivedMedia == null || !audio_path.equalsIgnoreCase(receivedMedia.getMedia_path())) {
                            MediaModel selectedMedia = AppState.selectedMedia;
                            if (selectedMedia != null) {
                                audio_path.equalsIgnoreCase(selectedMedia.getMedia_path());
                            }
                        }


                        MediaModel audioModel = new MediaModel();
                        audioModel.setMedia_type(3);
                        // sn numbers only the kept files, so positions stay consecutive after rows
                        // are dropped; kept, dropped, kept gives 0 and 1.
                        audioModel.setCurrent_position(sn);
                        audioModel.setMedia_name(audio_name);
                        audioModel.setMedia_folder_name(bucket_name);
                        audioModel.setMedia_path(audio_path);
                        audioModel.setMedia_id(String.valueOf(audio_id));
                        audioModel.setMedia_mime_type(audio_type);
                        // fetch duration of media
                        if (duration != null && !duration.equalsIgnoreCase("null")) {
                            // A duration that is not a number throws in parseLong and ends the
                            // scan. A value that formats to "00:00" is dropped below, like a
                            // missing one.
                            audioModel.setMedia_duration(Utils.formatElapsedTime(Long.parseLong(duration)));
                        } else {
                            // Reached for a null duration or the text "null"; such entries are
                            // left out below.
                            audioModel.setMedia_duration("00:00");
                        }
                        // fetch size of media
                        if (size != null && !size.equalsIgnoreCase("null")) {
                            audioModel.setMedia_size(Utils.formatFileSize(Long.parseLong(size)));
                        } else {
                            // A missing size is also stored as the text "00:00".
                            audioModel.setMedia_size("00:00");
                        }
                        audioModel.setAudio_artist(artist);
                        audioModel.setDate(date_added);

                        // Only file entries whose formatted duration is not "00:00" are returned;
                        // folder entries above are not filtered this way.
                        if (!audioModel.getMedia_duration().equals("00:00")) {
                            arrayList.add(audioModel);
                            sn++;
                        }
                    }
                }
            } catch (Exception e) {
                Utils.logDebug("bucket1234_eeeeeeeee", String.valueOf(e));
            } finally {
                // The cursor is closed on every path, including after an exception.
                cur.close();
            }
        }

        return arrayList;
    }

    /**
     * Runs one load: clears the list, scans off the main thread, then updates the views. Each call
     * site creates a new task, since an AsyncTask runs only once.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadAudioTask extends AsyncTask<Void, Integer, Void> {
        private String bucketId;

        LoadAudioTask(String bucketId) {
            this.bucketId = bucketId;
        }

        /**
         * Writes the shared field from the background thread; onPostExecute reads it again on the
         * main thread.
         */
        @Override
        protected Void doInBackground(Void... params) {
            mediaList = queryAudio(bucketId);
            return null;
        }

        /**
         * Returns early if the fragment was removed while scanning, since the views and
         * requireActivity would not be usable. A non-empty result is published to AppState and
         * shown. A null or empty bucket id selects folder filter 6 and hides the back button. Any
         * other id selects file filter 3 in mode 101 and shows the back button.
         */
        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (!isAdded()) return;
            if (mediaList.size() > 0) {
                if (mediaView != null) {
                    mediaView.setLoading(false);
                }
                AppState.recentMedia = mediaList;
                AppState.mediaList = mediaList;
                recyclerView.setVisibility(View.VISIBLE);
                noMediaLayout.setVisibility(View.GONE);
                if (bucketId == null || bucketId.equalsIgnoreCase("")) {
                    mediaFilter = 6;
                    if (mediaView != null) {
                        mediaView.setBackButtonVisible(false);
                    }
                    showMedia(mediaList, mediaFilter, viewMode);
                } else {
                    Utils.logDebug("service123_", AppState.selectedMedia + "");
                    mediaFilter = 3;
                    if (mediaView != null) {
                        mediaView.setBackButtonVisible(true);
                    }
                    viewMode = 101;
                    showMedia(mediaList, mediaFilter, viewMode);
                }
            }
            // The empty-result screen is applied one second later and reads mediaList at that
            // moment, so a newer load may have replaced it by then. The catch covers
            // requireActivity throwing if the fragment is detached by that time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mediaList != null && mediaList.isEmpty()) {

                            if (mediaView != null) {
                                mediaView.setBackButtonVisible(false);
                                mediaView.hideCastButtons();
                            }

                            recyclerView.setVisibility(View.GONE);
                            noMediaLayout.setVisibility(View.VISIBLE);
                            noMediaText.setText(requireActivity().getResources().getString(R.string.str_no_audio_found));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 1000);
        }

        /**
         * Clears the field on the main thread before the scan starts, so actions taken during the
         * scan see an empty list.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mediaList = new ArrayList<>();
        }
    }

    /**
     * Rebuilds the layout manager and adapter on every call rather than updating the existing
     * ones. Filter 6 uses two columns with the folder tap listener. Filter 3 uses two columns in
     * mode 102, one otherwise, and the row action listener. Any other filter keeps the previous
     * adapter, and the stored sort is applied afterwards. A null or empty list only hides the
     * RecyclerView and leaves the no-media layout unchanged.
     */
    @SuppressLint("LongLogTag")
    public void showMedia(ArrayList<MediaModel> arrayList, int mediaFilter, int viewMode) {
        this.mediaFilter = mediaFilter;
        if (arrayList != null && !arrayList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            if (mediaFilter == 6) {
                AppState.currentMediaType = 6;
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                adapter = new MediaAdapter(requireActivity(), arrayList, 6, viewMode);
                adapter.setItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);
            } else if (mediaFilter == 3) {
                AppState.currentMediaType = 3;
                if (viewMode == 102) {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                    adapter = new MediaAdapter(requireActivity(), arrayList, 3, viewMode);
                    recyclerView.setAdapter(adapter);
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                    adapter = new MediaAdapter(requireActivity(), arrayList, 3, viewMode);
                    recyclerView.setAdapter(adapter);
                }
                adapter.setItemActionListener(itemActionListener);
            }

            sortMedia(MyApplication.Companion.getApplication().getSettingsStore().getAudioSortingType());
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }



    /**
     * onAttach calls this with the host activity; each use checks this reference for null first.
     */
    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }


}

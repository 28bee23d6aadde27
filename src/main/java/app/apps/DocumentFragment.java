/*
 * Lists imported documents from a local database and hands a document's page images to the cast
 * flow. Picking a file through the system picker copies it into an app folder, and a PdfConverter
 * reports each extracted page into AppState.mediaList. When conversion finishes, saveMediaRecord
 * inserts the record or refreshes its timestamp, re-renders the list and starts showCastDialog.
 * Clicking a listed document instead rebuilds the page list from its folder and then follows the
 * same save-then-cast path. State is shared with other screens through AppState fields, and the
 * host activity is reached through the MediaView callback that onAttach sets.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.pdf.PdfConverter;
import app.storage.DataRepository;
import app.ui.adapter.DocumentAdapter;
import interfaces.MediaView;

import com.castsdk.core.AppInfo;
import com.castsdk.service.capability.Launcher;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;
import com.google.android.gms.ads.nativead.NativeAd;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.ImagePlayerActivity;
import com.zalralin.cast.remote.screenmirror.activities.MediaActivity;
import com.zalralin.cast.remote.screenmirror.app.MyApplication;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.model.MediaModelDB;
import templates.NativeTemplateStyle;
import com.zalralin.cast.remote.screenmirror.nativeTemplate.TemplateView;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.FileUtil;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

/**
 * Must be attached to a MediaActivity, because onAttach casts the context to it; any other host
 * throws ClassCastException there.
 */
public class DocumentFragment extends Fragment implements MediaActivity.MediaListener {

    private static String TAG = "DocumentFragment";
    RecyclerView recyclerView;
    LinearLayout noMediaLayout, pickFileLayout;
    TextView noMediaText;
    /**
     * viewMode 101 is this fragment's view state. It goes to updateViewState and into the
     * adapter as its view mode. mediaType picks between the 4 and 8 layouts in showMedia.
     */
    private int viewMode = 101, mediaType = 4;
    /**
     * Created in onCreateView; onSortRequested checks it for null because a sort request can
     * arrive before the view exists.
     */
    DialogHelper dialogHelper;
    FrameLayout adsContainer;
    /**
     * Filled whenever the native ad load finishes. A progress dialog opened before that shows no
     * ad, because showProgressDialog reads this field only once, at creation.
     */
    NativeAd nativeAd;
    @SuppressLint("StaticFieldLeak")
    private ArrayList<MediaModel> mediaList;
    /**
     * Replaced with a new instance on every showMedia call whose type is 4 or 8.
     */
    DocumentAdapter adapter;
    /**
     * Host activity set in onAttach; every use is null-checked so calls made before attach or
     * after detach are skipped.
     */
    MediaView callback;
    /**
     * Only one progress dialog is tracked; showProgressDialog dismisses a visible one before
     * replacing it, and both importFile and saveMediaRecord dismiss it when they finish.
     */
    Dialog progressDialog;

    /**
     * Held in a field from importFile; its listener is attached right after construction and is
     * the only route back into this fragment.
     */
    PdfConverter pdfConverter;

    /**
     * Only adapters built for mediaType 4 get this listener. Each click first goes through the
     * interstitial, then checks Wi-Fi, then the device, and only the fully connected path loads
     * and casts the document.
     */
    DocumentAdapter.OnDocumentClickListener itemClickListener = new DocumentAdapter.OnDocumentClickListener() {
        @Override
        public void onItemClick(int position, MediaModel mediaModel) {
            // All checks run in onComplete, so connection state is read after the interstitial has
            // closed, not at the moment of the tap.
            AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                @Override
                public void onComplete() {
                    boolean wifiConnected = Utils.isWifiConnected(requireActivity());
                    if (wifiConnected) {
                        // The device counts as usable when it reports connected, or when casting
                        // is flagged even though isConnected is false; a null device always leads
                        // to the connection dialog.
                        if (AppState.connectedDevice != null && (AppState.connectedDevice.isConnected() || AppState.isCasting)) {
                            showProgressDialog();
                            // The stored name locates the page folder and the stored path is
                            // passed on to saveMediaRecord. The progress dialog opened here is
                            // dismissed in saveMediaRecord's onPostExecute.
                            loadFromFolder(mediaModel.getMedia_name(), mediaModel.getMedia_path());
                        } else {
                            // Search asks the host to open its device picker; cancel does nothing,
                            // so the document is not loaded.
                            dialogHelper.showConnectionDialog(requireActivity(), requireActivity().getResources().getString(R.string.str_device_connection_issue_msg), new DialogHelper.BottomSheetListener() {
                                @Override
                                public void onConnectionSearch(Dialog dialog) {
                                    if (callback != null) {
                                        callback.openDeviceDialog();
                                    }
                                }

                                @Override
                                public void onConnectionCancel(Dialog dialog) {

                                }
                            });
                        }
                    } else {
                        // Without Wi-Fi the only action offered is opening the system Wi-Fi
                        // settings; the tap is not retried afterwards.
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
     * The adapter reports how many items remain after a removal; only a count of zero switches to
     * the empty layout. It is attached only for mediaType 4.
     */
    DocumentAdapter.OnDocumentRemovedListener emptyStateListener = new DocumentAdapter.OnDocumentRemovedListener() {
        @Override
        public void onItemRemoved(int listSize) {
            if (listSize == 0) showEmptyState();
        }
    };
    /**
     * Overrides nothing and is given only to mediaType 8 adapters, which get no click or remove
     * listener.
     */
    DocumentAdapter.DocumentCallback adapterListener = new DocumentAdapter.DocumentCallback() {
    };

    /**
     * Publishes the list to AppState before rendering it with the current mediaType and this
     * fragment's viewMode.
     */
    @Override
    public void showMedia(ArrayList<MediaModel> mediaModels) {

        // Overwrites the shared page list that importFile and loadFromFolder also fill, so a later
        // showCastDialog uses whatever list was stored last.
        AppState.mediaList = mediaModels;
        showMedia(mediaModels, mediaType, viewMode);
    }

    /**
     * Rebinds the list. mediaType 8 gives 2 columns and a callback-only adapter with no click or
     * remove listener. mediaType 4 gives 3 columns when viewMode is 102 and 1 column otherwise. Any
     * other type keeps the previous layout and adapter but still stores mediaType.
     * AppState.currentMediaType is set to the type.
     */
    @SuppressLint("LongLogTag")
    public void showMedia(List<MediaModel> mediaModels, int mediaType, int viewMode) {
        // Stored before the empty check, so even a call with no items changes the type used by
        // onSortRequested and by the next one-argument showMedia.
        this.mediaType = mediaType;
        // A null or empty list only swaps visibility; the previous adapter and layout manager stay
        // attached.
        if (mediaModels != null && !mediaModels.isEmpty()) {
            noMediaLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            if (mediaType == 8) {
                AppState.currentMediaType = 8;
                recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
                adapter = new DocumentAdapter(requireActivity(), mediaModels, 8, viewMode);
                adapter.setDocumentCallback(adapterListener);
                recyclerView.setAdapter(adapter);
            } else if (mediaType == 4) {
                AppState.currentMediaType = 4;
                if (viewMode == 102) {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 3));
                } else {
                    recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 1));
                }
                adapter = new DocumentAdapter(requireActivity(), mediaModels, 4, viewMode);
                adapter.setItemClickListener(itemClickListener);
                recyclerView.setAdapter(adapter);
                adapter.setRemoveListener(emptyStateListener);
            }

            // The persisted sort type is applied on every render. sortMedia sorts the mediaList
            // field rather than mediaModels; the two are the same list when this is called from
            // loadFromDatabase or saveMediaRecord.
            sortMedia(MyApplication.Companion.getApplication().getSettingsStore().getDocumentSortingType());
        } else {
            recyclerView.setVisibility(View.GONE);
            noMediaLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPlayClicked() {
    }

    /**
     * Each choice is saved to the settings store before sorting, so the next showMedia applies it
     * again. 1 sorts by name, 2 by date ascending and 3 by date descending.
     */
    @Override
    public void onSortRequested() {
        if (dialogHelper != null) {
            dialogHelper.showSortByDialog(requireActivity(), mediaType, new DialogHelper.SortListener() {
                @Override
                public void onSortName(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setDocumentSortingType(1);
                    sortMedia(1);
                }

                @Override
                public void onSortDateDesc(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setDocumentSortingType(3);
                    sortMedia(3);
                }

                @Override
                public void onSortDate(Dialog dialog) {
                    MyApplication.Companion.getApplication().getSettingsStore().setDocumentSortingType(2);
                    sortMedia(2);
                }
            });
        }
    }

    /**
     * Resets only the stored type and the back button; the list is not rebuilt until the next
     * showMedia.
     */
    @Override
    public void onBackRequested() {
        mediaType = 4;
        if (callback != null) {
            callback.setBackButtonVisible(false);
        }
    }

    @Override
    public void onRefreshClicked() {

    }

    public void setCallback(MediaView mediaView) {
        callback = mediaView;
    }

    /**
     * Only request code 7 with RESULT_OK is handled, matching openDocumentPicker; a cancelled pick
     * or any other request is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            // Copies go into a subfolder named after the app inside the first external files
            // directory. loadFromFolder scans the same folder for page subfolders.
            String path = ContextCompat.getExternalFilesDirs(requireActivity(), null)[0].getAbsolutePath() + File.separator + getResources().getString(R.string.app_name);
            File folder = new File(path);
            // Created on the first import and reused by every later one.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            FileUtil fileUtil = new FileUtil(requireActivity());
            // Returns the path of the copy, or null when copying fails; the conversion below works
            // on the copy, not the picked URI.
            String filePath = fileUtil.copyUriToFile(uri, folder.getAbsolutePath());
            // A document that could not be copied is not imported.
            if (filePath == null) {
                Toast.makeText(requireActivity(), R.string.str_error_unknown, Toast.LENGTH_SHORT).show();
                return;
            }
            fileUtil.getFileName(uri);
            // Opened before conversion starts and dismissed in importFile's onFinished before the
            // record is saved.
            showProgressDialog();
            importFile(filePath);
        }
    }

    /**
     * Runs the database work on the thread pool and every UI change in onPostExecute. A new type 4
     * row with the current time is inserted when findMedia returns null; otherwise only the stored
     * row's timestamp is updated. Afterwards it dismisses the progress dialog, starts the cast
     * flow when pages exist, re-renders the list and, after one second, falls back to the empty
     * state if the list is still empty.
     */
    void saveMediaRecord(String name, String path) {
        @SuppressLint("StaticFieldLeak") AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            // The new row, handed to mediaList on the main thread in onPostExecute.
            private MediaModel added;

            @Override
            protected Void doInBackground(Void... voids) {
                MediaModelDB modelDB = new MediaModelDB();
                modelDB.setMedia_name(name);
                modelDB.setMedia_path(path);
                modelDB.setMedia_type(4);
                // Milliseconds are stored in the row and copied into MediaModel's date as a
                // decimal string, which sortMedia later compares as text.
                modelDB.setTimeStamp(System.currentTimeMillis());

                // A repository instance is obtained for each operation; findMedia decides whether
                // this name and path are already stored.
                if (DataRepository.createInstance(requireActivity()).findMedia(modelDB) == null) {
                    DataRepository.createInstance(requireActivity()).insertMedia(modelDB);
                    MediaModel mediaModel = new MediaModel();
                    mediaModel.setMedia_name(modelDB.getMedia_name());
                    mediaModel.setMedia_type(modelDB.getMedia_type());
                    mediaModel.setMedia_path(modelDB.getMedia_path());
                    mediaModel.setMedia_mime_type(modelDB.getMedia_mime_type());
                    mediaModel.setDate(String.valueOf(modelDB.getTimeStamp()));
                    added = mediaModel;
                } else {
                    DataRepository.createInstance(requireActivity()).updateMediaTimeStamp(modelDB);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Appending here keeps every change to the adapter's list on the main thread.
                if (added != null) mediaList.add(added);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                // Casting starts only when the page list holds entries, filled by importFile's
                // onFileExtracted or by loadFromFolder. Position 0 starts at the first page.
                if (AppState.mediaList != null && !AppState.mediaList.isEmpty()) {
                    showCastDialog(0);
                } else {
                    Utils.logDebug(TAG, "content Not load");
                }
                // An empty mediaList skips the re-render, leaving the delayed check below to show
                // the empty state.
                if (mediaList.size() > 0) {
                    AppState.recentMedia = mediaList;
                    if (callback != null) {
                        callback.setLoading(false);
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    mediaType = 4;

                    if (callback != null) callback.setLoading(false);

                    showMedia(mediaList, mediaType, viewMode);
                }
                // The no-argument Handler binds to the current looper, the main thread in
                // onPostExecute. The try block catches the IllegalStateException requireActivity
                // throws if the fragment is detached when the second passes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mediaList != null && mediaList.isEmpty()) {
                                if (callback != null) callback.setBackButtonVisible(false);
                                recyclerView.setVisibility(View.GONE);
                                noMediaLayout.setVisibility(View.VISIBLE);

                                if (callback != null) callback.hideCastButtons();

                                noMediaText.setText(requireActivity().getResources().getString(R.string.str_no_document_found));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);
            }
        };

        // The thread pool lets this task run alongside loadFromFolder's and loadFromDatabase's
        // tasks instead of waiting behind them in AsyncTask's serial queue.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Resets the shared page list before the converter is created so onFileExtracted appends only
     * this document's pages. The record is named after the copied file, not the picked URI.
     */
    private void importFile(String path) {
        AppState.mediaList = new ArrayList<>();
        String fileName = new File(path).getName();
        pdfConverter = new PdfConverter(requireActivity(), fileName, path);
        pdfConverter.setListener(new PdfConverter.ConversionListener() {
            @Override
            public void onFinished(boolean isCompressed) {
                Utils.logDebug(TAG, "fileDownload: " + isCompressed);
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
                saveMediaRecord(fileName, path);
            }

            @Override
            public void onFileExtracted(File file) {
                Utils.logDebug(TAG, "getUnZipFile Path: " + file.getAbsolutePath());
                Utils.logDebug(TAG, "getUnZipFile name: " + fileName);
                MediaModel page = new MediaModel();
                page.setMedia_path(file.getAbsolutePath());
                page.setMedia_folder_name(requireActivity().getResources().getString(R.string.app_name));
                page.setMedia_name(fileName);
                page.setMedia_type(2);
                page.setMedia_mime_type("jpg");
                AppState.mediaList.add(page);
            }
        });
    }

    /**
     * Registers this fragment as the activity's media listener and pushes its viewMode so the
     * host's controls match this view.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        MediaActivity mediaActivity = ((MediaActivity) context);
        mediaActivity.setMediaListener(this);
        setCallback(mediaActivity);
        mediaActivity.updateViewState(viewMode);
        Utils.logDebug(TAG, "onAttach: " + context.getClass().getSimpleName());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_document, container, false);
        // A fresh list for each view; loadFromDatabase fills it on the next onResume.
        mediaList = new ArrayList<>();
        dialogHelper = new DialogHelper(requireActivity());
        pickFileLayout = rootView.findViewById(R.id.pick_file_layout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        adsContainer = rootView.findViewById(R.id.ads_container);
        noMediaLayout = rootView.findViewById(R.id.linear_no_media);
        noMediaText = rootView.findViewById(R.id.txt_not_media_found);

        // The ad is requested early so it can be ready for the progress dialog shown during an
        // import or a click.
        AdManager.instance.loadNativeAd(requireActivity(), new AdManager.AdController.NativeAdCallback() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
            }

            @Override
            public void onNativeAdFailed() {
                // Ad failed to load
            }
        });

        // The picker opens only from the interstitial's completion callback.
        pickFileLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdManager.instance.showInterstitial(requireActivity(), false, new AdManager.AdController.AdCloseCallback() {
                    @Override
                    public void onComplete() {
                        openDocumentPicker();
                    }
                });
            }
        });
        return rootView;
    }


    /**
     * Dismisses any dialog the helper still shows so it does not outlive this view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dialogHelper != null) {
            dialogHelper.dismissDialog();
        }
    }

    private void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        String[] mimeTypes = {"application/pdf", "application/msword", "application/vnd.ms-excel",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "application/rtf", "text/*"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        startActivityForResult(intent, 7);
    }

    /**
     * With no device and no casting, or a device that is not connected, it only calls the host's
     * onCastClicked. For a connected device it fetches the installed app list. When the list is
     * non-empty, a missing app with the matching id shows the receiver dialog and opens no player.
     * A found app is launched and the player opens. An empty list or a failed fetch opens the
     * player directly.
     */
    @SuppressLint("StaticFieldLeak")
    private void showCastDialog(int position) {
        if (AppState.connectedDevice != null || AppState.isCasting) {
            if (AppState.connectedDevice != null && AppState.connectedDevice.isConnected()) {
                Log.e(TAG, "showCastDialog: ...........2");
                AppState.connectedDevice.getLauncher().getAppList(new Launcher.AppListListener() {
                    @Override
                    public void onSuccess(List<AppInfo> response) {

                        // The shared app list is replaced by the response contents, so other
                        // screens reading AppState.appList see this device's apps.
                        if (!AppState.appList.isEmpty()) AppState.appList.clear();
                        if (!response.isEmpty()) AppState.appList.addAll(response);

                        Intent intent;

                        if (!AppState.appList.isEmpty()) {
                            Log.e(TAG, "showCastDialog: ...........3");
                            // A one-element array so the anonymous launch listener can assign it;
                            // it becomes true as soon as a matching id is seen in the loop.
                            Boolean[] appFound = {Boolean.FALSE};
                            for (AppInfo appInfo : AppState.appList) {
                                // Objects.equals handles an app whose id is null without throwing.
                                if (Objects.equals(appInfo.getId(), "713489")) {
                                    Log.e(TAG, "showCastDialog: ...........4");
                                    appFound[0] = Boolean.TRUE;
                                    AppState.connectedDevice.getLauncher().launchApp(appInfo.getId(), new Launcher.AppLaunchListener() {
                                        @Override
                                        public void onSuccess(LaunchSession object) {
                                            appFound[0] = Boolean.TRUE;
                                        }

                                        @Override
                                        public void onError(ServiceCommandError error) {
                                            appFound[0] = Boolean.FALSE;
                                        }

                                    });
                                    // Only the first matching app is launched.
                                    break;
                                }
                            }
                            Log.e(TAG, "showCastDialog: ...........5");
                            if (!appFound[0]) {
                                Log.e(TAG, "showCastDialog: ...........6");
                                // Yes opens a second dialog whose only button dismisses it; No
                                // just dismisses. Neither path opens the player.
                                dialogHelper.showRokuReceiverDialog(requireActivity(), new DialogHelper.ReceiverListener() {
                                    @Override
                                    public void onReceiverYes(Dialog dialog) {
                                        dialogHelper.showRokuAppDialog(requireActivity(), new DialogHelper.NoClickListener() {
                                            @Override
                                            public void onNoClick(Dialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                                    }

                                    @Override
                                    public void onReceiverNo(Dialog dialog) {
                                        Log.e(TAG, "onDownloadLater: -----------> App Download");
                                        dialog.dismiss();
                                    }
                                });
                                return;
                            } else {
                                Log.e(TAG, "showCastDialog: ...........7");
                                intent = new Intent(requireActivity(), ImagePlayerActivity.class);
                            }
                        } else {
                            Log.e(TAG, "showCastDialog: ...........8");
                            intent = new Intent(requireActivity(), ImagePlayerActivity.class);
                        }

                        // The player gets the start position plus these two flags; from
                        // saveMediaRecord the position is always 0.
                        intent.putExtra("position", position);
                        intent.putExtra("media_type", "images");
                        intent.putExtra("DOCUMENTS", false);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(ServiceCommandError error) {
                        // A failed app-list request still opens the player, the same as an empty
                        // list.
                        Intent intent = new Intent(requireActivity(), ImagePlayerActivity.class);
                        intent.putExtra("position", position);
                        intent.putExtra("media_type", "images");
                        intent.putExtra("DOCUMENTS", false);
                        startActivity(intent);
                    }
                });
            } else {
                Log.e(TAG, "showCastDialog: ...........9");
                if (callback != null) callback.onCastClicked();
            }
        } else {
            if (callback != null) callback.onCastClicked();
        }

    }

    /**
     * Replaces any visible progress dialog with a new full-screen, non-cancelable one, so the back
     * key cannot close it while work runs. The native ad appears only if it loaded earlier;
     * callers here ignore the returned dialog.
     */
    protected Dialog showProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        progressDialog = new Dialog(requireActivity(), R.style.ThemeDialog);
        progressDialog.setContentView(R.layout.dialog_for_progress_please_wait);
        progressDialog.setCancelable(false);
        TemplateView template = progressDialog.findViewById(R.id.my_template);

        if (nativeAd != null) {
            template.setVisibility(View.VISIBLE);
            NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
            template.setStyles(styles);
            template.setNativeAd(nativeAd);
        } else {
            template.setVisibility(View.GONE);
        }

        Window window = progressDialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Reloads from the database on every resume, so records saved while the fragment was paused
     * appear.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadFromDatabase();
    }

    /**
     * Loads the page images of one imported document. folderName is the stored media name and
     * mediaPath is its stored path, as passed from the item click. The subfolder is matched by the
     * name with dots replaced by underscores: "report.pdf" matches a folder called "report_pdf".
     * Every file in that subfolder becomes a type 2 "jpg" entry. saveMediaRecord then finds the
     * existing record, so it only refreshes its timestamp.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadFromFolder(String folderName, String mediaPath) {
        // The shared list is emptied right away and replaced only in onPostExecute, so a reader in
        // between sees no pages.
        AppState.mediaList = new ArrayList<>();
        ArrayList<MediaModel> mediaModelList = new ArrayList<>();
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // The same folder onActivityResult copies into. If it is missing, listFiles
                // returns null, no pages are found, and saveMediaRecord skips the cast flow.
                String path = ContextCompat.getExternalFilesDirs(requireActivity(), null)[0].getAbsolutePath() + File.separator + requireActivity().getResources().getString(R.string.app_name);
                File folder = new File(path);
                Utils.logDebug("Files", "Path: " + folder.getAbsolutePath());
                File[] fList = folder.listFiles();
                if (fList != null && fList.length > 0) {
                    for (int i = 0; i < fList.length; i++) {
                        if (fList[i].isDirectory()) {
                            if (folderName.replace(".", "_").equals(fList[i].getName())) {
                                Utils.logDebug("Files", "Folder Name :" + fList[i].getName());
                                // Page order is whatever listFiles returns, which Java does not
                                // guarantee to be sorted.
                                File[] files = fList[i].listFiles();
                                for (int j = 0; j < files.length; j++) {
                                    MediaModel mediaModel = new MediaModel();
                                    mediaModel.setMedia_name(folderName);
                                    mediaModel.setMedia_path(files[j].getAbsolutePath());
                                    mediaModel.setMedia_folder_name(requireActivity().getResources().getString(R.string.app_name));
                                    mediaModel.setMedia_type(2);
                                    mediaModel.setMedia_mime_type("jpg");
                                    mediaModelList.add(mediaModel);
                                }
                            }
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                AppState.mediaList = mediaModelList;
                // Chained after the scan so saveMediaRecord sees the filled page list when it
                // decides whether to cast.
                saveMediaRecord(folderName, mediaPath);
            }
        };
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @SuppressLint("StaticFieldLeak")
    private void loadFromDatabase() {

        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            // Filled on the pool thread; the adapter's mediaList is replaced on the main thread.
            private final List<MediaModel> loaded = new ArrayList<>();

            @Override
            protected Void doInBackground(Void... voids) {
                List<MediaModelDB> dbList = DataRepository.createInstance(requireActivity()).getAllMedia();
                for (MediaModelDB modelDB : dbList) {
                    MediaModel mediaModel = new MediaModel();
                    mediaModel.setMedia_name(modelDB.getMedia_name());
                    mediaModel.setMedia_type(modelDB.getMedia_type());
                    mediaModel.setMedia_path(modelDB.getMedia_path());
                    mediaModel.setMedia_mime_type(modelDB.getMedia_mime_type());
                    mediaModel.setDate(String.valueOf(modelDB.getTimeStamp()));
                    loaded.add(mediaModel);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Clearing and refilling instead of assigning a new list keeps the same instance
                // that other holders reference.
                mediaList.clear();
                mediaList.addAll(loaded);

                if (mediaList.size() > 0) {
                    AppState.recentMedia = mediaList;

                    if (callback != null) callback.setLoading(false);

                    recyclerView.setVisibility(View.VISIBLE);
                    noMediaLayout.setVisibility(View.GONE);
                    // Forces the document layout whatever type was set before, such as 8 from an
                    // earlier showMedia call.
                    mediaType = 4;

                    if (callback != null) {
                        callback.setLoading(false);
                    }

                    showMedia(mediaList, mediaType, viewMode);
                }
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (mediaList != null && mediaList.isEmpty()) {
                                if (callback != null) callback.setBackButtonVisible(false);
                                recyclerView.setVisibility(View.GONE);
                                noMediaLayout.setVisibility(View.VISIBLE);

                                if (callback != null) callback.hideCastButtons();

                                noMediaText.setText(requireActivity().getResources().getString(R.string.str_no_document_found));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1000);

            }
        };

        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Type 1 orders by name ignoring case, 2 by date ascending and 3 by date descending. Dates are
     * compared as text, so "1000" sorts before "2000" and string order matches numeric order only
     * while the two strings have the same length. Any exception from sorting, such as a null name
     * under type 1, is printed, and the adapter is still notified.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void sortMedia(int type) {
        if (mediaList != null) {
            try {
                Collections.sort(mediaList, new Comparator<MediaModel>() {
                    @Override
                    public int compare(MediaModel left, MediaModel right) {
                        if (type == 1) {
                            return left.getMedia_name().compareToIgnoreCase(right.getMedia_name());
                        } else if (type == 2) {
                            if (left.getDate() != null && !left.getDate().isEmpty()) {
                                return left.getDate().compareToIgnoreCase(right.getDate());
                            } else return -1;
                        } else if (type == 3) {
                            if (right.getDate() != null && !right.getDate().isEmpty()) {
                                return right.getDate().compareToIgnoreCase(left.getDate());
                            } else return -1;
                        } else {
                            return -1;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hides the back and cast buttons together with the list, so nothing can be cast from an empty
     * screen; the same steps run in the delayed checks after loading and saving.
     */
    public void showEmptyState() {
        if (callback != null) callback.setBackButtonVisible(false);
        recyclerView.setVisibility(View.GONE);
        noMediaLayout.setVisibility(View.VISIBLE);

        if (callback != null) callback.hideCastButtons();

        noMediaText.setText(requireActivity().getResources().getString(R.string.str_no_document_found));
    }
}

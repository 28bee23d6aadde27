/*
 * Turns gestures on a trackpad image into remote key presses for the device held in
 * AppState.connectedDevice. onViewCreated creates the DialogHelper, sets up the shared view model,
 * and installs a GestureListener whose tap and four swipes go through the static dispatch wrappers
 * to one private sender per key. Each sender first checks that a device is present and connected.
 * If not, it shows a connection dialog whose search action asks the host MainActivity to open
 * device connection. If so, it sends the key only when the device reports the matching KeyControl
 * capability. The host must be a MainActivity, and the dialog is dismissed and the view cache
 * cleared when the view is destroyed.
 */
package app.apps;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.listeners.ResponseListener;
import com.castsdk.service.command.ServiceCommandError;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.MainActivity;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import gesture.GestureListener;

import ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import viewmodels.BottomSheetViewModel;
import viewmodels.BottomSheetViewModelFactory;

public final class TrackPadFragment extends Fragment {
    /**
     * Eagerly created single instance through which the Up key's response logging reads the log
     * tag.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Non-final, but nothing in this class reassigns it; getLogTag and Companion.getTag both
     * return it.
     */
    private static String tag = "TrackPadFragment";
    /**
     * Activity-scoped view model set by initViewModel; its getter throws until then.
     */
    public BottomSheetViewModel bottomSheetViewModel;
    /**
     * Created in onViewCreated for the current activity and dismissed in onDestroyView.
     */
    public DialogHelper customDialog;
    /**
     * Cast from the context in onAttach, and used only to start the device connection flow from
     * the dialog's search action.
     */
    private MainActivity mainActivity;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final String getTag() {
            return TrackPadFragment.getLogTag();
        }
    }

    /**
     * Static entry points used by the gesture listener below. Each forwards to the private sender
     * of the same key without any extra check.
     */
    public static final void dispatchDown(TrackPadFragment fragment) {
        fragment.sendKeyDown();
    }

    public static final void dispatchLeft(TrackPadFragment fragment) {
        fragment.sendKeyLeft();
    }

    public static final void dispatchOk(TrackPadFragment fragment) {
        fragment.sendKeyOk();
    }

    public static final void dispatchRight(TrackPadFragment fragment) {
        fragment.sendKeyRight();
    }

    public static final void dispatchUp(TrackPadFragment fragment) {
        fragment.sendKeyUp();
    }

    public static final String getLogTag() {
        return tag;
    }

    /**
     * Sends Down. With no device, or a device whose isConnected() is false, it shows the
     * connection-issue dialog and returns without storing the key, so the press is dropped rather
     * than sent after reconnecting. Otherwise the key goes out only if
     * hasCapability("KeyControl.Down") is true. A device without it ignores the swipe silently,
     * and both response callbacks are empty, so failures are not reported.
     */
    private final void sendKeyDown() {
        if (AppState.connectedDevice == null || !AppState.connectedDevice.isConnected()) {
            DialogHelper customDialog = getCustomDialog();
            // getCustomDialog throws if onViewCreated has not set the dialog; key presses only
            // arrive through the listener installed there, after the dialog is set.
            if (customDialog == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…ote_connection_issue_msg)");
            // The dialog shows the connection-issue string. Cancel does nothing here, and search
            // goes to MainActivity.openDeviceConnection when the activity reference from onAttach
            // is present.
            customDialog.showConnectionDialog(activity, message, new DialogHelper.BottomSheetListener() {
                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionSearch(Dialog dialog) {
                    if (TrackPadFragment.this.getMainActivity() != null) {
                        MainActivity mainActivity = TrackPadFragment.this.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.openDeviceConnection();
                        }
                    }
                }
            });
            return;
        }
        if (AppState.connectedDevice.hasCapability("KeyControl.Down")) {
            AppState.connectedDevice.getKeyControl().down(new ResponseListener<Object>() {
                public void onError(ServiceCommandError error) {
                }

                public void onSuccess(Object response) {
                }
            });
        }
    }

    /**
     * Same flow as sendKeyDown, with "KeyControl.Left" as the capability and left() as the
     * command.
     */
    private final void sendKeyLeft() {
        if (AppState.connectedDevice == null || !AppState.connectedDevice.isConnected()) {
            DialogHelper customDialog = getCustomDialog();
            if (customDialog == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…ote_connection_issue_msg)");
            customDialog.showConnectionDialog(activity, message, new DialogHelper.BottomSheetListener() {
                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionSearch(Dialog dialog) {
                    if (TrackPadFragment.this.getMainActivity() != null) {
                        MainActivity mainActivity = TrackPadFragment.this.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.openDeviceConnection();
                        }
                    }
                }
            });
            return;
        }
        if (AppState.connectedDevice.hasCapability("KeyControl.Left")) {
            AppState.connectedDevice.getKeyControl().left(new ResponseListener<Object>() {
                public void onError(ServiceCommandError error) {
                }

                public void onSuccess(Object response) {
                }
            });
        }
    }

    /**
     * Same flow, for the tap: capability "KeyControl.OK", command ok().
     */
    private final void sendKeyOk() {
        if (AppState.connectedDevice == null || !AppState.connectedDevice.isConnected()) {
            DialogHelper customDialog = getCustomDialog();
            if (customDialog == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…ote_connection_issue_msg)");
            customDialog.showConnectionDialog(activity, message, new DialogHelper.BottomSheetListener() {
                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionSearch(Dialog dialog) {
                    if (TrackPadFragment.this.getMainActivity() != null) {
                        MainActivity mainActivity = TrackPadFragment.this.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.openDeviceConnection();
                        }
                    }
                }
            });
            return;
        }
        if (AppState.connectedDevice.hasCapability("KeyControl.OK")) {
            AppState.connectedDevice.getKeyControl().ok(new ResponseListener<Object>() {
                public void onError(ServiceCommandError error) {
                }

                public void onSuccess(Object response) {
                }
            });
        }
    }

    /**
     * Same flow with "KeyControl.Right" and right().
     */
    private final void sendKeyRight() {
        if (AppState.connectedDevice == null || !AppState.connectedDevice.isConnected()) {
            DialogHelper customDialog = getCustomDialog();
            if (customDialog == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…ote_connection_issue_msg)");
            customDialog.showConnectionDialog(activity, message, new DialogHelper.BottomSheetListener() {
                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionSearch(Dialog dialog) {
                    if (TrackPadFragment.this.getMainActivity() != null) {
                        MainActivity mainActivity = TrackPadFragment.this.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.openDeviceConnection();
                        }
                    }
                }
            });
            return;
        }
        if (AppState.connectedDevice.hasCapability("KeyControl.Right")) {
            AppState.connectedDevice.getKeyControl().right(new ResponseListener<Object>() {
                public void onError(ServiceCommandError error) {
                }

                public void onSuccess(Object response) {
                }
            });
        }
    }

    /**
     * Same flow with "KeyControl.Up" and up(). Unlike the other four senders, its response
     * listener logs both outcomes under the class's tag.
     */
    private final void sendKeyUp() {
        if (AppState.connectedDevice == null || !AppState.connectedDevice.isConnected()) {
            DialogHelper customDialog = getCustomDialog();
            if (customDialog == null) {
                return;
            }
            FragmentActivity activity = requireActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
            String message = getResources().getString(R.string.str_remote_connection_issue_msg);
            Intrinsics.checkNotNullExpressionValue(message, "resources.getString(R.st…ote_connection_issue_msg)");
            customDialog.showConnectionDialog(activity, message, new DialogHelper.BottomSheetListener() {
                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionCancel(Dialog dialog) {
                }

                @Override // com.zalralin.cast.remote.screenmirror.utils.DialogHelper.BottomSheetListener
                public void onConnectionSearch(Dialog dialog) {
                    if (TrackPadFragment.this.getMainActivity() != null) {
                        MainActivity mainActivity = TrackPadFragment.this.getMainActivity();
                        if (mainActivity != null) {
                            mainActivity.openDeviceConnection();
                        }
                    }
                }
            });
            return;
        }
        if (AppState.connectedDevice.hasCapability("KeyControl.Up")) {
            AppState.connectedDevice.getKeyControl().up(new ResponseListener<Object>() {
                public void onError(ServiceCommandError error) {
                    // A null error logs the text "null" in place of the message, followed by a
                    // trailing space.
                    Utils.logDebug(TrackPadFragment.Companion.getTag(), "onError: " + (error == null ? null : error.getMessage()) + ' ');
                }

                public void onSuccess(Object response) {
                    Utils.logDebug(TrackPadFragment.Companion.getTag(), "onSuccess: ");
                }
            });
        }
    }

    /**
     * customDialog is set in onViewCreated. Before that, throwUninitializedPropertyAccessException
     * is called instead of returning a field value.
     */
    public final DialogHelper getCustomDialog() {
        DialogHelper dialogHelper = this.customDialog;
        if (dialogHelper != null) {
            return dialogHelper;
        }
        Intrinsics.throwUninitializedPropertyAccessException("customDialog");
        return null;
    }

    public final void setBottomSheetViewModel(BottomSheetViewModel bottomSheetViewModel) {
        Intrinsics.checkNotNullParameter(bottomSheetViewModel, "<set-?>");
        this.bottomSheetViewModel = bottomSheetViewModel;
    }

    public final void setCustomDialog(DialogHelper dialogHelper) {
        Intrinsics.checkNotNullParameter(dialogHelper, "<set-?>");
        this.customDialog = dialogHelper;
    }

    /**
     * Target of the connected-device observer; its body is empty, so a change of connected device
     * has no effect on this fragment.
     */
    private static final void onDeviceChanged(ConnectableDevice device) {
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * Returns the cached view for id, or finds it under getView() and caches it. A null root or
     * unknown id gives null and caches nothing.
     */
    public View findCachedView(int id) {
        Map<Integer, View> map = this.viewCache;
        View cached = map.get(id);
        if (cached == null) {
            View root = getView();
            if (root == null || (cached = root.findViewById(id)) == null) {
                return null;
            }
            map.put(id, cached);
        }
        return cached;
    }

    public final MainActivity getMainActivity() {
        return this.mainActivity;
    }

    /**
     * Throws UninitializedPropertyAccessException through the Kotlin intrinsic until initViewModel
     * has stored a view model.
     */
    public final BottomSheetViewModel getBottomSheetViewModel() {
        BottomSheetViewModel bottomSheetViewModel = this.bottomSheetViewModel;
        if (bottomSheetViewModel != null) {
            return bottomSheetViewModel;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bottomSheetViewModel");
        return null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
        // Any host that is not a MainActivity makes this cast throw ClassCastException during
        // attach.
        this.mainActivity = (MainActivity) context;
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_trackpad, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…ackpad, container, false)");
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Dismissing here keeps a connection dialog from staying up after its fragment's view is
        // gone. getCustomDialog throws if onViewCreated never set the field.
        if (getCustomDialog() != null) {
            getCustomDialog().dismissDialog();
        }
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    @SuppressLint({"ClickableViewAccessibility"})
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        // Built before the listener is installed below, so every key sender can reach the dialog.
        setCustomDialog(new DialogHelper(activity));
        // Runs before the trackpad lookup, so the observer is registered even if the image view is
        // missing.
        initViewModel();
        // If the layout has no trackpadImage, the method returns and no gestures are handled.
        final ImageView imageView = (ImageView) findCachedView(ViewIds.trackpadImage);
        if (imageView == null) {
            return;
        }
        // Taps send OK, swipes send the matching direction key
        imageView.setOnTouchListener(new GestureListener(requireActivity()) {
            @Override
            public void onClick() {
                super.onClick();
                TrackPadFragment.dispatchOk(TrackPadFragment.this);
            }

            @Override
            public void onDoubleClick() {
                // Double taps and long presses only run the base behaviour and send no key.
                super.onDoubleClick();
            }

            @Override
            public void onLongClick() {
                super.onLongClick();
            }

            @Override
            public void onSwipeDown() {
                super.onSwipeDown();
                TrackPadFragment.dispatchDown(TrackPadFragment.this);
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                TrackPadFragment.dispatchLeft(TrackPadFragment.this);
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                TrackPadFragment.dispatchRight(TrackPadFragment.this);
            }

            @Override
            public void onSwipeUp() {
                super.onSwipeUp();
                TrackPadFragment.dispatchUp(TrackPadFragment.this);
            }
        });
    }

    /**
     * Fetches the BottomSheetViewModel from the activity's ViewModelStore through the factory, so
     * fragments of the same activity share one instance. It then observes that model's connected
     * device for as long as this fragment's view lives.
     */
    public final void initViewModel() {
        BottomSheetViewModelFactory bottomSheetViewModelFactory = new BottomSheetViewModelFactory();
        BottomSheetViewModel viewModel = ViewModelProviders.of(requireActivity(), bottomSheetViewModelFactory).get(BottomSheetViewModel.class);
        Intrinsics.checkNotNullExpressionValue(viewModel, "of(requireActivity(), fa…del::class.java\n        )");
        setBottomSheetViewModel(viewModel);
        // getViewLifecycleOwner() ties the observer to the view, so it is removed when the view is
        // destroyed and added again on the next onViewCreated instead of piling up.
        getBottomSheetViewModel().getConnectedDevice().observe(getViewLifecycleOwner(), device -> onDeviceChanged(device));
    }
}

/*
 * Builds a name-sorted app grid from the shared AppState.appList and launches the tapped app on
 * AppState.connectedDevice. onViewCreated creates the wait dialog, registers the device observer
 * and does a first render. Each later device change re-runs the same render. A tap shows the
 * dialog and waits for the interstitial callback. Only then does it check the connection and call
 * the launcher, and every outcome ends by dismissing the dialog. View lookups go through
 * viewCache, which onDestroyView empties together with dismissing the dialog.
 */
package app.apps;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.castsdk.core.AppInfo;
import com.castsdk.device.ConnectableDevice;
import com.castsdk.service.capability.Launcher;
import com.castsdk.service.command.ServiceCommandError;
import com.castsdk.service.sessions.LaunchSession;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import app.ui.adapter.AppGridAdapter;
import java.util.Collections;
import ids.ViewIds;

import viewmodels.BottomSheetViewModel;
import viewmodels.BottomSheetViewModelFactory;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the apps in AppState.appList as a grid, or a "no apps" layout when the list is
 * empty. A tap shows a blocking wait dialog, runs the interstitial flow, then launches the app on
 * the connected device.
 */
public final class AppsFragment extends Fragment {
   /**
    * Used only as the log tag for the two debug messages in onViewCreated.
    */
   private static String TAG;
   public BottomSheetViewModel bottomSheetViewModel;
   private Dialog loadingDialog;
   /**
    * Keyed by view id and filled lazily by findCachedView; it holds views from the current
    * hierarchy only, because clearViews empties it when the view is destroyed.
    */
   public Map<Integer, View> viewCache = new LinkedHashMap<>();

   static {
      new Companion(null);
      TAG = "AppsFragment";
   }

   /**
    * Plain String.compareTo, so ordering is case-sensitive by UTF-16 code unit: "Zoom" sorts
    * before "apple" because 'Z' (90) is below 'a' (97); a null name on the receiving side throws
    * NullPointerException.
    */
   private static final int compareByName(AppInfo first, AppInfo second) {
      String firstName = first.getName();
      String secondName = second.getName();
      return firstName.compareTo(secondName);
   }

   /**
    * The dialog is shown before the interstitial so the user cannot tap again while the ad and
    * launch run; nothing is launched until onComplete fires.
    */
   private static final void launchAppFromTap(AppsFragment fragment, String appId) {
      Dialog dialog = fragment.loadingDialog;
      if (dialog != null) {
         dialog.show();
      }

      AdManager.AdController adManager = AdManager.instance;
      FragmentActivity activity = fragment.requireActivity();
      adManager.showInterstitial(activity, false, new AdManager.AdController.AdCloseCallback() {
         @Override
         public void onComplete() {
            ConnectableDevice device = AppState.connectedDevice;
            // The connection is checked when the interstitial finishes rather than at tap time,
            // since the device may disconnect while the ad is on screen.
            if (device != null && device.isConnected()) {
               AppState.connectedDevice.getLauncher().launchApp(appId, new Launcher.AppLaunchListener() {
                  @Override
                  public void onSuccess(LaunchSession session) {
                     // The dialog is read through the getter at callback time, so it dismisses
                     // whichever dialog the fragment holds now; the null check covers callbacks
                     // arriving after the fragment lost its dialog.
                     Dialog waitDialog = fragment.getLoadingDialog();
                     if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                     }
                  }

                  @Override
                  public void onError(ServiceCommandError error) {
                     Dialog waitDialog = fragment.getLoadingDialog();
                     if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                     }
                  }
               });
            } else {
               // Nothing will be launched, so the wait dialog must not stay up
               Dialog waitDialog = fragment.getLoadingDialog();
               if (waitDialog != null && waitDialog.isShowing()) {
                  waitDialog.dismiss();
               }
            }
         }
      });
   }

   /**
    * Must run after the view exists: getViewLifecycleOwner throws if called before onCreateView
    * has returned a view. The view model is scoped to the activity, so the instance and its device
    * LiveData are shared with anything else in that activity using the same class.
    */
   private final void initViewModel() {
      BottomSheetViewModelFactory factory = new BottomSheetViewModelFactory();
      setBottomSheetViewModel(ViewModelProviders.of(requireActivity(), factory).get(BottomSheetViewModel.class));
      // The observer is tied to the view lifecycle, so it stops when the view is destroyed. Each
      // change rebuilds the grid from AppState.appList and does not use the device value
      // itself.
      getBottomSheetViewModel().getConnectedDevice().observe(getViewLifecycleOwner(), device -> onConnectedDeviceChanged(this, device));
   }

   /**
    * Same rendering as the first pass in onViewCreated; it reads the shared list at call time, so
    * apps added to AppState.appList before the device change appear here.
    */
   private static final void onConnectedDeviceChanged(AppsFragment fragment, ConnectableDevice device) {
      Collection<AppInfo> apps = AppState.appList;
      // The grid and the empty layout are toggled as a pair.
      if (!apps.isEmpty()) {
         LinearLayout emptyLayout = (LinearLayout) fragment.findCachedView(ViewIds.noAppsLayout);
         if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
         }

         int gridId = ViewIds.appsGrid;
         GridView grid = (GridView) fragment.findCachedView(gridId);
         if (grid != null) {
            grid.setVisibility(View.VISIBLE);
         }

         List<AppInfo> appList = AppState.appList;
         // Sorts the shared list in place, so every other reader of AppState.appList sees the
         // sorted order; the adapter then gets that same list object.
         Collections.sort(appList, (first, second) -> compareByNameOnDeviceChange(first, second));
         GridView adapterGrid = (GridView) fragment.findCachedView(gridId);
         if (adapterGrid != null) {
            // A new adapter replaces the previous one on each change, and its tap handler goes
            // through launchAppOnDeviceChange.
            adapterGrid.setAdapter(new AppGridAdapter(fragment.requireActivity(), AppState.appList, appId -> launchAppOnDeviceChange(fragment, appId)));
         }
      } else {
         LinearLayout emptyLayout = (LinearLayout) fragment.findCachedView(ViewIds.noAppsLayout);
         if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
         }

         GridView grid = (GridView) fragment.findCachedView(ViewIds.appsGrid);
         if (grid != null) {
            grid.setVisibility(View.GONE);
         }
      }
   }

   /**
    * Same ordering as compareByName: case-sensitive code-unit comparison of the two names.
    */
   private static final int compareByNameOnDeviceChange(AppInfo first, AppInfo second) {
      String firstName = first.getName();
      String secondName = second.getName();
      return firstName.compareTo(secondName);
   }

   /**
    * Same show, interstitial, check, launch, dismiss sequence as launchAppFromTap; it is used by
    * grids built after a device change.
    */
   private static final void launchAppOnDeviceChange(AppsFragment fragment, String appId) {
      Dialog dialog = fragment.loadingDialog;
      if (dialog != null) {
         dialog.show();
      }

      AdManager.AdController adManager = AdManager.instance;
      FragmentActivity activity = fragment.requireActivity();
      adManager.showInterstitial(activity, false, new AdManager.AdController.AdCloseCallback() {
         @Override
         public void onComplete() {
            ConnectableDevice device = AppState.connectedDevice;
            if (device != null && device.isConnected()) {
               AppState.connectedDevice.getLauncher().launchApp(appId, new Launcher.AppLaunchListener() {
                  @Override
                  public void onSuccess(LaunchSession session) {
                     Dialog waitDialog = fragment.getLoadingDialog();
                     if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                     }
                  }

                  @Override
                  public void onError(ServiceCommandError error) {
                     Dialog waitDialog = fragment.getLoadingDialog();
                     if (waitDialog != null && waitDialog.isShowing()) {
                        waitDialog.dismiss();
                     }
                  }
               });
            } else {
               // Nothing will be launched, so the wait dialog must not stay up
               Dialog waitDialog = fragment.getLoadingDialog();
               if (waitDialog != null && waitDialog.isShowing()) {
                  waitDialog.dismiss();
               }
            }
         }
      });
   }

   /**
    * Any previous dialog that is still showing is dismissed before the field is replaced;
    * otherwise its window would stay on screen with no reference left to close it.
    */
   protected final Dialog createLoadingDialog() {
      Dialog dialog = this.loadingDialog;
      if (dialog != null && dialog.isShowing()) {
         dialog.dismiss();
      }

      this.loadingDialog = new Dialog(this.requireActivity(), R.style.ThemeDialog);
      this.loadingDialog.setContentView(R.layout.dialog_for_app_launch_wait);

      // Not cancelable, so back or an outside touch cannot close it; only the launch callbacks,
      // the no-device branch or onDestroyView dismiss it.
      this.loadingDialog.setCancelable(false);

      Window window = this.loadingDialog.getWindow();
      if (window != null) {
         // The dialog fills the window.
         window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      }

      return this.loadingDialog;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the container
      // itself.
      return inflater.inflate(R.layout.fragment_apps, container, false);
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Emptying the cache makes the next view hierarchy trigger fresh findViewById lookups
      // instead of returning views from the destroyed one.
      this.clearViews();
      // Dismissed here so the wait dialog does not outlive the fragment view that opened it.
      if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
         this.loadingDialog.dismiss();
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The dialog is created before any grid adapter exists, so the first tap already has a
      // dialog to show.
      this.createLoadingDialog();
      this.initViewModel();
      Collection<AppInfo> apps = AppState.appList;
      if (!apps.isEmpty()) {
         Utils.logDebug(TAG, "onCreateView if....: ");
         LinearLayout emptyLayout = (LinearLayout) this.findCachedView(ViewIds.noAppsLayout);
         if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
         }

         int gridId = ViewIds.appsGrid;
         GridView grid = (GridView) this.findCachedView(gridId);
         if (grid != null) {
            grid.setVisibility(View.VISIBLE);
         }

         List<AppInfo> appList = AppState.appList;
         // Example: a list holding "b" and "A" becomes "A", "b", since uppercase letters have
         // lower code units than lowercase ones.
         Collections.sort(appList, (first, second) -> compareByName(first, second));
         GridView adapterGrid = (GridView) this.findCachedView(gridId);
         if (adapterGrid != null) {
            adapterGrid.setAdapter(new AppGridAdapter(requireActivity(), AppState.appList, appId -> launchAppFromTap(this, appId)));
         }
      } else {
         Utils.logDebug(TAG, "onCreateView else....: ");
         GridView grid = (GridView) this.findCachedView(ViewIds.appsGrid);
         if (grid != null) {
            grid.setVisibility(View.GONE);
         }

         LinearLayout emptyLayout = (LinearLayout) this.findCachedView(ViewIds.noAppsLayout);
         if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
         }
      }
   }

   public void clearViews() {
      this.viewCache.clear();
   }

   /**
    * On a miss the view is looked up under getView() and stored for later calls. The method
    * returns null if there is no view yet or no view has that id, and such misses are not cached,
    * so a later call tries again.
    */
   public View findCachedView(int id) {
      Map<Integer, View> cache = this.viewCache;
      View cached = cache.get(id);
      if (cached == null) {
         View root = this.getView();
         if (root != null) {
            cached = root.findViewById(id);
            if (cached != null) {
               cache.put(id, cached);
               return cached;
            }
         }
         cached = null;
      }

      return cached;
   }

   /**
    * The field is set only in initViewModel; reading it earlier throws Kotlin's
    * UninitializedPropertyAccessException, so the final return is never reached.
    */
   public final BottomSheetViewModel getBottomSheetViewModel() {
      BottomSheetViewModel viewModel = this.bottomSheetViewModel;
      if (viewModel != null) {
         return viewModel;
      }
      Intrinsics.throwUninitializedPropertyAccessException("bottomSheetViewModel");
      return null;
   }

   /**
    * Null until onViewCreated has called createLoadingDialog; callers check for null before
    * showing or dismissing.
    */
   public final Dialog getLoadingDialog() {
      return this.loadingDialog;
   }

   public final void setBottomSheetViewModel(BottomSheetViewModel viewModel) {
      this.bottomSheetViewModel = viewModel;
   }

   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}

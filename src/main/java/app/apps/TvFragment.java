/*
 * Shows a D-pad and a paged area, and turns D-pad presses into key commands for the cast device
 * held in AppState. A tap does not act directly: it posts a numbered ButtonKeyEvent on the
 * EventBus. Codes arriving through onKeyEvent, the KeyEventHandler role that onAttach registers
 * with MainActivity, are split: 1 to 5 go to handleKeyEvent, which logs, records an analytics
 * event and sends the key, while other codes go to the optional child listeners. Views are fetched
 * through a per-instance cache that is emptied whenever the view is destroyed.
 */
package app.apps;

import app.ui.adapter.ViewPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.widget.ViewPager2;

import com.castsdk.device.ConnectableDevice;
import com.microsoft.appcenter.analytics.Analytics;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.MainActivity;
import com.zalralin.cast.remote.screenmirror.model.ButtonKeyEvent;
import com.zalralin.cast.remote.screenmirror.utils.AppState;
import com.zalralin.cast.remote.screenmirror.utils.DialogHelper;
import com.zalralin.cast.remote.screenmirror.utils.Utils;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;

import listeners.KeyEventHandler;
import listeners.KeyEventListener;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import helpers.ImageUtils;
import ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/** A simple {@link Fragment} subclass. */
public final class TvFragment extends Fragment implements KeyEventHandler {

  /**
   * The click handlers call this with 1 for up, 2 for down, 3 for left, 4 for right and 5 for OK,
   * the same codes handleKeyEvent expects.
   */
  public final void sendButtonKeyEvent(int keyCode) { EventBus.getDefault().post(new ButtonKeyEvent(keyCode)); }

  /**
   * Lets other classes, such as KeyUpListener, read the log tag through getTag.
   */
  public static final Companion Companion = new Companion(null);
  public MainActivity mainActivity;
  /**
   * Each instance has its own. onViewCreated replaces it, and onDestroyView dismisses its dialog.
   */
  private DialogHelper dialogHelper;
  /**
   * Both child listeners stay null until their setters run; onKeyEvent skips any that is unset.
   */
  private KeyEventListener keyFragmentListener;
  private KeyEventListener infoFragmentListener;
  /**
   * Static, so every instance and the Companion getter share one tag value.
   */
  private static String tag = "TvFragment";

  /**
   * Maps a view id to the view found for it in the current view hierarchy.
   */
  public Map<Integer,View> viewCache = new LinkedHashMap<>();

  public final void setMainActivity(MainActivity activity) {
    // Rejects null with an exception.
    Intrinsics.checkNotNullParameter(activity, "<set-?>");
    this.mainActivity = activity;
  }

  public final MainActivity getMainActivity() {
    MainActivity activity = mainActivity;
    if (activity != null) {
      return activity;
    }
    // Before onAttach sets the activity, this Kotlin intrinsic throws
    // UninitializedPropertyAccessException, so the null return is not reached.
    Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
    return null;
  }

  public final void setKeyFragmentListener(KeyEventListener callback) {
    Intrinsics.checkNotNullParameter(callback, "callBackToKeyFragmentListener");
    this.keyFragmentListener = callback;
  }

  public final void setInfoFragmentListener(KeyEventListener callback) {
    Intrinsics.checkNotNullParameter(callback, "callBackToInfoFragmentListener");
    this.infoFragmentListener = callback;
  }

  // D-pad keys (1-5) are handled here; all other keys go to the child fragment listeners.
  @Override
  public void onKeyEvent(int keyCode) {
    // For example, 4 goes to handleKeyEvent and sends right, while 6 goes first to
    // keyFragmentListener, then to infoFragmentListener.
    if (keyCode == 1 || keyCode == 2 || keyCode == 3 || keyCode == 4 || keyCode == 5) {
      handleKeyEvent(keyCode);
    } else {
      if (keyFragmentListener != null) {
        keyFragmentListener.onKeyEvent(keyCode);
      }
      if (infoFragmentListener != null) {
        infoFragmentListener.onKeyEvent(keyCode);
      }
    }
  }

  @Override
  public void onAttach(android.content.Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    super.onAttach(context);
    // The cast throws ClassCastException if the host context is not a MainActivity.
    setMainActivity((MainActivity) context);
    // From here on, this fragment is the activity's key-event handler.
    getMainActivity().setKeyEventHandler(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(inflater, "inflater");

    // Passing false leaves attaching the view to the fragment machinery.
    View view = inflater.inflate(R.layout.fragment_tv, container, false);
    Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou\u2026ent_tv, container, false)");
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Closes this view's dialog, so it never outlives the view.
    if (dialogHelper != null) {
      dialogHelper.dismissDialog();
    }
    // Without this, a recreated view would get views from the destroyed hierarchy back from
    // findCachedView.
    clearViewCache();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);

    // Runs on every view creation, replacing the helper.
    dialogHelper = new DialogHelper(requireActivity());

    // The cached view must be a TextView or the cast throws; a missing view just skips wiring that
    // button.
    TextView upButton = (TextView) findCachedView(ViewIds.dpadUp);
    if (upButton != null) {
      upButton.setOnClickListener(it -> onUpClick(this, it));
    }
    TextView downButton = (TextView) findCachedView(ViewIds.dpadDown);
    if (downButton != null) {
      downButton.setOnClickListener(it -> onDownClick(this, it));
    }
    TextView rightButton = (TextView) findCachedView(ViewIds.dpadRight);
    if (rightButton != null) {
      rightButton.setOnClickListener(it -> onRightClick(this, it));
    }
    TextView leftButton = (TextView) findCachedView(ViewIds.dpadLeft);
    if (leftButton != null) {
      leftButton.setOnClickListener(it -> onLeftClick(this, it));
    }
    TextView okButton = (TextView) findCachedView(ViewIds.dpadOk);
    if (okButton != null) {
      okButton.setOnClickListener(it -> onOkClick(this, it));
    }

    // Runs after the click listeners are set, on the same cached views.
    ImageUtils.setupButton((TextView) findCachedView(ViewIds.dpadUp));
    ImageUtils.setupButton((TextView) findCachedView(ViewIds.dpadLeft));
    ImageUtils.setupButton((TextView) findCachedView(ViewIds.dpadRight));
    ImageUtils.setupButton((TextView) findCachedView(ViewIds.dpadDown));
    ImageUtils.setupButton((TextView) findCachedView(ViewIds.dpadOk));

    FragmentManager fragmentManager = getChildFragmentManager();
    Intrinsics.checkNotNullExpressionValue(fragmentManager, "childFragmentManager");

    Lifecycle lifecycle = getLifecycle();
    Intrinsics.checkNotNullExpressionValue(lifecycle, "lifecycle");

    // The adapter is built from the child fragment manager and this fragment's own lifecycle.
    ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(fragmentManager, lifecycle);

    ViewPager2 scrollPointsViewPager = (ViewPager2) findCachedView(ViewIds.viewPager);
    if (scrollPointsViewPager != null) {
      scrollPointsViewPager.setAdapter(viewPagerAdapter);

      // The dots are bound only when the pager exists, since they follow its pages.
      DotsIndicator dotsIndicator = (DotsIndicator) findCachedView(ViewIds.dotsIndicator);
      if (dotsIndicator != null) {
        dotsIndicator.setViewPager2(scrollPointsViewPager);
      }
    }
  }

  public void clearViewCache() {
    viewCache.clear();
  }

  // Looks a view up by id once and keeps it in the cache.
  public View findCachedView(int id) {
    Map<Integer,View> cache = viewCache;
    View view = cache.get(id);
    if (view == null) {
      View container = getView();
      if (container != null) {
        view = container.findViewById(id);
        if (view != null) {
          cache.put(id, view);
        }
      }
    }
    return view;
  }

  private static final void onUpClick(TvFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.sendButtonKeyEvent(1);
  }

  private static final void onDownClick(TvFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.sendButtonKeyEvent(2);
  }

  private static final void onRightClick(TvFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.sendButtonKeyEvent(4);
  }

  private static final void onLeftClick(TvFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.sendButtonKeyEvent(3);
  }

  private static final void onOkClick(TvFragment fragment, View it) {
    Intrinsics.checkNotNullParameter(fragment, "this$0");
    fragment.sendButtonKeyEvent(5);
  }

  /**
   * Codes outside 1 to 5 fall through every branch and do nothing.
   */
  public final void handleKeyEvent(int keyCode) {
    if (keyCode != 1) {
      if (keyCode != 2) {
        if (keyCode != 3) {
          if (keyCode != 4) {
            if (keyCode == 5) {
              Utils.logDebug(tag, "onKeyEvents..dpadOk... ");
              // The event name joins the app name, with spaces made underscores, a colon and the
              // clicked label, so an app name of "A B" gives "A_B:" followed by the label.
              Analytics.trackEvent(
                      getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_dpad_ok_clicked));
              sendOkKey();
            }
          } else {
            Utils.logDebug(tag, "onKeyEvents..dpadRight... ");
            Analytics.trackEvent(
                    getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_dpad_right_clicked));
            sendRightKey();
          }
        } else {
          Utils.logDebug(tag, "onKeyEvents..dpadLeft... ");
          Analytics.trackEvent(
                  getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_dpad_left_clicked));
          sendLeftKey();
        }
      } else {
        Utils.logDebug(tag, "onKeyEvents..dpadDown... ");
        Analytics.trackEvent(
                getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_dpad_down_clicked));
        sendDownKey();
      }
    } else {
      Utils.logDebug(tag, "onKeyEvents..dpadUp... ");
      Analytics.trackEvent(
              getString(R.string.app_name).replace(" ", "_") + ":" + getResources().getString(R.string.str_dpad_up_clicked));
      sendUpKey();
    }
  }

  private final void sendUpKey() {
    // Does nothing when no device is connected or it lacks the up capability; each send passes a
    // new listener.
    ConnectableDevice device = AppState.connectedDevice;
    if (device != null && device.hasCapability("KeyControl.Up")) {
      AppState.connectedDevice.getKeyControl().up(new KeyUpListener());
    }
  }

  private final void sendRightKey() {
    // Does nothing when no device is connected or it lacks the right capability.
    ConnectableDevice device = AppState.connectedDevice;
    if (device != null && device.hasCapability("KeyControl.Right")) {
      AppState.connectedDevice.getKeyControl().right(new KeyRightListener());
    }
  }

  private final void sendLeftKey() {
    // Does nothing when no device is connected or it lacks the left capability.
    ConnectableDevice device = AppState.connectedDevice;
    if (device != null && device.hasCapability("KeyControl.Left")) {
      AppState.connectedDevice.getKeyControl().left(new KeyLeftListener());
    }
  }

  private final void sendOkKey() {
    // Does nothing when no device is connected or it lacks the OK capability.
    ConnectableDevice device = AppState.connectedDevice;
    if (device != null && device.hasCapability("KeyControl.OK")) {
      AppState.connectedDevice.getKeyControl().ok(new KeyOkListener());
    }
  }

  private final void sendDownKey() {
    // Does nothing when no device is connected or it lacks the down capability.
    ConnectableDevice device = AppState.connectedDevice;
    if (device != null && device.hasCapability("KeyControl.Down")) {
      AppState.connectedDevice.getKeyControl().down(new KeyDownListener());
    }
  }

  public static final class Companion {
    private Companion() {
    }

    /**
     * The static Companion field is created through this constructor with a null marker.
     */
    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final String getTag() {
      return TvFragment.tag;
    }
  }
}

/*
 * Presents a single screen-mirror panel whose tap shows an interstitial ad and then opens the
 * system cast settings. onViewCreated marks the panel selected, selects it again on every touch,
 * and wires its click to onMirrorLayoutClick. Views are looked up through a per-hierarchy cache
 * that onDestroyView clears.
 */
package app.apps;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;

import ids.ViewIds;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ScreenMirrorFragment extends Fragment {
    /**
     * Holds only views actually found in the current hierarchy. It is emptied in onDestroyView so
     * a recreated view does not get views from the old one.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    static {
        new Companion(null);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    /**
     * A cache miss falls back to getView().findViewById. A null root or unknown id returns null
     * without storing anything, so the next call searches again.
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

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_screen_mirror, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…mirror, container, false)");
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        ((FrameLayout) findCachedView(ViewIds.screenMirrorLayout)).setSelected(true);
        FrameLayout frameLayout = (FrameLayout) findCachedView(ViewIds.screenMirrorLayout);
        if (frameLayout != null) {
            // The touch handler returns false, leaving the event unconsumed so the FrameLayout's
            // normal click handling still fires onMirrorLayoutClick.
            frameLayout.setOnTouchListener((v, motionEvent) -> onMirrorLayoutTouch(this, v, motionEvent));
        }
        if (frameLayout == null) {
            return;
        }
        frameLayout.setOnClickListener(v -> onMirrorLayoutClick(this, v));
    }

    private static final boolean onMirrorLayoutTouch(ScreenMirrorFragment screenMirrorFragment, View view, MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(screenMirrorFragment, "this$0");
        // Reads the panel through the cache rather than the passed view; both are the same view,
        // since this listener is set only on the cached panel.
        FrameLayout frameLayout = (FrameLayout) screenMirrorFragment.findCachedView(ViewIds.screenMirrorLayout);
        if (frameLayout == null) {
            return false;
        }
        // Runs for every touch action, down, move and up alike.
        frameLayout.setSelected(true);
        return false;
    }

    private static final void onMirrorLayoutClick(final ScreenMirrorFragment screenMirrorFragment, View view) {
        Intrinsics.checkNotNullParameter(screenMirrorFragment, "this$0");
        // The cast-settings intent is built and started only in onComplete, after the ad
        // controller finishes; false is passed as the second argument.
        AdManager.AdController adController = AdManager.instance;
        FragmentActivity activity = screenMirrorFragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
        adController.showInterstitial(activity, false, new AdManager.AdController.AdCloseCallback() {
            @Override // com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback
            public void onComplete() {
                // Devices with no activity for this action make startActivity throw. Any Exception
                // here becomes a long toast instead of a crash.
                try {
                    screenMirrorFragment.startActivity(new Intent(Settings.ACTION_CAST_SETTINGS));
                } catch (Exception unused) {
                    Toast.makeText(screenMirrorFragment.requireActivity(), "Device not supported", Toast.LENGTH_LONG).show();
                }
            }
        });
    }
}

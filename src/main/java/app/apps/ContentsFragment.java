/*
 * Shows a grid of four casting categories and routes a tap on one through an interstitial ad
 * before opening the media browser for it. onViewCreated builds the menu list, wraps it in a
 * DashMenuAdapter whose click callback is handleMenuClick, and attaches that adapter to the grid
 * found through findCachedView. handleMenuClick picks a branch by the entry's menuname. Only after
 * the ad controller calls onComplete does it log, send an analytics event and start MediaActivity
 * with the entry's display name and menuname. Looked-up views are cached per view hierarchy and
 * dropped in onDestroyView.
 */
package app.apps;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.microsoft.appcenter.analytics.Analytics;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.activities.MediaActivity;
import com.zalralin.cast.remote.screenmirror.model.ModelCommonMenu;
import com.zalralin.cast.remote.screenmirror.utils.AdManager;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import app.ui.adapter.DashMenuAdapter;

import ids.ViewIds;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ContentsFragment extends Fragment {
    private static final String TAG = "ContentsFragment";
    /**
     * Set from requireActivity() in onViewCreated, not in onAttach, and then passed to the
     * adapter, so it stays null until the view has been created.
     */
    private Context attachedContext;
    public DashMenuAdapter dashMenuAdapter;
    /**
     * Rebuilt from scratch on every onViewCreated, so a recreated view gets a fresh list of the
     * same four entries rather than an extended one.
     */
    private ArrayList<ModelCommonMenu> menuList;
    /**
     * Maps a view id to the View found for it in the current hierarchy. Only successful lookups
     * are stored, and it must be emptied when the view is destroyed or it would hand back views
     * from the old hierarchy.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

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
     * Returns the cached view for id, or falls back to findViewById on getView(). A null root
     * (before onCreateView or after onDestroyView) or an id absent from the layout returns null
     * and stores nothing, so such a miss is looked up again on the next call.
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

    /**
     * Runs for every grid tap. The switch matches the fixed menuname values given in
     * onViewCreated, not the localized display names, so renaming an entry there needs the
     * matching case here. A null or unknown name returns before any ad is shown. Each known branch
     * only picks the controller, activity and callback, and the single showInterstitial call after
     * the switch runs them, passing false as its second argument for every entry. The position
     * argument is not used.
     */
    private static final void handleMenuClick(final ContentsFragment contentsFragment, int position, final ModelCommonMenu menu) {
        AdManager.AdController adController;
        FragmentActivity activity;
        AdManager.AdController.AdCloseCallback adCloseCallback;
        Intrinsics.checkNotNullParameter(contentsFragment, "this$0");
        String menuname = menu.getMenuname();
        if (menuname == null) {
            return;
        }
        switch (menuname) {
            case "Images":
                adController = AdManager.instance;
                activity = contentsFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                // Work in onComplete happens only once the ad controller reports the ad flow done,
                // and the fragment is read again at that time, so requireActivity() there throws
                // IllegalStateException if the fragment has been detached meanwhile.
                adCloseCallback = new AdManager.AdController.AdCloseCallback() {
                    @Override // com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback
                    public void onComplete() {
                        Utils.logDebug(ContentsFragment.TAG, "onCreateView: Images");
                        // Event name is the app name, an underscore, then the image-clicked
                        // string, with the app name's spaces kept as they are.
                        Analytics.trackEvent(contentsFragment.getResources().getString(R.string.app_name) + "_" + contentsFragment.getResources().getString(R.string.str_cast_image_clicked));
                        contentsFragment.startActivity(MediaActivity.createIntent(contentsFragment.requireActivity(), menu.getMenudisplayname(), menu.getMenuname()));
                    }
                };
                break;
            case "Videos":
                adController = AdManager.instance;
                activity = contentsFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                adCloseCallback = new AdManager.AdController.AdCloseCallback() {
                    @Override // com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback
                    public void onComplete() {
                        Utils.logDebug(ContentsFragment.TAG, "onCreateView: Videos");
                        Analytics.trackEvent(contentsFragment.getResources().getString(R.string.app_name) + "_" + contentsFragment.getResources().getString(R.string.str_cast_video_clicked));
                        contentsFragment.startActivity(MediaActivity.createIntent(contentsFragment.requireActivity(), menu.getMenudisplayname(), menu.getMenuname()));
                    }
                };
                break;
            case "Documents":
                adController = AdManager.instance;
                activity = contentsFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                adCloseCallback = new AdManager.AdController.AdCloseCallback() {
                    @Override // com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback
                    public void onComplete() {
                        Utils.logDebug(ContentsFragment.TAG, "onCreateView: Documents");
                        String appName = contentsFragment.getString(R.string.app_name);
                        Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                        // Unlike Images and Videos, the Documents and Audios events pass the app
                        // name through String.replace first. The four event-name prefixes are therefore
                        // not built the same way.
                        Analytics.trackEvent(appName.replace(" ", "_") + "_" + contentsFragment.getResources().getString(R.string.str_cast_document_clicked));
                        contentsFragment.startActivity(MediaActivity.createIntent(contentsFragment.requireActivity(), menu.getMenudisplayname(), menu.getMenuname()));
                    }
                };
                break;
            case "Audios":
                adController = AdManager.instance;
                activity = contentsFragment.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity()");
                adCloseCallback = new AdManager.AdController.AdCloseCallback() {
                    @Override // com.zalralin.cast.remote.screenmirror.utils.AdManager.AdController.AdCloseCallback
                    public void onComplete() {
                        Utils.logDebug(ContentsFragment.TAG, "onCreateView: Audios");
                        String appName = contentsFragment.getString(R.string.app_name);
                        Intrinsics.checkNotNullExpressionValue(appName, "getString(R.string.app_name)");
                        Analytics.trackEvent(appName.replace(" ", "_") + "_" + contentsFragment.getResources().getString(R.string.str_cast_audio_clicked));
                        contentsFragment.startActivity(MediaActivity.createIntent(contentsFragment.requireActivity(), menu.getMenudisplayname(), menu.getMenuname()));
                    }
                };
                break;
            default:
                return;
        }
        // Reached only by the four known names, each of which has assigned all three locals as
        // Java's definite-assignment rule demands for this call.
        adController.showInterstitial(activity, false, adCloseCallback);
    }

    /**
     * Valid only after onViewCreated has set the adapter. Before that, throwUninitializedPropertyAccessException is called instead of
     * returning a field value.
     */
    public final DashMenuAdapter getDashMenuAdapter() {
        DashMenuAdapter dashMenuAdapter = this.dashMenuAdapter;
        if (dashMenuAdapter != null) {
            return dashMenuAdapter;
        }
        // This Kotlin intrinsic throws UninitializedPropertyAccessException, so the return below
        // is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("dashMenuAdapter");
        return null;
    }

    public Context getAttachedContext() {
        return this.attachedContext;
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        super.onAttach(context);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        View view = inflater.inflate(R.layout.fragment_content, container, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflater.inflate(R.layou…ontent, container, false)");
        return view;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after super drops references to views of the destroyed hierarchy, so the next
        // onViewCreated looks them up again.
        clearViewCache();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        // Must run before the adapter is built below, since the adapter is given
        // getAttachedContext().
        setAttachedContext(requireActivity());
        Utils.logDebug(TAG, "onCreateView: ");
        this.menuList = new ArrayList<>();
        // Entries are added in the order Images, Videos, Audios, Documents. menuname is the fixed
        // key handleMenuClick switches on, while the display name comes from string resources and
        // can vary by locale.
        this.menuList.add(new ModelCommonMenu.Builder().withMenuicon(R.drawable.ic_cast_image).withmenudisplayname(getResources().getString(R.string.menu_images)).withMenuname("Images").build());
        if (this.menuList != null) {
            this.menuList.add(new ModelCommonMenu.Builder().withMenuicon(R.drawable.ic_cast_video).withmenudisplayname(getResources().getString(R.string.menu_videos)).withMenuname("Videos").build());
        }
        if (this.menuList != null) {
            this.menuList.add(new ModelCommonMenu.Builder().withMenuicon(R.drawable.ic_cast_music).withmenudisplayname(getResources().getString(R.string.menu_audios)).withMenuname("Audios").build());
        }
        if (this.menuList != null) {
            this.menuList.add(new ModelCommonMenu.Builder().withMenuicon(R.drawable.ic_cast_document).withmenudisplayname(getResources().getString(R.string.menu_documents)).withMenuname("Documents").build());
        }
        // The lambda forwards each adapter click to handleMenuClick with this fragment bound in.
        setDashMenuAdapter(new DashMenuAdapter(getAttachedContext(), this.menuList, (position, menu) -> handleMenuClick(this, position, menu)));
        // getView() is already set when onViewCreated runs, so the lookup searches the inflated
        // fragment_content layout. If the grid id is missing, the method returns with the adapter
        // built but attached to nothing.
        GridView gridView = (GridView) findCachedView(ViewIds.menuGrid);
        if (gridView == null) {
            return;
        }
        gridView.setAdapter(getDashMenuAdapter());
    }

    public final void setDashMenuAdapter(DashMenuAdapter dashMenuAdapter) {
        Intrinsics.checkNotNullParameter(dashMenuAdapter, "<set-?>");
        this.dashMenuAdapter = dashMenuAdapter;
    }

    public void setAttachedContext(Context context) {
        this.attachedContext = context;
    }

    static {
        new Companion(null);
    }
}

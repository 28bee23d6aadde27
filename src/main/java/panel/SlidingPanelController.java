/*
 * Inflates the sliding_panel layout once and exposes its headers and buttons as public fields that
 * each screen wires up itself. createView must run before any other method, because every field
 * stays null until it does. Afterwards, collapsePanel changes the panel state. navigate pages
 * whichever RecyclerView is currently shown in the content area. The set*Mode and setLoading
 * methods only switch one view between VISIBLE and GONE.
 */
package panel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.zalralin.cast.remote.screenmirror.R;

/**
 * The frame every screen shares: a header with the screen's actions over the screen's own
 * content, inside a sliding-up panel. The panel starts hidden; the home screen shows its TV list
 * there.
 */
public class SlidingPanelController {

    /**
     * Used only as the context for the inflater in createView.
     */
    private final Activity activity;

    /**
     * Filled by createView from the inflated layout and null before that; screens attach listeners
     * and change visibility on these directly.
     */
    public SlidingUpPanelLayout slidingLayout;
    public FrameLayout panelContainer;
    public View defaultHeader, playerHeader, selectionHeader, searchHeader;
    public View layoutLogo, appIcon, btnPremium, btnShare;
    public View layoutTitle, playerIcon, ivBack, btnBack, btnConnected, btnConnect, btnSlideshowSettings;
    public View sortButton, refreshButton, playButton, nextButton, previousButton, clearSearchButton;
    public TextView txtTitle;
    public EditText searchInput;
    /**
     * Private, so it changes only through setLoading.
     */
    private View loadingBar;
    /**
     * The subtree that navigate searches for the list to page.
     */
    private ViewGroup contentContainer;

    public SlidingPanelController(Activity activity) {
        this.activity = activity;
    }

    /**
     * Inflates without a parent so the caller decides where the root goes, then looks up every
     * view by id from that root.
     */
    public View createView() {
        View root = LayoutInflater.from(activity).inflate(R.layout.sliding_panel, null);
        slidingLayout = root.findViewById(R.id.slidingLayout);
        panelContainer = root.findViewById(R.id.panelContainer);
        contentContainer = root.findViewById(R.id.contentContainer);
        defaultHeader = root.findViewById(R.id.defaultHeader);
        playerHeader = root.findViewById(R.id.playerHeader);
        selectionHeader = root.findViewById(R.id.selectionHeader);
        searchHeader = root.findViewById(R.id.searchHeader);
        layoutLogo = root.findViewById(R.id.layoutLogo);
        appIcon = root.findViewById(R.id.appIcon);
        btnPremium = root.findViewById(R.id.btnPremium);
        btnShare = root.findViewById(R.id.btnShare);
        layoutTitle = root.findViewById(R.id.layoutTitle);
        playerIcon = root.findViewById(R.id.playerIcon);
        txtTitle = root.findViewById(R.id.txtTitle);
        ivBack = root.findViewById(R.id.ivBack);
        btnBack = root.findViewById(R.id.btnBack);
        btnConnected = root.findViewById(R.id.btnConnected);
        btnConnect = root.findViewById(R.id.btnConnect);
        btnSlideshowSettings = root.findViewById(R.id.btnSlideshowSettings);
        sortButton = root.findViewById(R.id.sortButton);
        refreshButton = root.findViewById(R.id.refreshButton);
        playButton = root.findViewById(R.id.playButton);
        nextButton = root.findViewById(R.id.nextButton);
        previousButton = root.findViewById(R.id.previousButton);
        searchInput = root.findViewById(R.id.searchInput);
        clearSearchButton = root.findViewById(R.id.clearSearchButton);
        loadingBar = root.findViewById(R.id.loadingBar);
        // The panel stays hidden until a screen calls collapsePanel(false) to show it at its
        // collapsed height.
        slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        return root;
    }

    /** Closes the panel: hidden altogether, or down to its collapsed height. */
    public void collapsePanel(boolean hide) {
        // Neither choice expands the panel; true gives HIDDEN and false gives COLLAPSED.
        slidingLayout.setPanelState(hide ? SlidingUpPanelLayout.PanelState.HIDDEN
                : SlidingUpPanelLayout.PanelState.COLLAPSED);
    }

    /** Pages the screen's list one screenful down (next) or up (previous). */
    public void navigate(boolean next) {
        // Uses the first list that is actually on screen, so a hidden list in another tab is
        // skipped; if none is shown, nothing happens.
        RecyclerView list = findList(contentContainer);
        if (list != null) {
            // Scrolls by the list's own height: an 800 px tall list moves 800 px down for next and
            // 800 px up for previous.
            list.smoothScrollBy(0, next ? list.getHeight() : -list.getHeight());
        }
    }

    /**
     * Searches depth-first in child order and returns the first RecyclerView whose isShown is
     * true, meaning it and all its ancestors are visible and attached. A RecyclerView that is not
     * shown is still searched as a ViewGroup, so a shown list nested inside it can be found.
     * Returns null when nothing matches.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Edit mode shows the same selectionHeader that setSelectionMode controls; GONE also frees the
     * header's space.
     */
    public void setEditMode(boolean editMode) {
        selectionHeader.setVisibility(editMode ? View.VISIBLE : View.GONE);
    }

    public void setSelectionMode(boolean selectionMode) {
        selectionHeader.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
    }

    public void setSearchMode(boolean searchMode) {
        // Only shows or hides the search header; clearing searchInput is left to the caller.
        searchHeader.setVisibility(searchMode ? View.VISIBLE : View.GONE);
    }

    public void setLoading(boolean loading) {
        loadingBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }
}

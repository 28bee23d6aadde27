package app.ui.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zalralin.cast.remote.screenmirror.R;

import java.util.Objects;

import app.apps.AppsFragment;
import app.apps.ContentsFragment;
import app.apps.ControlsFragment;
import app.apps.ScreenMirrorFragment;
import app.apps.TrackPadFragment;
import app.apps.TvFragment;

/**
 * Six fixed tabs. The titles in tabTitles and the fragments from getItem must stay in the same order.
 */
public final class TabsPagerAdapter extends FragmentPagerAdapter {
    private final String[] tabTitles;

    public TabsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(Objects.requireNonNull(fragmentManager));
        // Array order sets tab order: index 4 is content and index 5 is screen mirror, matching getItem.
        this.tabTitles = new String[]{context.getString(R.string.str_tv), context.getString(R.string.str_control), context.getString(R.string.str_apps), context.getString(R.string.str_trackpad), context.getString(R.string.str_content), context.getString(R.string.str_screen_mirror_)};
    }

    @Override
    public int getCount() {
        // Must equal the length of tabTitles, because getPageTitle indexes the array directly.
        return 6;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.tabTitles[position];
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TvFragment();
        }
        if (position == 1) {
            return new ControlsFragment();
        }
        if (position == 2) {
            return new AppsFragment();
        }
        if (position == 3) {
            return new TrackPadFragment();
        }
        // Every position except 0 to 4 gets ScreenMirrorFragment, so index 5 ends here. Position 4
        // falls through to ContentsFragment.
        if (position != 4) {
            return new ScreenMirrorFragment();
        }
        return new ContentsFragment();
    }
}

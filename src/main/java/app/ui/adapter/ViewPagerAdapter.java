/*
 * Supplies two ViewPager2 pages: a KeyControlFragment at position 0 and an InfoControlFragment at
 * position 1.
 */
package app.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.apps.InfoControlFragment;
import app.apps.KeyControlFragment;

public final class ViewPagerAdapter extends FragmentStateAdapter {

    static {
        new Companion();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    public ViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override
    public int getItemCount() {
        // This count must match the cases in createFragment.
        return 2;
    }

    @Override
    public Fragment createFragment(int position) {
        // Any position other than 0 returns InfoControlFragment; with two items, that means
        // position 1.
        if (position == 0) {
            return new KeyControlFragment();
        }
        return new InfoControlFragment();
    }
}

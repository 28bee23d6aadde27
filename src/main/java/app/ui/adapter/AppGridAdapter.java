/*
 * Fills a grid with the names of the apps in the given list and passes the tapped app's id to the
 * listener. The list is held by reference, so changes to it show once the grid is told its data
 * changed.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.castsdk.core.AppInfo;
import com.zalralin.cast.remote.screenmirror.R;

import java.util.List;

/**
 * The TV's installed apps in the Apps tab; a tap launches the app on the TV.
 */
public class AppGridAdapter extends BaseAdapter {

    public interface OnAppClickListener {
        void onAppClick(String appId);
    }

    private final Context context;
    private final List<AppInfo> apps;
    private final OnAppClickListener listener;

    public AppGridAdapter(Context context, List<AppInfo> apps, OnAppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public AppInfo getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is. Its name text and click listener are both
        // overwritten below, so nothing from the old row remains.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_app_grid, parent, false);
        AppInfo app = apps.get(position);
        ((TextView) view.findViewById(R.id.appName)).setText(app.getName());
        // The lambda captures this row's AppInfo, so the id sent is the one bound most recently to
        // this view.
        view.setOnClickListener(v -> listener.onAppClick(app.getId()));
        return view;
    }
}

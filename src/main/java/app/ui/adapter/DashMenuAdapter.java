/*
 * Builds one grid cell per ModelCommonMenu, showing its icon resource and display name, and
 * reports a tap with the cell's position and menu entry. The menu list is held by reference, not
 * copied.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.ModelCommonMenu;

import java.util.List;

/**
 * The cells of the Content tab: one per kind of media, with its icon and name.
 */
public class DashMenuAdapter extends BaseAdapter {

    public interface OnMenuClickListener {
        void onMenuClick(int position, ModelCommonMenu menu);
    }

    private final Context context;
    private final List<ModelCommonMenu> menus;
    private final OnMenuClickListener listener;

    public DashMenuAdapter(Context context, List<ModelCommonMenu> menus, OnMenuClickListener listener) {
        this.context = context;
        this.menus = menus;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return menus.size();
    }

    @Override
    public ModelCommonMenu getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // When convertView is given, the cell is recycled. Its icon, title and click listener are
        // all reset below, so a reused cell never keeps the previous entry.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_dash_menu, parent, false);
        ModelCommonMenu menu = menus.get(position);
        ((ImageView) view.findViewById(R.id.menuIcon)).setImageResource(menu.getMenuicon());
        ((TextView) view.findViewById(R.id.menuTitle)).setText(menu.getMenudisplayname());
        // The lambda captures this call's position and menu, so a recycled cell reports whichever
        // entry it was last bound to.
        view.setOnClickListener(v -> listener.onMenuClick(position, menu));
        return view;
    }
}

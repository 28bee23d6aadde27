/*
 * Shows the available languages in a RecyclerView, one row per LangModel, and marks the row whose
 * sortName matches the language preference stored through LocaleManager with a visible icon. Taps
 * on a row are passed to OnItemClickListener as the adapter position, so the caller looks up the
 * LangModel in its own list.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.LangModel;
import com.zalralin.cast.remote.screenmirror.utils.LocaleManager;

import java.util.ArrayList;
import java.util.Objects;

public final class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.LanguageViewHolder> {
    /**
     * Holds the caller's list by reference. getItemCount and onBindViewHolder both read it, so the
     * caller must notify the adapter after changing its size.
     */
    private ArrayList<LangModel> languages;
    private final OnItemClickListener listener;
    private final Context context;

    public final class LanguageViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final RelativeLayout itemLayout;
        private final TextView title;

        public LanguageViewHolder(View view) {
            super(view);
            this.title = view.findViewById(R.id.idTVCourseName);
            this.icon = view.findViewById(R.id.ivTVIcon);
            this.itemLayout = view.findViewById(R.id.itemViews);
        }

        public final ImageView getIcon() {
            return this.icon;
        }

        public final RelativeLayout getItemLayout() {
            return this.itemLayout;
        }

        public final TextView getTitle() {
            return this.title;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The listener may be null; taps then do nothing.
     */
    public LanguageAdapter(ArrayList<LangModel> languages, Context context, OnItemClickListener listener) {
        this.languages = languages;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(LanguageViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // The position must lie in 0 to size minus 1; the RecyclerView guarantees this while the
        // list and the adapter's notifications agree.
        LangModel langModel = this.languages.get(position);
        viewHolder.getTitle().setText(langModel.name);
        viewHolder.getIcon().setVisibility(View.GONE);
        // Mark the language that is currently selected
        viewHolder.getIcon().setVisibility(Objects.equals(langModel.sortName, LocaleManager.getLanguagePref(this.context)) ? View.VISIBLE : View.GONE);
        // The lambda keeps the position from the latest bind of this row, so the listener gets the
        // index as it was when the row was last bound.
        viewHolder.getItemLayout().setOnClickListener(view -> {
            if (this.listener != null) {
                this.listener.onItemClick(position);
            }
        });
    }

    @Override
    public LanguageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets the RecyclerView attach the row itself, while the
        // parent still supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lang_list_item, parent, false);
        return new LanguageViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.languages.size();
    }
}

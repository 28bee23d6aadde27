/*
 * Lists plain strings in a popup RecyclerView, inflating one card row per string and giving focus
 * to the first row. Taps go to OnPopupItemSelectedListener with both the holder and the position,
 * so the receiver can use the row view or index the same list.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;

import java.util.ArrayList;

public class PopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These fields are package-private and the list is held by reference, so any change to its
     * size needs an adapter notification.
     */
    ArrayList<String> items;
    LayoutInflater inflater;
    OnPopupItemSelectedListener listener;

    public interface OnPopupItemSelectedListener {
        void onPopupItemSelected(PopupViewHolder popupViewHolder, int position);
    }

    public class PopupViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;

        public PopupViewHolder(View view) {
            super(view);
            this.textView = view.findViewById(R.id.text_popup_item);
        }
    }

    public PopupAdapter(Context context, ArrayList<String> items, OnPopupItemSelectedListener listener) {
        this.items = items;
        this.listener = listener;
        // The inflater is built once from the constructor's context and reused for every row in
        // onCreateViewHolder.
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    @SuppressLint("CheckResult")
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // onCreateViewHolder only returns PopupViewHolder, so the check passes for every holder
        // this adapter creates.
        if (viewHolder instanceof PopupViewHolder) {
            final PopupViewHolder holder = (PopupViewHolder) viewHolder;
            // Row 0 requests focus each time it is bound, for example when the popup first shows
            // or when row 0 scrolls back into view.
            if (position == 0) {
                viewHolder.itemView.requestFocus();
            }
            String item = this.items.get(position);
            holder.textView.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a listener assigned after binding is
                    // still used.
                    OnPopupItemSelectedListener popupListener = PopupAdapter.this.listener;
                    if (popupListener != null) {
                        popupListener.onPopupItemSelected(holder, position);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(R.layout.cardview_popup_layout, parent, false);
        return new PopupViewHolder(view);
    }
}

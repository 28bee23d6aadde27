/*
 * Every row is bound from one MediaModel and always gets the same music icon. mediaType decides
 * which fields fill the title and detail views, and which of the two listeners a tap reaches. The
 * list passed in is read directly, not copied.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;

import java.util.ArrayList;

/**
 * The Audio tab's list: folders (type 6), whose tap opens them, or tracks (type 3), whose tap
 * casts them. viewMode 102 shows tracks as cards, any other value as rows.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, MediaModel mediaModel);
    }

    public interface ItemActionListener {
        void onItemAction(int position, MediaModel mediaModel);
    }

    private final Context context;
    private final ArrayList<MediaModel> mediaList;
    private final int mediaType;
    private final int viewMode;
    private ItemClickListener itemClickListener;
    private ItemActionListener itemActionListener;

    public MediaAdapter(Context context, ArrayList<MediaModel> mediaList, int mediaType, int viewMode) {
        this.context = context;
        this.mediaList = mediaList;
        this.mediaType = mediaType;
        this.viewMode = viewMode;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.itemActionListener = listener;
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Every layout feeds the same MediaViewHolder, so all three must define bucket_video,
        // bucket_folder_name and bucket_video_count.
        int layout = mediaType == 6 ? R.layout.cardview_media_album
                : viewMode == 102 ? R.layout.cardview_media_video_album : R.layout.cardview_media_video_list;
        return new MediaViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, int position) {
        MediaModel media = mediaList.get(position);
        // The icon is a fixed drawable; no thumbnail is loaded for either kind of row.
        holder.thumbnail.setImageResource(R.drawable.ic_cast_music);
        if (mediaType == 6) {
            holder.title.setText(media.getMedia_folder_name());
            // String.valueOf turns the count into text whatever its type, so setText never treats
            // it as a resource id.
            holder.detail.setText(String.valueOf(media.getNumber_of_files()));
        } else {
            holder.title.setText(media.getMedia_name());
            holder.detail.setText(media.getMedia_duration());
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the row is tapped, not when it was bound, so it follows
            // rows that moved since binding.
            int at = holder.getAdapterPosition();
            // Any mediaType other than 6 counts as a track here, so taps on those rows go to the
            // action listener. If the matching listener is unset, a tap does nothing.
            if (mediaType == 6 && itemClickListener != null) {
                itemClickListener.onItemClick(at, media);
            } else if (mediaType != 6 && itemActionListener != null) {
                itemActionListener.onItemAction(at, media);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaList.size();
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView title;
        final TextView detail;

        MediaViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.bucket_video);
            title = view.findViewById(R.id.bucket_folder_name);
            detail = view.findViewById(R.id.bucket_video_count);
        }
    }
}

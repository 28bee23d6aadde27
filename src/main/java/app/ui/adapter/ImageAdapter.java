/*
 * Shows images as Glide-loaded thumbnails and keeps at most one position highlighted.
 * selectedPosition records which position is highlighted, and selectedView records the view last
 * highlighted so it can be cleared directly. A tap reports the image, moves the selection and
 * rebinds all rows; setSelectedPosition lets the caller move it.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageViewHolder> {

    // List of images
    List<MediaModel> images;
    Context context;
    /**
     * -1 means nothing is highlighted; the constructor sets the starting value.
     */
    int selectedPosition = -1;
    /**
     * The item view that last received the highlight, cleared before another view takes it.
     */
    View selectedView = null;

    OnImageSelectedListener listener;

    public ImageAdapter(Context ctx, int selectedItem, List<MediaModel> items, OnImageSelectedListener listener) {
        this.context = ctx;
        this.selectedPosition = selectedItem;
        this.images = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final MediaModel image = images.get(position);
        // The placeholder is shown until Glide finishes loading the file at the media path.
        Glide.with(context)
                .load(image.getMedia_path())
                .placeholder(R.drawable.ic_image_placeholder)
                .into(holder.imageView);
        if (selectedPosition == position) {
            // Only one view keeps the highlight: the previous holder is cleared before this one
            // takes it.
            if (selectedView != null) {
                selectedView.setSelected(false);
            }
            // Highlight the selected view
            holder.itemView.setSelected(true);
            selectedView = holder.itemView;
        } else {
            // A recycled view drops the highlight of the row it showed before.
            holder.itemView.setSelected(false);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onClick(View v) {
                // The listener is told first; then the highlight moves and every row rebinds.
                if (listener != null)
                    listener.onImageClick(image, position);

                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

    }

    public interface OnImageSelectedListener {
        public void onImageClick(MediaModel image, int position);
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout
                .image_item, parent, false);
        return new ImageAdapter.ImageViewHolder(view);
    }

    public void setSelectedPosition(int selectedPosition) {
        // The old highlight is cleared here, so -1 or a position off the list leaves none; then
        // the new position is rebound.
        if (selectedView != null) {
            selectedView.setSelected(false);
        }
        this.selectedPosition = selectedPosition;
        // Only the new position is rebound, since the old highlight was cleared directly above.
        notifyItemChanged(selectedPosition);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.image_item);
        }
    }
}

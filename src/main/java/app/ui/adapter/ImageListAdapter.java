/*
 * Binds MediaModel rows to two card kinds. Album cards show the folder name and file count and
 * send taps to the folder listener; single-item cards show the item's name and send taps to the
 * media listener. getItemViewType gives every row the same type, taken from mediaType.
 * onCreateViewHolder turns that type into an AlbumViewHolder or an ImageViewHolder, and
 * onBindViewHolder tells the two apart with instanceof. Both kinds load thumbnails from the media
 * path through Glide and pass touches to Utils.handleTouchEvent before the click fires. The item
 * list is held by reference.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.util.ArrayList;

/**
 * Media list with two row kinds: album folders (type 5) and single items (type 2). mediaType fixes
 * one kind for the whole list.
 */
public class ImageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Built once in the constructor and reused for every new row.
     */
    LayoutInflater inflater;
    Context context;
    /**
     * Read only when a single-item holder is created; album cards ignore it.
     */
    int viewMode;
    ArrayList<MediaModel> mediaItems;
    int mediaType;
    /**
     * Both listeners may stay unset. A tap then does nothing, because each click handler checks
     * for null.
     */
    private OnMediaClickListener mediaClickListener;
    private OnFolderClickListener folderClickListener;

    public ImageListAdapter(Context ctx, ArrayList<MediaModel> mediaItems, int mediaType, int viewMode) {

        this.mediaItems = mediaItems;
        this.context = ctx;
        this.viewMode = viewMode;
        this.mediaType = mediaType;
        this.inflater = LayoutInflater.from(ctx);
    }

    /**
     * The click handlers read this field when a row is tapped, so a listener set after rows are
     * bound still takes effect.
     */
    public void setMediaClickListener(OnMediaClickListener listener) {
        this.mediaClickListener = listener;
    }

    public void setFolderClickListener(OnFolderClickListener listener) {
        this.folderClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only 2 and 5 pass through; any other mediaType gives -1.
        if (mediaType == 2)
            return 2;
        else if (mediaType == 5)
            return 5;
        else return -1;
    }

    @Override
    public int getItemCount() {
        // Every entry becomes a row of the same kind; an empty list shows no rows.
        return mediaItems.size();
    }

    /**
     * Holder for single items. countView stays blank because single items show no count.
     */
    public class ImageViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnailView;
        private final TextView folderNameView;
        private final TextView countView;

        private ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.bucket_video);
            folderNameView = itemView.findViewById(R.id.bucket_folder_name);
            countView = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    /**
     * Called with the position captured when the row was bound and with that row's MediaModel.
     */
    public interface OnMediaClickListener {
        public void onMediaClick(int position, MediaModel media);
    }

    public interface OnFolderClickListener {
        public void onFolderClick(int position, MediaModel folder);
    }


    @SuppressLint({"SetTextI18n", "CheckResult", "StaticFieldLeak"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Looked up at bind time and captured by the click listener below.
        MediaModel media = mediaItems.get(position);
        if (holder instanceof AlbumViewHolder) {
            AlbumViewHolder folderHolder = (AlbumViewHolder) holder;
            // The thumbnail and folder name are only set when present; an empty path or name
            // shows the placeholder or no name, not the recycled row's.
            if (media.getMedia_path() != null && !media.getMedia_path().isEmpty()) {
                // Glide shows the placeholder while the image loads from the path, then replaces
                // it. Loading into a reused ImageView cancels that view's earlier request.
                Glide.with(context)
                        .load(media.getMedia_path())
                        .placeholder(R.drawable.ic_image_placeholder)
                        .into(folderHolder.thumbnailView);
            } else {
                // Clearing first cancels any load still running for a recycled view, so it cannot
                // overwrite the placeholder set next.
                Glide.with(context).clear(folderHolder.thumbnailView);
                folderHolder.thumbnailView.setImageResource(R.drawable.ic_image_placeholder);
            }
            if (media.getMedia_folder_name() != null && !media.getMedia_folder_name().isEmpty()) {
                folderHolder.folderNameView.setText("" + media.getMedia_folder_name());
            } else {
                folderHolder.folderNameView.setText("");
            }
            // Concatenating with "" sets the count as text, whatever type the getter returns.
            folderHolder.countView.setText("" + media.getNumber_of_files());

            // Each bind sets a new touch listener, replacing the previous one, so recycled rows do
            // not stack listeners.
            folderHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // Returning false lets the click listener below still receive the tap.
                    Utils.handleTouchEvent(motionEvent, view);
                    return false;
                }
            });
            folderHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (folderClickListener != null) {
                        folderClickListener.onFolderClick(position, media);

                    }
                }
            });
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder mediaHolder = (ImageViewHolder) holder;
            // Single items always hand the path to Glide; they have no separate empty-path branch
            // as album cards do.
            Glide.with(context)
                    .load(media.getMedia_path())
                    .placeholder(R.drawable.ic_image_placeholder)
                    .into(mediaHolder.thumbnailView);
            if (media.getMedia_name() != null && !media.getMedia_name().isEmpty()) {
                // The item's own name is shown, in the same text view that album cards use for the
                // folder name.
                mediaHolder.folderNameView.setText(media.getMedia_name());
            } else {
                mediaHolder.folderNameView.setText("");
            }
            // Single items have no count, so the count view is blanked on every bind.
            mediaHolder.countView.setText("");

            mediaHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utils.handleTouchEvent(motionEvent, view);
                    return false;
                }
            });
            // Taps go to the media listener rather than the folder listener, so the two row kinds
            // report to different callbacks.
            mediaHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mediaClickListener != null)
                        mediaClickListener.onMediaClick(position, media);

                }
            });
        }
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 5 inflates the album card. Type 2 inflates the grid card when viewMode is 102, and
        // the list card otherwise.
        if (viewType == 5) {
            // Passing false inflates with the parent's layout params but leaves attaching the view
            // to RecyclerView.
            View folder = inflater.inflate(R.layout.cardview_media_album, parent, false);
            return new AlbumViewHolder(folder);
        } else if (viewType == 2) {
            View mediaView;
            if (viewMode == 102) {
                mediaView = inflater.inflate(R.layout.cardview_media_image_grid, parent, false);
            } else {
                mediaView = inflater.inflate(R.layout.cardview_media_image_list, parent, false);
            }
            return new ImageViewHolder(mediaView);

        }
        return null;
    }

    /**
     * Album holder. It looks up the same view ids as ImageViewHolder, so both card layouts must
     * define them.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        private final ImageView thumbnailView;
        private final TextView folderNameView;
        private final TextView countView;

        private AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.bucket_video);
            folderNameView = itemView.findViewById(R.id.bucket_folder_name);
            countView = itemView.findViewById(R.id.bucket_video_count);
        }
    }
}

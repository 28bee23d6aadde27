/*
 * Binds MediaModel rows to either folder cards or video cards. Folder cards show the stored
 * thumbnail, folder name and file count and report taps to the folder listener. Video cards load
 * their thumbnail from the media path, show the name and duration, and report taps to the video
 * listener. getItemViewType turns mediaType into the row type, onCreateViewHolder inflates the
 * matching card, and onBindViewHolder branches on the holder's class. Every row hands its touches
 * to Utils.handleTouchEvent before the click listener runs.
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

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.util.ArrayList;

/**
 * Shows folders or videos, never both. mediaType sets the view type for every row, and layoutMode
 * only affects video rows.
 */
public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    private FolderClickListener folderClickListener;
    /**
     * Made once from the constructor's context and used for every card.
     */
    LayoutInflater inflater;
    /**
     * Read only when a video holder is created; folder cards ignore it.
     */
    int layoutMode;
    /**
     * The caller's list, read directly; nothing here copies or changes it.
     */
    ArrayList<MediaModel> mediaList;
    int mediaType;
    private VideoClickListener videoClickListener;

    public interface FolderClickListener {
        void onFolderClick(int position, MediaModel mediaModel);
    }

    public class FolderViewHolder extends RecyclerView.ViewHolder {
        private final TextView countView;
        private final TextView folderName;
        private final ImageView thumbnail;

        private FolderViewHolder(View view) {
            super(view);
            // The play image is made visible on every folder card when the holder is created, so
            // each folder thumbnail carries the play overlay.
            view.findViewById(R.id.play_image).setVisibility(View.VISIBLE);
            this.thumbnail = view.findViewById(R.id.bucket_video);
            this.folderName = view.findViewById(R.id.bucket_folder_name);
            this.countView = view.findViewById(R.id.bucket_video_count);
        }
    }

    public interface VideoClickListener {
        void onVideoClick(int position, MediaModel mediaModel);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private final TextView duration;
        private final ImageView thumbnail;
        private final TextView title;

        private VideoViewHolder(View view) {
            super(view);
            this.thumbnail = view.findViewById(R.id.bucket_video);
            this.title = view.findViewById(R.id.bucket_folder_name);
            // duration reuses the text view that holds the file count on folder cards, and title
            // reuses the folder-name view.
            this.duration = view.findViewById(R.id.bucket_video_count);
        }
    }

    /**
     * mediaType 7 gives folder cards and 1 gives video cards. layoutMode 102 picks the album-style
     * video layout; any other value picks the list layout.
     */
    public VideoListAdapter(Context context, ArrayList<MediaModel> mediaList, int mediaType, int layoutMode) {
        this.mediaList = mediaList;
        this.context = context;
        this.layoutMode = layoutMode;
        this.mediaType = mediaType;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Listeners can be set or replaced at any time. Click handlers read the field when a row is
     * tapped, so rows bound earlier also reach the new listener.
     */
    public void setFolderClickListener(FolderClickListener listener) {
        this.folderClickListener = listener;
    }

    public void setVideoClickListener(VideoClickListener listener) {
        this.videoClickListener = listener;
    }

    @Override
    public int getItemCount() {
        // One row per list entry; an empty list shows nothing.
        return this.mediaList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on mediaType, not on position, so every row uses the same kind of
        // holder. Any other mediaType gives -1.
        if (this.mediaType == 1) {
            return 1;
        }
        if (this.mediaType == 7) {
            return 7;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") final int position) {
        // Fetched once per bind and captured by both the folder and the video click listener.
        final MediaModel media = this.mediaList.get(position);
        if (viewHolder instanceof FolderViewHolder) {
            FolderViewHolder holder = (FolderViewHolder) viewHolder;
            // Folder rows load the stored thumbnail. Video rows load from the media path itself.
            Glide.with(this.context).load(media.getMedia_thumb()).placeholder(R.drawable.ic_video_palceholder).into(holder.thumbnail);
            // The name is written only when it is non-null and non-empty; else a recycled row is
            // cleared.
            if (media.getMedia_folder_name() != null && !media.getMedia_folder_name().isEmpty()) {
                holder.folderName.setText("" + media.getMedia_folder_name());
            } else {
                holder.folderName.setText("");
            }
            // Joining with "" turns the count into text. Passing an int to setText would be read
            // as a string resource id.
            holder.countView.setText("" + media.getNumber_of_files());
            // Returning false leaves the touch unconsumed, so the click listener below still
            // fires.
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utils.handleTouchEvent(motionEvent, view);
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoListAdapter.this.folderClickListener != null) {
                        // Passes the position captured at this bind together with the same
                        // MediaModel shown in the row.
                        VideoListAdapter.this.folderClickListener.onFolderClick(position, media);
                    }
                }
            });
            // Returning here keeps a folder holder from reaching the video branch below.
            return;
        }
        if (viewHolder instanceof VideoViewHolder) {
            VideoViewHolder videoHolder = (VideoViewHolder) viewHolder;
            // Glide decodes the thumbnail straight from the media path and shows the placeholder
            // until it is ready. Loading into a reused ImageView replaces that view's earlier
            // request.
            Glide.with(this.context).load(media.getMedia_path()).placeholder(R.drawable.ic_video_palceholder).into(videoHolder.thumbnail);
            videoHolder.title.setText("" + media.getMedia_name());
            // Duration is written only when present and not "0"; else a recycled row is cleared.
            if (media.getMedia_duration() != null && !media.getMedia_duration().isEmpty() && !media.getMedia_duration().equals("0")) {
                // For example, a duration of "0" or "" leaves the view blank, while any other
                // text, such as "12", is written unchanged.
                videoHolder.duration.setText("" + media.getMedia_duration());
            } else {
                videoHolder.duration.setText("");
            }
            // Each bind sets a new touch listener that replaces the old one, so a recycled card
            // never carries two.
            videoHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    Utils.handleTouchEvent(motionEvent, view);
                    return false;
                }
            });
            // viewHolder.itemView is the same view as videoHolder.itemView, so the click listener
            // lands on the card just bound.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (VideoListAdapter.this.videoClickListener != null) {
                        VideoListAdapter.this.videoClickListener.onVideoClick(position, media);
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 7 inflates the folder card. Type 1 inflates a video card in the layout picked by
        // layoutMode.
        if (viewType == 7) {
            // Inflated with attachToRoot false, so RecyclerView does the attaching while the
            // parent's layout params still apply.
            View view = this.inflater.inflate(R.layout.cardview_media_album, parent, false);
            return new FolderViewHolder(view);
        }
        if (viewType != 1) {
            return null;
        }
        View view = this.layoutMode == 102 ? this.inflater.inflate(R.layout.cardview_media_video_album, parent, false) : this.inflater.inflate(R.layout.cardview_media_video_list, parent, false);
        return new VideoViewHolder(view);
    }
}

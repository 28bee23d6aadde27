/*
 * Lists document entries in a RecyclerView, one card layout per row. Each row shows an icon chosen
 * from the file name, a relative time parsed from the stored date, and the name. Tapping a row
 * reports it to OnDocumentClickListener. The delete view opens a full-screen confirm dialog; on
 * Yes, deleteDocument removes the database record on a background thread. It then deletes the
 * file, drops the row from the caller's list on the main thread and reports the remaining count to
 * OnDocumentRemovedListener.
 */
package app.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.storage.DataRepository;
import com.zalralin.cast.remote.screenmirror.R;
import com.zalralin.cast.remote.screenmirror.model.MediaModel;
import com.zalralin.cast.remote.screenmirror.utils.FileUtil;
import com.zalralin.cast.remote.screenmirror.utils.Utils;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    LayoutInflater inflater;
    List<MediaModel> documents;
    Context context;
    int viewType = 0;
    private OnDocumentClickListener itemClickListener;
    /**
     * Only one confirm dialog is shown at a time; a new request dismisses any dialog still
     * showing.
     */
    Dialog dialog;

    public DocumentAdapter(Context ctx, List<MediaModel> documents, int viewType, int viewMode) {

        this.documents = documents;
        this.context = ctx;
        this.viewType = viewType;
        this.inflater = LayoutInflater.from(ctx);
    }

    public void setDocumentCallback(DocumentCallback callback) {
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so a row's id shifts when an earlier row is removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 4 or 8 when that value was passed in, and -1 for any other value;
        // onCreateViewHolder ignores the type and always uses one layout.
        if (viewType == 4)
            return 4;
        else if (viewType == 8)
            return 8;
        else return -1;

    }

    @Override
    public int getItemCount() {
        return documents.size();

    }

    /**
     * Told the remaining item count after each delete finishes.
     */
    private OnDocumentRemovedListener removeListener;

    public class DocumentViewHolder extends RecyclerView.ViewHolder {

        private final TextView typeView;
        private final TextView deleteView;
        private final TextView nameView;
        private final TextView dateView;
        private DocumentViewHolder(@NonNull View itemView) {
            super(itemView);
            // The views are bound by their layout ids as they stand: the delete control is the
            // view with id bucket_audio_duration.
            typeView = itemView.findViewById(R.id.img_for_type_of_doc);
            deleteView = itemView.findViewById(R.id.bucket_audio_duration);
            nameView = itemView.findViewById(R.id.bucket_folder_name);
            dateView = itemView.findViewById(R.id.bucket_video_count);
        }
    }

    public interface OnDocumentClickListener {
        void onItemClick(int position, MediaModel media);
    }

    public void setItemClickListener(OnDocumentClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setRemoveListener(OnDocumentRemovedListener listener) {
        this.removeListener = listener;
    }

    public interface OnDocumentRemovedListener{
        void onItemRemoved(int size);
    }

    @SuppressLint({"SetTextI18n", "CheckResult", "StaticFieldLeak"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        MediaModel document = documents.get(position);
        DocumentViewHolder documentViewHolder = ((DocumentViewHolder) holder);

        // The checks look for substrings and run in order: "a.pdf.txt" gets the PDF icon, and any
        // name containing ".docx" already contains ".doc".
        if (document.getMedia_name().contains(".pdf"))
            documentViewHolder.typeView.setText(""+context.getResources().getString(R.string.fa_pdf_file));
        else if (document.getMedia_name().contains(".doc") || document.getMedia_name().contains(".docx"))
            documentViewHolder.typeView.setText(""+context.getResources().getString(R.string.fa_word_file));
        else if (document.getMedia_name().contains(".xls") || document.getMedia_name().contains(".xlsx"))
            documentViewHolder.typeView.setText(""+context.getResources().getString(R.string.fa_excel_file));
        else
            documentViewHolder.typeView.setText(""+context.getResources().getString(R.string.fa_other_file));
        // getDate must hold text that Long.parseLong accepts; anything else throws
        // NumberFormatException while binding.
        Utils.logDebug("TAG", "onBindViewHolder: "+ Utils.timeAgo(Long.parseLong(document.getDate())));
        documentViewHolder.dateView.setText(""+Utils.timeAgo(Long.parseLong(document.getDate())));
       documentViewHolder.nameView.setText(document.getMedia_name());

        documentViewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time is passed on, but deleteDocument finds the
                // row by its document.
                showDeleteDialog(context, document, position);
            }
        });

        // Returning false leaves the touch unconsumed, so the click listener below still fires.
        documentViewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.handleTouchEvent(motionEvent, view);
                return false;
            }
        });
        documentViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(position, document);
            }
        });

    }

    private void showDeleteDialog(Context ctx, MediaModel document, int position) {
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();

        dialog = new Dialog(ctx, R.style.ThemeDialog);
        dialog.setContentView(R.layout.dialog_for_remove_items);
        // Back presses and outside touches don't close the dialog; only Yes or No does.
        dialog.setCancelable(false);
        FrameLayout frmYes = dialog.findViewById(R.id.btnYes);
        FrameLayout frmNo = dialog.findViewById(R.id.btnNo);
        // Yes starts highlighted; the touch listeners below move the highlight to whichever button
        // is pressed. They return false so the click still fires.
        frmYes.setSelected(true);
        frmNo.setSelected(false);
        frmYes.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                frmYes.setSelected(true);
                frmNo.setSelected(false);
                return false;
            }
        });
        frmNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                frmYes.setSelected(false);
                frmNo.setSelected(true);
                return false;
            }
        });
        frmYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frmYes.setSelected(true);
                frmNo.setSelected(false);
                // The dialog closes before the delete starts, so it is gone while the background
                // work runs.
                dialog.dismiss();
                deleteDocument(document, position);
            }
        });
        frmNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frmYes.setSelected(false);
                frmNo.setSelected(true);
                dialog.dismiss();
            }
        });
        // The dialog window is stretched to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        dialog.show();
    }

    public void deleteDocument(MediaModel document, int itemPosition) {
        // The database delete runs on the worker thread. The list and notify calls wait for
        // onPostExecute, because RecyclerView adapters must be changed on the main thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Remove the record from the database
                DataRepository repository = DataRepository.createInstance(context);
                repository.deleteMedia(document);
                return null;
            }

            @SuppressLint("StaticFieldLeak")
            @Override
            protected void onPostExecute(Void result) {
                // This method is called on the main thread after background work is completed
                super.onPostExecute(result);
                // The file on disk is deleted only after the record delete has finished.
                FileUtil fileUtil = new FileUtil(context);
                // The row is found by its document now: an earlier delete may have moved it since
                // the dialog was opened.
                fileUtil.deleteFile(document.getMedia_path());
                int position = documents.indexOf(document);
                // indexOf gives -1 when the document is already gone from the list; then nothing
                // is removed, but the refresh and the count report still run.
                if (position >= 0) {
                    documents.remove(position);
                    notifyItemRemoved(position);
                    notifyItemRangeChanged(position, documents.size() - position);
                }
                // Rebinds every row, so each row's click and delete handlers capture its current
                // position.
                notifyDataSetChanged();

                // Reports the size after removal: three documents before a delete gives 2.
                if (removeListener != null)
                    removeListener.onItemRemoved(documents.size());
            }
        }.execute();
    }

    @SuppressLint("InflateParams")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout is used for every row, whatever the view type.
        View mediaView = inflater.inflate(R.layout.cardview_media_document_list, parent, false);

        return new DocumentViewHolder(mediaView);
    }

    public interface DocumentCallback {
    }


}

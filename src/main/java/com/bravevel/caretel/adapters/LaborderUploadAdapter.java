/*
 * Shows uploaded lab-order files in a RecyclerView, each row with a thumbnail, an upload date and
 * time, and edit and delete actions. Each bind first resets the row's image, then shows a PDF icon
 * for PDFs or loads any other file through Glide with the upload thumbnail as placeholder. Edit
 * and delete taps go to the UploadEventListener with the row's current position, and the listener
 * does the work.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevel.caretel.R;
import com.bravevel.caretel.models.UploadLabList;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;

import java.util.List;

public class LaborderUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Held by reference, so clear() empties the caller's own list as well.
     */
    private List<UploadLabList> fileList;
    private Context mContext;
    private UploadEventListener eventListener;


    public LaborderUploadAdapter(List<UploadLabList> fileList, Context mContext,UploadEventListener eventListener) {
        this.fileList = fileList;
        this.mContext = mContext;
        this.eventListener = eventListener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_patient_lab_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Glide's earlier request for this recycled holder is cleared before the reset, so a slow
        // load started for another row cannot land in this one.
        final UploadLabList uploadLabList = fileList.get(position);
        // An empty image or an unknown MIME type shows the upload placeholder at the view's
        // original scale type.
        Glide.with(mContext).clear(((ViewHolder) holder).imgRecord);
        ((ViewHolder) holder).imgRecord.setScaleType(((ViewHolder) holder).defaultScaleType);
        ((ViewHolder) holder).imgRecord.setImageResource(R.drawable.ic_upload_thumbnail);
        if (!TextUtils.isEmpty(uploadLabList.getImage())) {
            if (!(Utils.getMimeType(uploadLabList.getImage()) == null)) {
                // PDFs get a fixed drawable stretched with FIT_XY, which is why each bind restores
                // defaultScaleType first; a later non-PDF row would otherwise keep the stretched
                // scale.
                if (Utils.getMimeType(uploadLabList.getImage()).contains("application/pdf")) {
                    ((ViewHolder) holder).imgRecord.setScaleType(ImageView.ScaleType.FIT_XY);
                    ((ViewHolder) holder).imgRecord.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.pdf_image));
                } else {
                    // The upload thumbnail shows while the image loads and again if the load
                    // fails.
                    RequestOptions requestOptions = new RequestOptions()
                            .placeholder(R.drawable.ic_upload_thumbnail)
                            .error(R.drawable.ic_upload_thumbnail);
                    Glide.with(mContext)
                            .load(uploadLabList.getImage())
                            .apply(requestOptions)
                            .into(((ViewHolder) holder).imgRecord);
                }
            }
        }
        ((ViewHolder) holder).txtDate.setText(Utils.convertDate("yyyyMMddHHmm", uploadLabList.getUpdatedDate(), "MM-dd-yyyy"));
        ((ViewHolder) holder).txtTime.setText(Utils.convertDate("yyyyMMddHHmm", uploadLabList.getUpdatedDate(), "HH:mm"));

        ((ViewHolder) holder).layoutEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, and NO_POSITION, which RecyclerView returns
                // for a row being removed or not yet laid out, is skipped so the listener never
                // receives it.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                eventListener.onEditTapped(pos);
            }
        });
        ((ViewHolder) holder).layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener asks first, then removes the item and refreshes the list itself.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                eventListener.onDeleteTapped(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TouchImageView imgRecord;
        private TextView txtDate, txtTime,notes;
        private LinearLayout layoutEdit, layoutDelete,layoutDownload;
        private CardView cardView;
        private ImageView.ScaleType defaultScaleType;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            imgRecord = itemView.findViewById(R.id.imgRecord);
            // The layout's own scale type is saved once here so each bind can undo the FIT_XY that
            // a PDF row sets.
            defaultScaleType = imgRecord.getScaleType();
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutDownload = (LinearLayout)itemView.findViewById(R.id.layoutDownloads);
            notes = (TextView)itemView.findViewById(R.id.text_notes);
            cardView = (CardView)itemView.findViewById(R.id.cardView);

        }
    }

    public interface UploadEventListener{
        void onEditTapped(int position);
        void onImageTapped(int position);
        void onDeleteTapped(int position);

    }
    /**
     * Empties the shared list but sends no change notification, so the caller has to notify the
     * adapter itself.
     */
    public void clear(){
      fileList.clear();
    }
}

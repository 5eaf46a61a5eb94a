/*
 * Shows uploaded insurance files as numbered rows in a RecyclerView, each with its file name and
 * size. Tapping a card opens a PDF in PdfDownloaderActivity directly and passes any other file to
 * the UploadEventListener, which also receives delete taps. update swaps in a new list and redraws
 * all rows.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.models.UploadInsuranceDetails;
import com.bravevel.caretel.utilities.Utils;

import java.util.List;

public class InsuranceUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UploadInsuranceDetails> fileList;
    private Context mContext;
    private UploadEventListener eventListener;

    /**
     * The adapter keeps the given list itself, not a copy; it must not be null because
     * getItemCount calls size on it.
     */
    public void update(List<UploadInsuranceDetails> uploadInsuranceDetailsList) {
        this.fileList = uploadInsuranceDetailsList;
        notifyDataSetChanged();
    }

    public InsuranceUploadAdapter(List<UploadInsuranceDetails> fileList, Context mContext, UploadEventListener eventListener) {
        this.fileList = fileList;
        this.mContext = mContext;
        this.eventListener = eventListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_image_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row numbers are 1-based, so position 0 shows as "1 , name (size)".
        final UploadInsuranceDetails uploadInsuranceDetails = fileList.get(position);
        ((ViewHolder) holder).imageDetails.setText((position + 1) + " , "+uploadInsuranceDetails.getInsuranceFilename()+ " ("+uploadInsuranceDetails.getInsuranceFileSize()+")");

        ((ViewHolder) holder).imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the position captured when the row was bound, not one read at tap time.
                eventListener.onDeleteTapped(position);
            }
        });

        ((ViewHolder) holder).cardView.setOnClickListener(v -> {
            // Files whose MIME type contains "application/pdf" open in PdfDownloaderActivity, with
            // the file reference passed under the "pdf_view_url" extra; every other type goes to
            // onImageTapped with the row position.
            if (Utils.getMimeType(uploadInsuranceDetails.getInsuracanceImage()).contains("application/pdf")) {
                mContext.startActivity(new Intent(mContext, PdfDownloaderActivity.class).putExtra("pdf_view_url", uploadInsuranceDetails.getInsuracanceImage()));
            } else {
                eventListener.onImageTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView imageDetails;
        private ImageView imgdelete;
        private CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.img_card);
            imgdelete = (ImageView) itemView.findViewById(R.id.img_delete);
            imageDetails = (TextView) itemView.findViewById(R.id.txtimagedetails);
        }
    }

    public interface UploadEventListener {
        void onDeleteTapped(int position);

        void onImageTapped(int position);
    }
}

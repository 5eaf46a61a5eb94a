/*
 * Lists uploaded secondary insurance files in a RecyclerView, one row per
 * SecondaryInsuranceDetails, each with a numbered caption giving the name and size. Deleting and
 * opening images are handed to the EventListener supplied by the owner of the list. update swaps
 * in a new list and redraws every row. A tapped file whose MIME type is PDF is opened directly in
 * PdfDownloaderActivity instead of going to the listener.
 */
package com.bravevel.caretel.activities.starhealth;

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
import com.bravevel.caretel.utilities.Utils;

import java.util.List;

public class SecondaryInsuranceUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<SecondaryInsuranceDetails> fileList;
    private Context mContext;
    private EventListener eventListener;

    /**
     * Keeps the given list itself and redraws every row, since no finer change notice is sent.
     */
    public void update(List<SecondaryInsuranceDetails> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public SecondaryInsuranceUploadAdapter(List<SecondaryInsuranceDetails> fileList, Context mContext, EventListener eventListener) {
        this.fileList = fileList;
        this.mContext = mContext;
        this.eventListener = eventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_image_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final SecondaryInsuranceDetails fileDetails = fileList.get(position);
        ViewHolder holderObj = (ViewHolder) holder;
        // The caption is numbered from one: a first file named scan.png with size 120 KB reads "1
        // , scan.png (120 KB)".
        holderObj.imageDetails.setText((position + 1) + " , " + fileDetails.getSecondaryFilename() + " (" + fileDetails.getSecondaryFileSize() + ")");
        holderObj.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position bound here to the listener; this adapter does not remove the
                // entry itself.
                eventListener.onDeleteTapped(position);
            }
        });

        holderObj.cardView.setOnClickListener(view -> {
            // The choice rests on the MIME type found for the document string; anything other than
            // a PDF goes to onImageTapped.
            if (Utils.getMimeType(fileDetails.getSecondaryDocuments()).contains("application/pdf")) {
                mContext.startActivity(new Intent(mContext, PdfDownloaderActivity.class).putExtra("pdf_view_url", fileDetails.getSecondaryDocuments()));
            } else {
                eventListener.onImageTapped(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return fileList.size();
    }

    /**
     * Implemented by the owner of the list to act on taps on a row's delete icon or card.
     */
    public interface EventListener {
        void onDeleteTapped(int position);

        void onImageTapped(int position);
    }

    /**
     * Holds the caption, delete icon and card of one list_image_upload row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView imageDetails;
        private ImageView imgdelete;
        private CardView cardView;

        public ViewHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.img_card);
            imgdelete = view.findViewById(R.id.img_delete);
            imageDetails = view.findViewById(R.id.txtimagedetails);
        }
    }

}

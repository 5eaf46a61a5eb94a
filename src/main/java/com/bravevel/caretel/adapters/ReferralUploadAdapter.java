/*
 * Lists attached referral files as numbered text rows, each with a delete icon. Tapping a row
 * opens a PDF in PdfDownloaderActivity, and any other type hands its position to
 * UploadEventListener. The caller owns the list and supplies new contents through update, which
 * redraws every row.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bravevel.caretel.R;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.models.UploadRefferalDetails;
import com.bravevel.caretel.utilities.Utils;

import java.util.List;

public class ReferralUploadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<UploadRefferalDetails> fileList;
    private Context mContext;
    private UploadEventListener eventListener;

    public void update(List<UploadRefferalDetails> fileList) {
        this.fileList = fileList;
        notifyDataSetChanged();
    }

    public ReferralUploadAdapter(List<UploadRefferalDetails> fileList, Context context, UploadEventListener eventListener) {
        this.fileList = fileList;
        this.mContext = context;
        this.eventListener = eventListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context. The stored mContext is used only to start the PDF
        // activity.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_image_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final UploadRefferalDetails referralDetails = fileList.get(position);
        // The adapter is declared over the generic holder type, so bind casts back to the inner
        // ViewHolder that onCreateViewHolder always returns.
        final ViewHolder viewHolder = (ViewHolder) holder;

        // Rows are numbered from one. Position 0 with file name scan.pdf and size 2 MB reads "1 ,
        // scan.pdf (2 MB)", and the size text is shown exactly as the model returns it.
        viewHolder.imageDetails.setText((position + 1) + " , " + referralDetails.getRefferalFilename() + " " + "(" + referralDetails.getRefferalFileSize() + ")");


        viewHolder.imgdelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal is left to the listener, which gets the bind-time position. Numbering
                // refreshes only once update is called with the new list.
                eventListener.onDeleteTapped(position);
            }
        });

        viewHolder.cardView.setOnClickListener(view -> {
            // The mime type is taken from the referral image path, not from the file name shown in
            // the row.
            if (Utils.getMimeType(referralDetails.getRefferalImage()).contains("application/pdf")) {
                mContext.startActivity(new Intent(mContext, PdfDownloaderActivity.class).putExtra("pdf_view_url", referralDetails.getRefferalImage()));
            } else {
                eventListener.onImageTapped(position);
            }

        });


    }

    @Override
    public int getItemCount() {
        // The list must not be null, because its size is read directly; an empty list shows no
        // rows.
        return fileList.size();
    }


    public interface UploadEventListener {
        void onImageTapped(int position);


        void onDeleteTapped(int position);

    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private CardView cardView;
        private ImageView imgdelete;
        private TextView imageDetails;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.img_card);
            imgdelete = itemView.findViewById(R.id.img_delete);
            imageDetails = itemView.findViewById(R.id.txtimagedetails);
        }
    }

}

/*
 * Shows uploaded lab files as cards, each with a thumbnail, the upload date and time, and
 * download, delete and view actions. Each bind reads the record at its position and picks a fixed
 * PDF icon or a Glide-loaded image from the path's mime type. Every tap goes back to
 * UploadEventListener by position, except a tap on a PDF card, which opens PdfDownloaderActivity
 * directly. The list is shared with the caller by reference and replaced as a whole by update.
 */
package com.bravevel.caretel.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravevel.caretel.R;
import com.bravevel.caretel.Sessions.Session;
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.models.LabOrderUpload;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

public class PatientLabUploadAdapter extends RecyclerView.Adapter<PatientLabUploadAdapter.PatientLabHolder> {
    private ArrayList<LabOrderUpload> patientlabRecords;
    private Context context;
    private PatientLabUploadAdapter.UploadEventListener eventListener;

    public PatientLabUploadAdapter(Context context, ArrayList<LabOrderUpload> uploadRecords, PatientLabUploadAdapter.UploadEventListener eventListener) {
        this.context = context;
        this.patientlabRecords = uploadRecords;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return patientlabRecords.size();
    }

    @Override
    public PatientLabHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_patient_lab_upload, viewGroup, false);
        return new PatientLabUploadAdapter.PatientLabHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientLabHolder viewHolder, final int position) {
        final LabOrderUpload uploadRecord = patientlabRecords.get(position);
        // When the path is empty or its mime type can't be resolved, the upload thumbnail is shown.
        // A pending load and the stretched scale type of a recycled row are cleared first.
        Glide.with(context).clear(viewHolder.imgRecord);
        viewHolder.imgRecord.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (!TextUtils.isEmpty(uploadRecord.getFilepath()) && Utils.getMimeType(uploadRecord.getFilepath()) != null) {
            // The check uses contains, so any mime string holding application/pdf gets the
            // stretched PDF drawable instead of a network load.
            if (Utils.getMimeType(uploadRecord.getFilepath()).contains("application/pdf")) {
                viewHolder.imgRecord.setScaleType(ImageView.ScaleType.FIT_XY);
                viewHolder.imgRecord.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.pdf_image));
            } else {
                // The upload thumbnail is shown both while Glide loads the path and if that load
                // fails.
                RequestOptions options = new RequestOptions().placeholder(R.drawable.ic_upload_thumbnail).error(R.drawable.ic_upload_thumbnail);
                Glide.with(context)
                        .load(uploadRecord.getFilepath())
                        .apply(options).into(viewHolder.imgRecord);
            }
        } else {
            viewHolder.imgRecord.setImageResource(R.drawable.ic_upload_thumbnail);
        }

        // Both lines parse the same uploaded-date string with the pattern yyyy-MM-dd HH:mm:ss and
        // format it twice: MM-dd-yyyy for the date label and HH:mm for the time label.
        viewHolder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", uploadRecord.getUploadeddate(), "MM-dd-yyyy"));
        viewHolder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", uploadRecord.getUploadeddate(), "HH:mm"));


        // Edit is always hidden and download always shown; only delete depends on the record.
        viewHolder.layoutEdit.setVisibility(View.GONE);
        viewHolder.layoutDownload.setVisibility(View.VISIBLE);
        // Delete is offered only when the record's creator id equals the signed-in user's id. Each
        // such row also calls onReUploadStatus on every bind, so the listener can hear it many
        // times.
        if (uploadRecord.getCreatedby().contentEquals(Session.getUserId())) {
            viewHolder.layoutDelete.setVisibility(View.VISIBLE);
            eventListener.onReUploadStatus();
        } else {
            viewHolder.layoutDelete.setVisibility(View.GONE);
        }


        viewHolder.layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured at bind time, which indexes the list as it stood
                // when this row was last bound.
                eventListener.onDeleteTapped(position);
            }
        });

        viewHolder.layoutDownload.setOnClickListener(view -> {
            eventListener.onDownloadTapped(position);
        });

        viewHolder.cardView.setOnClickListener(view -> {
            // A PDF opens in the in-app viewer with its path under the pdf_view_url extra; any
            // other file is handed to the listener as an image tap.
            if (Utils.getMimeType(uploadRecord.getFilepath()) != null && Utils.getMimeType(uploadRecord.getFilepath()).contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class).putExtra("pdf_view_url", uploadRecord.getFilepath()));

            } else {
                eventListener.onImageTapped(position);
            }
        });


    }

    public void update(ArrayList<LabOrderUpload> uploadRecords) {
        this.patientlabRecords = uploadRecords;
        notifyDataSetChanged();
    }

    public class PatientLabHolder extends RecyclerView.ViewHolder {

        private TouchImageView imgRecord;
        private TextView txtDate, txtTime, notes;
        private LinearLayout layoutDelete, layoutDownload, layoutEdit;
        private CardView cardView;
        public PatientLabHolder(View itemView) {
            super(itemView);
            imgRecord = itemView.findViewById(R.id.imgRecord);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtTime = itemView.findViewById(R.id.txtTime);
            layoutEdit = itemView.findViewById(R.id.layoutEdit);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutDownload = itemView.findViewById(R.id.layoutDownloads);
            notes = itemView.findViewById(R.id.text_notes);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * All callbacks except onReUploadStatus receive the adapter position of the tapped row.
     */
    public interface UploadEventListener {
        void onImageTapped(int position);

        void onDownloadTapped(int position);

        void onDeleteTapped(int position);

        void onReUploadStatus();

    }
}

/*
 * Binds a patient's uploaded records to cards showing a preview, the upload date and time, and
 * notes, and routes taps back to the screen. onBindViewHolder picks the preview from the MIME type
 * that Utils.getMimeType reports for the record URL: PDFs get a fixed icon, other known types are
 * loaded by Glide, and everything else gets the upload thumbnail. Edit, delete and non-PDF card
 * taps go to the UploadEventListener with the row position. PDF card taps open
 * PdfDownloaderActivity directly. update swaps in a new list and redraws every row.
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
import com.bravevel.caretel.activities.starhealth.PdfDownloaderActivity;
import com.bravevel.caretel.models.PatientRecord;
import com.bravevel.caretel.utilities.TouchImageView;
import com.bravevel.caretel.utilities.Utils;

import java.util.ArrayList;

/**
 * Shows the records uploaded by a patient.
 */
public class PatientUploadAdapter extends RecyclerView.Adapter<PatientUploadAdapter.PatientHolder> {

    private Context context;
    private ArrayList<PatientRecord> patientRecords;
    private UploadEventListener eventListener;

    public PatientUploadAdapter(Context context, ArrayList<PatientRecord> patientRecords, UploadEventListener eventListener) {
        this.context = context;
        this.patientRecords = patientRecords;
        this.eventListener = eventListener;
    }

    @Override
    public int getItemCount() {
        return patientRecords.size();
    }

    @Override
    public PatientHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_patient_upload, parent, false);

        return new PatientHolder(view);
    }

    @Override
    public void onBindViewHolder(PatientHolder holder, final int position) {
        PatientRecord patientRecord = patientRecords.get(position);
        // PDFs get a fixed icon stretched to fill the view. Any other known MIME type is loaded by
        // Glide, which shows the upload thumbnail while loading and on failure. An empty URL or
        // unknown type shows the upload thumbnail.
        Glide.with(context).clear(holder.imgRecord);
        // Undoes the FIT_XY that a PDF row may have left on this recycled view, restoring the
        // scale type the layout declared.
        holder.imgRecord.setScaleType(holder.defaultScaleType);
        if (!TextUtils.isEmpty(patientRecord.getRecordUrl()) && Utils.getMimeType(patientRecord.getRecordUrl()) != null) {
            if (Utils.getMimeType(patientRecord.getRecordUrl()).contains("application/pdf")) {
                holder.imgRecord.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.imgRecord.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_image));
            }else {
                Glide.with(context).load(patientRecord.getRecordUrl()).apply(new RequestOptions()
                        .placeholder(R.drawable.ic_upload_thumbnail)
                        .error(R.drawable.ic_upload_thumbnail)
                ).into(holder.imgRecord);
            }
        }else {
            holder.imgRecord.setImageResource(R.drawable.ic_upload_thumbnail);
        }
        // Date and time both come from the same upload timestamp, parsed with the same input
        // pattern. One line shows the month-first date, the other a 12-hour clock with an AM/PM
        // marker.
        holder.txtDate.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientRecord.getUploadDate(), "MM-dd-yyyy"));
        holder.txtTime.setText(Utils.convertDateFromUTC("yyyy-MM-dd HH:mm:ss", patientRecord.getUploadDate(), "hh:mm a"));
        if (!TextUtils.isEmpty(patientRecord.getDescription())) {
            holder.notes.setText(patientRecord.getDescription());
        }else {
            // Cleared explicitly so a recycled card does not keep the previous record's notes.
            holder.notes.setText("");
        }
        // Each lambda captures the position as bound, and the listener receives that index into
        // the list it supplied.
        holder.layoutEdit.setOnClickListener(view -> {
            eventListener.onEditTapped(position);
        });
        holder.layoutDelete.setOnClickListener(view -> {
            eventListener.onDeleteTapped(position);
        });

        holder.cardView.setOnClickListener(view -> {
            // The MIME type is looked up again at tap time. A null result falls through to the
            // image callback instead of opening the PDF screen.
            String mimeType = Utils.getMimeType(patientRecord.getRecordUrl());
            if (mimeType != null && mimeType.contains("application/pdf")) {
                context.startActivity(new Intent(context, PdfDownloaderActivity.class).putExtra("pdf_view_url", patientRecord.getRecordUrl()));
            }else {
                eventListener.onImageTapped(position);
            }
        });

    }

    public class PatientHolder extends RecyclerView.ViewHolder {
        private TouchImageView imgRecord;
        /**
         * Scale type from the inflated layout, captured before any binding changes it, so that
         * each bind can restore it.
         */
        private ImageView.ScaleType defaultScaleType;
        private TextView txtDate, txtTime, notes;
        private LinearLayout layoutEdit, layoutDelete;
        private CardView cardView;
        public PatientHolder(View itemView) {
            super(itemView);
            imgRecord = (TouchImageView) itemView.findViewById(R.id.imgRecord);
            defaultScaleType = imgRecord.getScaleType();
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtTime = (TextView) itemView.findViewById(R.id.txtTime);
            layoutEdit = (LinearLayout) itemView.findViewById(R.id.layoutEdit);
            layoutDelete = (LinearLayout) itemView.findViewById(R.id.layoutDelete);
            notes = (TextView) itemView.findViewById(R.id.text_notes);
            cardView = (CardView) itemView.findViewById(R.id.cardView);
        }
    }

    /**
     * Replaces the list reference rather than copying it, then notifyDataSetChanged rebinds every
     * visible row against the new list.
     */
    public void update(ArrayList<PatientRecord> recordArrayList) {
        this.patientRecords = recordArrayList;
        notifyDataSetChanged();

    }

    public interface UploadEventListener {
        public void onDeleteTapped(int position);
        public void onEditTapped(int position);
        public void onImageTapped(int position);
    }
}
